// Stand-in for the WlMedia player SDK's channel choice (see WlMedia.kt).
package com.ywl5320.wlmedia.enums

enum class WlMute { MUTE_LEFT, MUTE_RIGHT, MUTE_CENTER }
