/*
 * Builds a video player screen around one WlMedia player created in initView and captured by every
 * listener. When the surface view reports initSuccess, the player takes the "url" string as its
 * source and prepares it, and the prepared listener then starts playback. Buttons change the
 * player's aspect ratio, colour filter, audio channel, pitch, speed and volume, and can take a
 * snapshot. Playback can also be restarted or handed to another screen. A lifecycle observer stops
 * and releases the player when the screen is destroyed.
 */
package com.evraria.module_main.activity

import android.widget.SeekBar
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.evraria.lib_base.model.BaseViewModel
import com.evraria.lib_base.model.BaseViewModelActivity
import com.evraria.lib_base.model.hide
import com.evraria.lib_base.model.show
import com.evraria.module_main.databinding.PlayerActivityBinding
import com.evraria.module_video.utils.JumpVideoActivityUtils
import com.ywl5320.wlmedia.WlMedia
import com.ywl5320.wlmedia.enums.WlMute
import com.ywl5320.wlmedia.enums.WlPlayModel
import com.ywl5320.wlmedia.listener.WlOnVideoViewListener

class PlayerActivity : BaseViewModelActivity<PlayerActivityBinding, BaseViewModel>() {
    override fun createViewModel(): BaseViewModel {
        return BaseViewModel()
    }

    override fun createViewBinding(): PlayerActivityBinding {
        return PlayerActivityBinding.inflate(layoutInflater)
    }

    override fun initView() {
        // No field keeps this player, so every control below must reach it through the closures
        // that capture it.
        val thisPlayer = WlMedia()
        thisPlayer.playModel = WlPlayModel.PLAYMODEL_AUDIO_VIDEO
        binding.wlSurfaceView.setWlMedia(thisPlayer)
        thisPlayer.setClearLastPicture(false)
        // Every call to prepared(), the first one and those from replay and cb, ends here, so each
        // one hides replay and starts playback.
        thisPlayer.setOnPreparedListener {
            binding.replay.hide()
            thisPlayer.start()
        }
        // Showing replay at the end lets the user call prepared() again, which plays the same
        // source from the start.
        thisPlayer.setOnCompleteListener {
            binding.replay.show()
        }
        // Both labels are refreshed on every tick; a duration of 125.7 s shows as "02:05".
        thisPlayer.setOnTimeInfoListener { currentTime ->
            binding.duration.text = convertSecondsToHMS(thisPlayer.duration)
            binding.nowClock.text = convertSecondsToHMS(currentTime)
        }
        binding.wlSurfaceView.setOnVideoViewListener(object : WlOnVideoViewListener {
            // The source is set and prepared only after the surface view has initialised.
            override fun initSuccess() {
                thisPlayer.source = getString("url").toString()
                thisPlayer.prepared()
            }

            override fun movdFinish(value: Double) {

            }

            override fun moveSlide(value: Double) {

            }
        })
        binding.replay.setOnClickListener {
            thisPlayer.prepared()
        }
        binding.zt.setOnClickListener {
            thisPlayer.pause()
        }
        binding.cb.setOnClickListener {
            thisPlayer.prepared()
        }
        binding.bf.setOnClickListener {
            thisPlayer.resume()
        }
        // The three buttons pass width and height pairs for 4:3, 16:9 and square.
        binding.bl1.setOnClickListener {
            thisPlayer.scaleVideo(4, 3)
        }
        binding.bl2.setOnClickListener {
            thisPlayer.scaleVideo(16, 9)
        }
        binding.bl3.setOnClickListener {
            thisPlayer.scaleVideo(1, 1)
        }
        binding.hb.setOnClickListener {
            // Turns each pixel into a weighted grey whose weights add up to 1.0 and keeps the
            // alpha; setfShader stores the shader and changeFilter applies it.
            val fShader = "precision mediump float;" +
                    "varying vec2 ft_Position;" +
                    "uniform sampler2D sTexture;" +
                    "void main() {" +
                    "    lowp vec4 textureColor = texture2D(sTexture, ft_Position); " +
                    "    float gray = textureColor.r * 0.2125 + textureColor.g * 0.7154 + textureColor.b * 0.0721; " +
                    "    gl_FragColor = vec4(gray, gray, gray, textureColor.w);" +
                    "}"
            thisPlayer.setfShader(fShader)
            thisPlayer.changeFilter()
        }
        binding.fs.setOnClickListener {
            // Inverts each RGB channel and forces alpha to 1.0.
            val fShader = "precision mediump float;" +
                    "varying vec2 ft_Position;" +
                    "uniform sampler2D sTexture;" +
                    "void main() {" +
                    "    gl_FragColor = vec4(vec3(1.0 - texture2D(sTexture, ft_Position)), 1.0);" +
                    "}"
            thisPlayer.setfShader(fShader)
            thisPlayer.changeFilter()
        }
        // The player here is paused first, so both screens do not play the same url at once.
        binding.qp.setOnClickListener {
            thisPlayer.pause()
            JumpVideoActivityUtils.jumpUrlVideo(this, getString("url").toString())
        }
        binding.zs.setOnClickListener {
            thisPlayer.setMute(WlMute.MUTE_RIGHT)
        }
        binding.ys.setOnClickListener {
            thisPlayer.setMute(WlMute.MUTE_LEFT)
        }
        binding.lt.setOnClickListener {
            thisPlayer.setMute(WlMute.MUTE_CENTER)
        }
        // In the pitch trio and the speed trio the middle button sets 1.0, and the outer buttons
        // halve or double it.
        binding.yt1.setOnClickListener {
            thisPlayer.setPitch(0.5f)
        }
        binding.yt2.setOnClickListener {
            thisPlayer.setPitch(1.0f)
        }
        binding.yt3.setOnClickListener {
            thisPlayer.setPitch(2.0f)
        }
        binding.sd1.setOnClickListener {
            thisPlayer.setSpeed(0.5f)
        }
        binding.sd2.setOnClickListener {
            thisPlayer.setSpeed(1.0f)
        }
        binding.sd3.setOnClickListener {
            thisPlayer.setSpeed(2.0f)
        }
        binding.seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            // fromUser is not checked, so changes made from code also set the volume and the
            // label.
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                thisPlayer.setVolume(progress)
                binding.volume.text = "音量: $progress%"
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {

            }
        })
        // Bitmaps from takePicture (the jp button) arrive here and are shown in img.
        thisPlayer.setOnTakePictureListener {
            binding.img.setImageBitmap(it)
        }
        binding.jp.setOnClickListener {
            thisPlayer.takePicture()
        }
        // The player holds native decoders, threads and audio, so it is stopped and released with
        // the screen, also when the screen is rebuilt on rotation.
        lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                thisPlayer.stop()
                thisPlayer.release()
            }
        })

    }

    /**
     * Truncates to whole seconds and does not split out hours, so 3725.9 becomes 3725, which gives
     * 62 minutes and 5 seconds, or "62:05".
     */
    private fun convertSecondsToHMS(seconds: Double): String {
        val wholeSeconds = seconds.toInt()
        val minutes = wholeSeconds / 60
        val remainingSeconds = wholeSeconds % 60

        return String.format("%02d:%02d", minutes, remainingSeconds)
    }
}
