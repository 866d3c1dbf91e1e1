// Stand-in for the video-session SDK's error (package com.opentok.android), written from the app's callers
// (VideoConsultationService.onError: errorDomain, errorCode, message). It is not the vendor's code.
package com.opentok.android

class OpentokError(val errorDomain: Domain, val errorCode: ErrorCode, val message: String) {

    enum class Domain { SessionErrorDomain, PublisherErrorDomain, SubscriberErrorDomain }

    /**
     * The codes the app handles, plus the two the stand-in reports for unusable connect input:
     * AuthorizationFailure (blank API key or token) and InvalidSessionId (blank session id).
     * SessionStateFailed is also what publish/subscribe report on a session that is not connected.
     */
    enum class ErrorCode {
        TokenExpired, SessionConnectionTimeout, SessionStateFailed, SessionDisconnected, PublisherTimeout,
        AuthorizationFailure, InvalidSessionId,
    }

    override fun toString() = "$errorDomain/$errorCode: $message"
}
