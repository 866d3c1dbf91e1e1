package com.obvono.libraries.components.livedata

/**
 * The state a [Resource] reports.
 */
enum class LiveDataStatus {
    SUCCESS,
    ERROR,
    LOADING
}
