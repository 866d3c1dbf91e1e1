package com.obvono.libraries.session

/**
 * Login state of the web session. SessionManager relies on the order: LOGGED_IN is ordinal 0 and
 * LOGGED_OUT ordinal 1.
 */
enum class SessionState {
    LOGGED_IN,
    LOGGED_OUT
}
