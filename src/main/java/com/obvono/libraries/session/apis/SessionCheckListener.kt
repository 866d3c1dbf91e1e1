package com.obvono.libraries.session.apis

import com.android.volley.NetworkError
import com.android.volley.Response
import com.android.volley.TimeoutError
import com.android.volley.VolleyError

import org.json.JSONException
import org.json.JSONObject

class SessionCheckListener(
  private val state : SessionApiService
) :
  Response.Listener<String>, Response.ErrorListener {
  override fun onResponse(response : String?) {
    val tReq = System.currentTimeMillis()
    state.logger.verbose("SERVER SIDE SESSION CHECK:: response ${response!!}")
    // Log the response string.
    val isAuthenticated = try {
      val rJsonObj = JSONObject(response)
      rJsonObj.getBoolean("authenticated")
    } catch (e : JSONException) {
      state.logger.error("SERVER SIDE SESSION CHECK:: parseError: ${e.message}")
      false
    }
    // Update the SessionState
    if (state.sessionState.value != isAuthenticated)
      state.sessionState.value = isAuthenticated
  }

  override fun onErrorResponse(error : VolleyError) {
    state.logger.error(
      "SERVER SIDE SESSION CHECK:: networkError ${state.networkMonitor}: error=${error.message ?: error}"
    )
    // Mark the session as not authenticated for all other error types
    if (error !is NetworkError && error !is TimeoutError) {
      state.sessionState.value = false
    }
  }
}
