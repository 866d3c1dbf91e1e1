/*
 * Holds the two parts of a web session cookie; either part may be null.
 */
package com.obvono.libraries.session.model

data class UserSession(
    val cookieId: String?,
    val cookieValue: String?
)
