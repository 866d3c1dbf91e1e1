// Stand-in for the video-session SDK's capturer base class (package com.opentok.android), written from the app's
// callers (its VideoCapturer is handed to Publisher.Builder.capturer and switches cameras). It is not the vendor's
// code. The surface is what a publisher needs to drive capture: Publisher calls init() once and startCapture() when
// it is published, stopCapture() when it is unpublished or stopped, onPause()/onResume() with its own.
package com.opentok.android

abstract class BaseVideoCapturer {

    /** Implemented by capturers that can move to the next camera. */
    interface CaptureSwitch {
        fun cycleCamera()
    }

    abstract fun init()

    /** Returns 0 when capture started. */
    abstract fun startCapture(): Int

    /** Returns 0 when capture stopped. */
    abstract fun stopCapture(): Int

    abstract fun isCaptureStarted(): Boolean

    abstract fun onPause()

    abstract fun onResume()
}
