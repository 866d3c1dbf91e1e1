/*
 * Finds the permissions still missing. The instance method asks the platform about each name
 * through its context, and the companion function reads a request result map. Both keep input
 * order.
 */
package com.obvono.libraries.components.permissions

import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat

class PermissionChecker(private val context: Context) {
    /**
     * Filter [requestedPermissions] to the list of ungranted permissions.
     */
    fun getUngrantedPermissions(requestedPermissions: List<String>): ArrayList<String> {
        val ungranted = ArrayList<String>()
        for (permission in requestedPermissions) {
            // Granted names are skipped, so an empty or fully granted input gives an empty list.
            if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) continue
            ungranted.add(permission)
        }
        return ungranted
    }

    companion object {
        /**
         * Collect the permissions that were denied in a permission request result.
         */
        fun getDeniedPermissions(permissions: Map<String, Boolean>): ArrayList<String> {
            // Keeps the entries valued false, e.g. {CAMERA=true, WRITE_EXTERNAL_STORAGE=false}
            // gives [WRITE_EXTERNAL_STORAGE].
            return permissions.filterNot { it.value }
                              .mapTo(ArrayList(), Map.Entry<String, Boolean>::key)
        }
    }
}
