/*
 * Shows the videos of one category in a three-column grid and lets the user add more. initView
 * reads "typeId" from the launch extras and attaches the lazily built adapter. It then observes
 * fileViewModel's LiveData for that type, so each emission replaces the grid contents. The add
 * button asks for video read permission, opens a picker, and copies each chosen file into private
 * storage tagged with the same typeId.
 */
package com.evraria.module_main.activity

import android.net.Uri
import androidx.recyclerview.widget.GridLayoutManager
import com.evraria.lib_base.model.BaseViewModel
import com.evraria.lib_base.model.BaseViewModelActivity
import com.evraria.lib_base.model.bindAdapter
import com.evraria.module_main.databinding.ActivityVideoListBinding
import com.evraria.module_main.databinding.ItemVideoBinding
import com.evraria.module_main.room.FileEntity
import com.evraria.module_main.room.fileViewModel
import com.evraria.module_main.utils.FileHelper
import com.evraria.module_main.utils.VideoUtil
import com.evraria.module_permission.requestPermission
import com.evraria.module_video.utils.JumpVideoActivityUtils
import com.picture.select.selectVideo

class ActivityVideoList : BaseViewModelActivity<ActivityVideoListBinding, BaseViewModel>() {
    private val adapter1 by lazy {
        binding.rv.bindAdapter<FileEntity, ItemVideoBinding> {
            //绑定视图参数
            onBindView { mBinding, mData, position, selectPosition ->
                val firstFrame = VideoUtil.getFirstFrameFromVideo(Uri.parse(mData.path))
                // The thumbnail is the video's first frame, read from the stored path each time
                // the cell is bound, with no caching here.
                mBinding.iv.setImageBitmap(firstFrame)
                mBinding.root.setOnClickListener {
                    // Tapping a cell hands the entity's stored path to the video player screen.
                    JumpVideoActivityUtils.jumpUrlVideo(this@ActivityVideoList, mData.path)
                }
            }
            layoutManager = GridLayoutManager(this@ActivityVideoList, 3)
        }
    }
    override fun createViewModel(): BaseViewModel {
        return BaseViewModel()
    }

    override fun createViewBinding(): ActivityVideoListBinding {
        return ActivityVideoListBinding.inflate(layoutInflater)
    }

    override fun initView() {
        // The same typeId both filters the list and tags newly saved videos, so the two must stay
        // in step.
        val typeId = getInt("typeId")
        binding.rv.adapter=adapter1
        // The observer is tied to this activity's lifecycle, and each emission replaces the whole
        // list with a fresh mutable copy.
        fileViewModel.getByType(typeId).observe(this) {
            adapter1.refreshData(it.toMutableList())
        }
        binding.add.setOnClickListener {
            // Only READ_MEDIA_VIDEO is requested, with an empty rationale, and the picker opens
            // only inside the granted callback.
            requestPermission(listOf("android.permission.READ_MEDIA_VIDEO" to "")) {
                selectVideo({
                    it.forEach { media ->
                        FileHelper.saveToPrivateDirectory(
                            this@ActivityVideoList, media.realPath, typeId
                        )
                    }
                })
            }
        }
    }

}
