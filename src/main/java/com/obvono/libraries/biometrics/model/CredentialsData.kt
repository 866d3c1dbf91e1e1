/*
 * Credentials plus a name that is only a constructor parameter, never stored.
 */
package com.obvono.libraries.biometrics.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class CredentialsData(name: String, val credentials: Credentials)
