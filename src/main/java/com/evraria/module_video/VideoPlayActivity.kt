/*
 * Plays one video in a VideoView that fills the window, with the system MediaController for pause
 * and seek.
 */
package com.evraria.module_video

import android.app.Activity
import android.os.Bundle
import android.widget.MediaController
import android.widget.VideoView

/** Full-screen player of the "url" extra. */
class VideoPlayActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val videoView = VideoView(this)
        setContentView(videoView)
        videoView.setMediaController(MediaController(this))
        // Reads the url extra that JumpVideoActivityUtils writes.
        videoView.setVideoPath(intent.getStringExtra("url"))
        videoView.start()
    }
}
