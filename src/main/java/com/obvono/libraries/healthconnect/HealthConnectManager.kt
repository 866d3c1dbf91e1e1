package com.obvono.libraries.healthconnect

import android.content.Context
import androidx.datastore.core.e

/**
 * The app's one [HealthConnectCallback] (a Koin single): it holds the context that Health Connect
 * and the FHIR engine are opened with.
 */
class HealthConnectManager(val context: Context) : HealthConnectCallback {

    /**
     * Writes the example Patient and its steps Observation to the FHIR engine's local store
     * (variant 16 of [e]).
     */
    suspend fun writeExampleRecords() {
        e(this, 16).invoke(null)
    }
}
