// Stand-in for the WlMedia player SDK's surface listener (see WlMedia.kt).
package com.ywl5320.wlmedia.listener

interface WlOnVideoViewListener {
    fun initSuccess()
    fun movdFinish(value: Double)
    fun moveSlide(value: Double)
}
