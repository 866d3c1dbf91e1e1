package com.obvono.libraries.session.apis

import com.android.volley.h
import com.android.volley.l
import com.android.volley.m
import com.android.volley.n
import com.android.volley.o

import org.json.JSONException
import org.json.JSONObject

class SessionCheckListener(
  private val state : SessionApiService
) :
  m, l {
  override fun e(response : String?) {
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

  override fun f(error : o) {
    state.logger.error(
      "SERVER SIDE SESSION CHECK:: networkError ${state.networkMonitor}: error=${error.message ?: error}"
    )
    // Mark the session as not authenticated for all other error types
    if (error !is h && error !is n) {
      state.sessionState.value = false
    }
  }
}
