package com.evraria.module_main.utils

import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.net.Uri

object VideoUtil {
    /** The video's first frame, or null when it has none or can't be read. */
    fun getFirstFrameFromVideo(uri: Uri): Bitmap? {
        val retriever = MediaMetadataRetriever()
        return try {
            retriever.setDataSource(uri.path)
            retriever.getFrameAtTime(0)
        } catch (e: RuntimeException) {
            null
        } finally {
            retriever.release()
        }
    }
}
