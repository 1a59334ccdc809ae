/*
 * Shows the stored images of one type as a three-column grid and lets the user add more. initView
 * reads the typeId extra, attaches the lazily built adapter and observes fileViewModel.getByType,
 * so each emitted list replaces the grid's contents. The add button asks for READ_MEDIA_IMAGES,
 * opens the picker and passes each chosen file to FileHelper.saveToPrivateDirectory. After saving,
 * this activity never touches the adapter, so the grid changes only when the observed query emits
 * again.
 */
package com.evraria.module_main.activity

import android.Manifest
import androidx.recyclerview.widget.GridLayoutManager
import cc.shinichi.library.ImagePreview
import com.evraria.lib_base.model.BaseViewModel
import com.evraria.lib_base.model.BaseViewModelActivity
import com.evraria.lib_base.model.bindAdapter
import com.evraria.lib_base.utils.glide
import com.evraria.module_main.databinding.ActivityPhotoListBinding
import com.evraria.module_main.databinding.ItemPhotoBinding
import com.evraria.module_main.room.FileEntity
import com.evraria.module_main.room.fileViewModel
import com.evraria.module_main.utils.FileHelper
import com.evraria.module_permission.requestPermission
import com.picture.select.selectPicture

class ActivityPhotoList :
    BaseViewModelActivity<ActivityPhotoListBinding, BaseViewModel>() {
    override fun createViewModel(): BaseViewModel {
        return BaseViewModel()
    }

    override fun createViewBinding(): ActivityPhotoListBinding {
        return ActivityPhotoListBinding.inflate(layoutInflater)
    }


    override fun initView() {
        // One typeId feeds both the observed query and every save below, so picks are stored under
        // the type being shown.
        val typeId = getInt("typeId")
        binding.rv.adapter = adapter1
        fileViewModel.getByType(typeId).observe(this) {
            adapter1.refreshData(it.toMutableList())
        }

        binding.add.setOnClickListener {
            requestPermission(
                listOf(Manifest.permission.READ_MEDIA_IMAGES to ""),
            ) {
                selectPicture({ medias ->
                    medias.forEach {
                        FileHelper.saveToPrivateDirectory(
                            this,
                            it.realPath,
                            typeId
                        )
                    }
                })
            }
        }
    }

    /**
     * The adapter is built on first access, which initView triggers after the binding exists.
     * Tapping a cell opens a preview of that single image with the download button hidden.
     */
    private val adapter1 by lazy {
        binding.rv.bindAdapter<FileEntity, ItemPhotoBinding> {
            onBindView { adapterBinding, itemData, _, _ ->
                adapterBinding.iv.glide(itemData.path)
                adapterBinding.root.setOnClickListener {
                    ImagePreview
                        .instance
                        .setContext(this@ActivityPhotoList)
                        .setImage(itemData.path)
                        .setShowDownButton(false)
                        .start()
                }
            }
            layoutManager = GridLayoutManager(this@ActivityPhotoList, 3)
        }
    }
}
