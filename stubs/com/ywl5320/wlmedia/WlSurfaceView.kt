// Stand-in for the WlMedia player SDK's surface (see WlMedia.kt): it renders nothing and reports
// itself ready once it is attached to a window.
package com.ywl5320.wlmedia

import android.content.Context
import android.util.AttributeSet
import android.view.SurfaceView
import com.ywl5320.wlmedia.listener.WlOnVideoViewListener

class WlSurfaceView(context: Context, attrs: AttributeSet?) : SurfaceView(context, attrs) {
    var media: WlMedia? = null
        private set
    private var listener: WlOnVideoViewListener? = null

    fun setWlMedia(media: WlMedia) {
        this.media = media
    }

    fun setOnVideoViewListener(listener: WlOnVideoViewListener) {
        this.listener = listener
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        listener?.initSuccess()
    }
}
