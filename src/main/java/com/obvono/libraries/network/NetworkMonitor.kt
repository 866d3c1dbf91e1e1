/*
 * Tracks whether the device has an internet-capable Wi-Fi or cellular network and publishes it as
 * LiveData. The constructor registers a network request with ConnectivityManager. Its onAvailable
 * and onLost callbacks pass true or false through updateConnection, which drops repeats and posts
 * new values, so observers of connectedState see only changes. toString builds a diagnostic text:
 * below SDK 31 it describes the active network, otherwise the capabilities of the request itself.
 */
package com.obvono.libraries.network

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Build

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.obvono.libraries.logging.LevelLogger

class NetworkMonitor(
    context : Context,
    private val logger : LevelLogger
) {

    private var connectivityManager : ConnectivityManager = context.getSystemService(ConnectivityManager::class.java)
    @JvmField
    val connectedState = MutableLiveData<Boolean>()
    /**
     * Returns the same object as connectedState, typed read-only; the field itself is also public
     * through JvmField.
     */
    fun getConnectedState(): LiveData<Boolean> = connectedState
    /**
     * Matches networks that offer internet over either Wi-Fi or cellular, since several transport
     * types are alternatives.
     */
    private val networkRequest = NetworkRequest.Builder()
        .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
        .build()

    init {
        connectivityManager.requestNetwork(networkRequest, object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network : Network) {
                // updateConnection() returns a lambda, which is then invoked at once with the new
                // state.
                updateConnection()(true)
            }

            override fun onLost(network : Network) {
                updateConnection()(false)
            }
        })
    }

    /**
     * Updates [connectedState] and logs the new state whenever the connection state changes.
     */
    private fun updateConnection() = networkCallback@{ _isConnected : Boolean ->
        if (connectedState.value == _isConnected) return@networkCallback
        // Reached only when the state differs from the last value set. postValue applies
        // asynchronously, so two quick callbacks can both pass the check above before either
        // lands.
        logger.info("NETWORK SERVICE:: isConnected:${_isConnected};")
        connectedState.postValue(_isConnected)
    }

    override fun toString(): String {
        return if (Build.VERSION.SDK_INT < 31) {
            connectivityManager.activeNetworkInfo?.run {
                "NetworkInfo{isFailOver=${this.isFailover} state=${this.state.name} detailedState=${this.detailedState.name} typeName=${this.typeName}}"
            } ?: "NetworkInfo{null}"
        } else {
            // These read the request built above, not any live network, so they reflect only what
            // the request asks for.
            val hasInternet = networkRequest.capabilities.contains(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            val notMetered = networkRequest.capabilities.contains(NetworkCapabilities.NET_CAPABILITY_NOT_METERED)
            val notVpn = networkRequest.capabilities.contains(NetworkCapabilities.NET_CAPABILITY_NOT_VPN)
            val isCaptivePortal =
                networkRequest.capabilities.contains(NetworkCapabilities.NET_CAPABILITY_CAPTIVE_PORTAL)
            val hasPublicInternet =
                networkRequest.capabilities.contains(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
            "Internet Access: $hasInternet; Metered Network: $notMetered; Not VPN: $notVpn; Access to Public Internet: $hasPublicInternet; Captive Portal: $isCaptivePortal"
        }
    }
}
