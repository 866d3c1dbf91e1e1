// Stand-in for the video-session SDK's Stream (package com.opentok.android), written from the app's callers
// (stream.streamId; Stream.StreamVideoType in StreamPropertiesListener). It is not the vendor's code.
// A stream is made by Session.publish for one publisher and lives until it is unpublished.
package com.opentok.android

class Stream internal constructor(val streamId: String, hasAudio: Boolean, hasVideo: Boolean) {

    enum class StreamVideoType { Camera, Screen }

    var hasAudio: Boolean = hasAudio
        internal set
    var hasVideo: Boolean = hasVideo
        internal set

    override fun toString() = "Stream($streamId)"
}
