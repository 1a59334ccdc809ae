// Stand-in for the WlMedia player SDK's play model (see WlMedia.kt).
package com.ywl5320.wlmedia.enums

enum class WlPlayModel { PLAYMODEL_AUDIO_VIDEO }
