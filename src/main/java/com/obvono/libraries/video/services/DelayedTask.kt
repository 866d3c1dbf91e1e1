package com.obvono.libraries.video.services

/**
 * The service's DelayedTask [index], for a caller outside it (the room's permission result): index
 * 0 re-emits subscriber presence and index 1 builds and connects the session.
 */
class DelayedTask(service: VideoConsultationService, index: Int) : Runnable by service.delayedTask(index)
