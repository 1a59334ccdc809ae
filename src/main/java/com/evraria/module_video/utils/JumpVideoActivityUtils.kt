/*
 * Opens VideoPlayActivity for a path, under the url key that the player reads back.
 */
package com.evraria.module_video.utils

import android.content.Context
import android.content.Intent
import com.evraria.module_video.VideoPlayActivity

object JumpVideoActivityUtils {
    /** Plays the video at path full screen. */
    fun jumpUrlVideo(context: Context, path: String) {
        context.startActivity(Intent(context, VideoPlayActivity::class.java).putExtra("url", path))
    }
}
