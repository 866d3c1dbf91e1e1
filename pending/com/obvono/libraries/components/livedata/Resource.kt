package com.obvono.libraries.components.livedata

import com.obvono.libraries.model.OpenTokConfig

/**
 * Carries a status with a nullable OpenTok config and a nullable exception. Nothing here ties
 * which one is set to the status.
 */
data class Resource(val status: LiveDataStatus, val data: OpenTokConfig?, val exception: Exception?)
