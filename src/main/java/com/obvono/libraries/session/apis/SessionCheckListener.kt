/*
 * Handles the Volley result of a server-side session check and writes the outcome to the service's
 * sessionState. A response is parsed for its authenticated flag, and one that cannot be read
 * counts as unauthenticated; errors other than network and timeout also mark the session
 * unauthenticated.
 */
package com.obvono.libraries.session.apis

import com.android.volley.NetworkError
import com.android.volley.Response
import com.android.volley.TimeoutError
import com.android.volley.VolleyError

import org.json.JSONException
import org.json.JSONObject

class SessionCheckListener(
  private val service : SessionApiService
) :
  Response.Listener<String>, Response.ErrorListener {
  override fun onResponse(response : String?) {
    service.logger.verbose("SERVER SIDE SESSION CHECK:: response ${response!!}")
    // Log the response string.
    val isAuthenticated = try {
      val rJsonObj = JSONObject(response)
      rJsonObj.getBoolean("authenticated")
    } catch (e : JSONException) {
      service.logger.error("SERVER SIDE SESSION CHECK:: parseError: ${e.message}")
      false
    }
    // Update the SessionState
    if (service.sessionState.value != isAuthenticated)
      service.sessionState.value = isAuthenticated
  }

  override fun onErrorResponse(error : VolleyError) {
    service.logger.error(
      "SERVER SIDE SESSION CHECK:: networkError ${service.networkMonitor}: error=${error.message ?: error}"
    )
    // Mark the session as not authenticated for all other error types
    if (error !is NetworkError && error !is TimeoutError) {
      service.sessionState.value = false
    }
  }
}
