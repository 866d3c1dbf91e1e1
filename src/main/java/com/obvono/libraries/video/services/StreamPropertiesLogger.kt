/*
 * Logs each stream property change that the OpenTok session reports at info level: audio or video
 * turned on or off, new video dimensions, or a new video type. It keeps no state and never acts on
 * the changes. The LevelLogger comes from Koin on first use. VideoConsultationService attaches a
 * new instance to every session it builds.
 */
package com.obvono.libraries.video.services

import com.obvono.libraries.logging.LevelLogger
import com.opentok.android.Session
import com.opentok.android.Stream
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class StreamPropertiesLogger : Session.StreamPropertiesListener, KoinComponent {
    /**
     * Resolved lazily from Koin, so a LevelLogger binding must be registered before the first
     * callback fires.
     */
    private val logger by inject<LevelLogger>()

    override fun onStreamHasAudioChanged(session: Session, stream: Stream, hasAudio: Boolean) {
        logger.info("VIDEO:: SERVICE:: StreamPropertiesListener:: hasAudio=$hasAudio")
    }

    override fun onStreamHasVideoChanged(session: Session, stream: Stream, hasVideo: Boolean) {
        logger.info("VIDEO:: SERVICE:: StreamPropertiesListener:: hasVideo=$hasVideo")
    }

    override fun onStreamVideoDimensionsChanged(session: Session, stream: Stream, videoWidth: Int, videoHeight: Int) {
        logger.info("VIDEO:: SERVICE:: StreamPropertiesListener:: videoWidth=$videoWidth; videoHeight=$videoHeight")
    }

    override fun onStreamVideoTypeChanged(
        session: Session,
        stream: Stream,
        videoType: Stream.StreamVideoType,
    ) {
        logger.info("VIDEO:: SERVICE:: StreamPropertiesListener:: videoType=$videoType")
    }
}
