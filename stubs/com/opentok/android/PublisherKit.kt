// Stand-in for the video-session SDK's PublisherKit (package com.opentok.android), written from the app's callers
// (VideoConsultationService, androidx/activity/k.kt, VideoConsultationRoomActivity). It is not the vendor's code.
// A publisher is a plain View, a renderer that keeps its style, and publish/pause state. When a Session publishes it,
// it gets its own Stream and starts its capturer; unpublish or onStop() stops the capturer. Changing publishAudio or
// publishVideo while published updates the stream and tells the other sessions' StreamPropertiesListeners.
// For tests: stream (null unless published), publishAudio, publishVideo, isPaused.
package com.opentok.android

import android.content.Context
import android.view.View

open class PublisherKit internal constructor(context: Context, private val capturer: BaseVideoCapturer?) {

    interface PublisherListener {
        fun onStreamCreated(publisher: PublisherKit, stream: Stream)
        fun onStreamDestroyed(publisher: PublisherKit, stream: Stream)
        fun onError(publisher: PublisherKit, error: OpentokError)
    }

    val view: View = View(context)
    val renderer = BaseVideoRenderer()

    internal var listener: PublisherListener? = null
    internal var session: Session? = null
    var stream: Stream? = null
        private set
    var publishAudio = true
        private set
    var publishVideo = true
        private set
    var isPaused = false
        private set
    private var capturerReady = false

    fun setPublisherListener(listener: PublisherListener?) {
        this.listener = listener
    }

    fun setPublishAudio(publish: Boolean) {
        publishAudio = publish
        stream?.let { if (it.hasAudio != publish) { it.hasAudio = publish; session?.streamChanged(it, audio = true) } }
    }

    fun setPublishVideo(publish: Boolean) {
        publishVideo = publish
        stream?.let { if (it.hasVideo != publish) { it.hasVideo = publish; session?.streamChanged(it, audio = false) } }
    }

    fun onPause() {
        isPaused = true
        capturer?.onPause()
    }

    fun onResume() {
        isPaused = false
        capturer?.onResume()
    }

    /** Stops capturing; the stream stays published until the session unpublishes it. */
    fun onStop() {
        capturer?.takeIf { it.isCaptureStarted() }?.stopCapture()
    }

    internal fun published(session: Session, stream: Stream) {
        this.session = session
        this.stream = stream
        capturer?.let {
            if (!capturerReady) { it.init(); capturerReady = true }
            if (!it.isCaptureStarted()) it.startCapture()
        }
    }

    internal fun unpublished() {
        onStop()
        session = null
        stream = null
    }
}
