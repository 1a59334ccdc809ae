/*
 * Launcher screen: each of five buttons starts its section's activity with an explicit Intent, and
 * as it holds no state it uses the plain BaseViewModel.
 */
package com.evraria.module_main.activity

import android.content.Intent
import com.evraria.lib_base.model.BaseViewModel
import com.evraria.lib_base.model.BaseViewModelActivity
import com.evraria.module_main.databinding.ActivityMainBinding

/**
 * The launcher: one button for each section.
 */
class ActivityMain : BaseViewModelActivity<ActivityMainBinding, BaseViewModel>() {
    override fun createViewModel() = BaseViewModel()
    override fun createViewBinding() = ActivityMainBinding.inflate(layoutInflater)

    override fun initView() {
        // Pairs each layout button with the screen it opens; a new section needs only a new entry
        // here.
        mapOf(
            binding.album to ActivityXcList::class.java,
            binding.video to ActivitySpList::class.java,
            binding.diary to ActivityRjList::class.java,
            binding.player to ActivityPlayer::class.java,
            binding.fileManager to ActivityGuanLi::class.java
        ).forEach { (button, screen) ->
            button.setOnClickListener { startActivity(Intent(this, screen)) }
        }
    }
}
