/*
 * Lists the device's videos in a three-column grid of first-frame thumbnails and opens a player
 * for the tapped one. On start, if READ_MEDIA_VIDEO is already granted, the grid is shown, the
 * hint layout is hidden and videoDataSource fills the adapter. Otherwise only the hint layout is
 * visible. The button asks for the permission, repeats the same show-and-load steps on approval
 * and falls back to the hint on refusal.
 */
package com.evraria.module_main.activity

import android.Manifest
import android.content.Intent
import android.net.Uri
import androidx.recyclerview.widget.GridLayoutManager
import com.hjq.permissions.XXPermissions
import com.evraria.lib_base.model.BaseViewModel
import com.evraria.lib_base.model.BaseViewModelActivity
import com.evraria.lib_base.model.bindAdapter
import com.evraria.lib_base.model.hide
import com.evraria.lib_base.model.show
import com.evraria.module_main.databinding.ActivityPlayerBinding
import com.evraria.module_main.databinding.ItemVideoBinding
import com.evraria.module_main.utils.VideoUtil
import com.evraria.module_permission.requestPermission
import com.luck.picture.lib.entity.LocalMedia
import com.picture.select.videoDataSource

class ActivityPlayer : BaseViewModelActivity<ActivityPlayerBinding, BaseViewModel>() {
    override fun createViewModel(): BaseViewModel {
        return BaseViewModel()
    }

    override fun createViewBinding(): ActivityPlayerBinding {
        return ActivityPlayerBinding.inflate(layoutInflater)
    }

    override fun initView() {
        binding.rv.adapter = adapter1
        // Checking without prompting lets a user who already granted access see the list at once;
        // the prompt itself waits for the button.
        if (XXPermissions.isGranted(this, Manifest.permission.READ_MEDIA_VIDEO)) {
            binding.rv.show()
            binding.ll.hide()
            videoDataSource(this) {
                adapter1.refreshData(it.toMutableList())
            }
        } else {
            binding.rv.hide()
            binding.ll.show()
        }
        binding.bt.setOnClickListener {
            requestPermission(
                listOf(Manifest.permission.READ_MEDIA_VIDEO to ""),
                onRefuse = {
                    binding.rv.hide()
                    binding.ll.show()
                },
                onAllow = {
                    binding.rv.show()
                    binding.ll.hide()
                    videoDataSource(this) {
                        adapter1.refreshData(it.toMutableList())
                    }
                }
            )
        }
    }

    private val adapter1 by lazy {
        binding.rv.bindAdapter<LocalMedia, ItemVideoBinding> {
            onBindView { adapterBinding, itemData, _, _ ->
                val firstFrameFromVideo = VideoUtil.getFirstFrameFromVideo(Uri.parse(itemData.realPath))
                adapterBinding.iv.setImageBitmap(firstFrameFromVideo)
                adapterBinding.root.setOnClickListener {
                    // Passes the same realPath string to PlayerActivity under the url extra.
                    startActivity(
                        Intent(this@ActivityPlayer, PlayerActivity::class.java)
                            .putExtra("url", itemData.realPath)
                    )
                }
            }
            layoutManager = GridLayoutManager(this@ActivityPlayer, 3)
        }
    }
}
