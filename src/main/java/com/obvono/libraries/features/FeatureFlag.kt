package com.obvono.libraries.features

import android.content.Context

/**
 * Switches for optional parts of the app. Each flag has its default here; a value stored under
 * the flag's name in the "feature_flags" preferences overrides it.
 */
enum class FeatureFlag(private val enabledByDefault: Boolean) {
    SERVER_SIDE_LOGOUT(true),
    VIDEO_CONSULTATION_CALLBACKS(true),
    SHOULD_FINISH_AFTER_VIDEO_CALL(false),
    EXTREME_PUSH(true),
    HEALTH_CONNECT(true),
    SHOULD_REGISTER_FCM_TOKEN(true),
    WEB_VIEW_VERSION_CHECK(true);

    fun isEnabled(context: Context): Boolean =
        context.getSharedPreferences("feature_flags", Context.MODE_PRIVATE).getBoolean(name, enabledByDefault)
}
