// Stand-in for the video-session SDK's Publisher (package com.opentok.android), written from the app's callers
// (Publisher.Builder(context).capturer(capturer).build(); the capture enums the app's VideoCapturer is built with).
// It is not the vendor's code. Without a capturer the publisher publishes a stream with nothing to start.
package com.opentok.android

import android.content.Context

class Publisher private constructor(context: Context, capturer: BaseVideoCapturer?) : PublisherKit(context, capturer) {

    enum class CameraCaptureResolution { MEDIUM }
    enum class CameraCaptureFrameRate { FPS_30 }

    class Builder(private val context: Context) {
        private var capturer: BaseVideoCapturer? = null

        fun capturer(capturer: BaseVideoCapturer?): Builder = apply { this.capturer = capturer }

        fun build(): Publisher = Publisher(context, capturer)
    }
}
