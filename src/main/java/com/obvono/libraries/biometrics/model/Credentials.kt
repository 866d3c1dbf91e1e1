/*
 * Email and password, both nullable; serialized by CredentialsJsonAdapter.
 */
package com.obvono.libraries.biometrics.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class Credentials(val email: String?, val password: String?)
