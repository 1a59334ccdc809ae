// Stand-in for the WlMedia player SDK (com.ywl5320.wlmedia), a native player and renderer that the
// registries here do not serve. It decodes nothing: it keeps what the calls set, takes the
// duration from the source's metadata, counts the position on the main thread while playing, and
// answers the listeners, so that the player screen runs.
package com.ywl5320.wlmedia

import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.os.Handler
import android.os.Looper
import com.ywl5320.wlmedia.enums.WlMute
import com.ywl5320.wlmedia.enums.WlPlayModel

class WlMedia {
    var playModel = WlPlayModel.PLAYMODEL_AUDIO_VIDEO
    var source = ""
    var duration = 0.0
        private set
    var position = 0.0
        private set
    var playing = false
        private set
    var clearLastPicture = true
        private set
    var scale = 0 to 0
        private set
    var fShader = ""
        private set
    var filter = ""
        private set
    var mute = WlMute.MUTE_CENTER
        private set
    var pitch = 1.0f
        private set
    var speed = 1.0f
        private set
    var volume = 100
        private set
    var released = false
        private set

    private val handler = Handler(Looper.getMainLooper())
    private var onPrepared: () -> Unit = {}
    private var onComplete: () -> Unit = {}
    private var onTimeInfo: (Double) -> Unit = {}
    private var onTakePicture: (Bitmap) -> Unit = {}
    private val tick = object : Runnable {
        override fun run() {
            position = minOf(duration, position + speed)
            onTimeInfo(position)
            if (position >= duration) {
                playing = false
                onComplete()
            } else {
                handler.postDelayed(this, 1000)
            }
        }
    }

    fun setClearLastPicture(clear: Boolean) {
        clearLastPicture = clear
    }

    fun setOnPreparedListener(listener: () -> Unit) {
        onPrepared = listener
    }

    fun setOnCompleteListener(listener: () -> Unit) {
        onComplete = listener
    }

    fun setOnTimeInfoListener(listener: (Double) -> Unit) {
        onTimeInfo = listener
    }

    fun setOnTakePictureListener(listener: (Bitmap) -> Unit) {
        onTakePicture = listener
    }

    /** Reads the source's duration and reports it prepared, from the start. */
    fun prepared() {
        handler.removeCallbacks(tick)
        playing = false
        position = 0.0
        val retriever = MediaMetadataRetriever()
        duration = try {
            retriever.setDataSource(source)
            (retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toDouble() ?: 0.0) / 1000
        } catch (e: RuntimeException) {
            0.0
        } finally {
            retriever.release()
        }
        handler.post { onPrepared() }
    }

    fun start() = resume()

    fun pause() {
        playing = false
        handler.removeCallbacks(tick)
    }

    fun stop() = pause()

    /** Lets go of the player; it answers no listener after this. */
    fun release() {
        pause()
        handler.removeCallbacksAndMessages(null)
        released = true
    }

    fun resume() {
        if (playing) return
        playing = true
        handler.postDelayed(tick, 1000)
    }

    fun scaleVideo(width: Int, height: Int) {
        scale = width to height
    }

    fun setfShader(shader: String) {
        fShader = shader
    }

    fun changeFilter() {
        filter = fShader
    }

    fun setMute(mute: WlMute) {
        this.mute = mute
    }

    fun setPitch(pitch: Float) {
        this.pitch = pitch
    }

    fun setSpeed(speed: Float) {
        this.speed = speed
    }

    fun setVolume(volume: Int) {
        this.volume = volume
    }

    /** A blank picture, since nothing is rendered. */
    fun takePicture() {
        handler.post { onTakePicture(Bitmap.createBitmap(16, 9, Bitmap.Config.ARGB_8888)) }
    }
}
