package com.obvono.libraries.components.livedata

/**
 * Carries a status with nullable data (an OpenTok config) and a nullable exception. Nothing here ties
 * which one is set to the status.
 */
data class Resource<T>(val status: LiveDataStatus, val data: T?, val exception: Exception?)
