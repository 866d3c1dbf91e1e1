package com.obvono.libraries.navigation.model

/**
 * What a visit asks the main screen to do, from its "action" (advance, hostedApp, pop, pushBack,
 * resetRoot).
 */
enum class VisitAction {
    ADVANCE,
    HOSTED_APP,
    POP,
    PUSH_BACK,
    RESET_ROOT
}
