package com.obvono.libraries.healthconnect.screens

import androidx.health.connect.client.HealthConnectClient
import androidx.health.connect.client.permission.HealthPermission
import androidx.health.connect.client.records.StepsRecord
import androidx.lifecycle.ViewModel
import com.obvono.libraries.healthconnect.HealthConnectCallback
import com.obvono.libraries.healthconnect.HealthConnectManager

/**
 * State of the Health Connect screen: the permissions it asks for and whether they are granted.
 */
class HealthConnectViewModel(callback: HealthConnectCallback) : ViewModel() {

    /** The app's HealthConnectCallback is its HealthConnectManager. */
    val manager = callback as HealthConnectManager

    /** Read access to the step count, the data the app's FHIR example records. */
    val permissions: Set<String> = setOf(HealthPermission.getReadPermission(StepsRecord::class))

    /** Whether Health Connect has granted all of [permissions]. */
    suspend fun checkPermissions(): Boolean =
        HealthConnectClient.getOrCreate(manager.context).permissionController
            .getGrantedPermissions().containsAll(permissions)
}
