package com.obvono.libraries.matomo.enums

/**
 * Whether the app's process is in the foreground or the background.
 */
enum class LifecycleState {
    FOREGROUND,
    BACKGROUND
}
