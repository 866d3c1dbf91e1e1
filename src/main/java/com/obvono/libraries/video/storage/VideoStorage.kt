package com.obvono.libraries.video.storage

import com.obvono.libraries.localstorage.SecureStorage

/**
 * Storage of the video room: the own stream ids published within the last hour are kept in
 * [secureStorage] (keys KEY_PUBLICATION and KEY_PUBLICATION_TS of VideoConsultationService).
 */
class VideoStorage(val secureStorage: SecureStorage)
