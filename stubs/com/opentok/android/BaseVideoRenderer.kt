// Stand-in for the video-session SDK's renderer (package com.opentok.android), written from the app's callers
// (publisher/subscriber.renderer.setStyle("STYLE_VIDEO_SCALE", "STYLE_VIDEO_FILL")). It is not the vendor's code.
// Nothing is drawn; the renderer keeps the styles it is given.
package com.opentok.android

class BaseVideoRenderer internal constructor() {
    private val styles = HashMap<String, String>()

    fun setStyle(key: String, value: String) {
        styles[key] = value
    }

    /** The value last set for [key], or null. */
    fun getStyle(key: String): String? = styles[key]
}
