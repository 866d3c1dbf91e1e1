/*
 * Holds the dependencies a biometric dialog needs, plus an AlertDialog built once from the
 * activity at construction. dismiss closes that dialog only when it is showing, clearing the
 * background dim first.
 */
package com.obvono.libraries.biometrics

import android.app.Activity
import android.content.Context
import androidx.appcompat.app.AlertDialog
import com.obvono.libraries.biometrics.localstorage.BiometricAvailability
import com.obvono.libraries.biometrics.localstorage.BiometricCredentialStore
import com.obvono.libraries.session.SessionManager

class BiometricDialog(
    @JvmField val context: Context,
    @JvmField val preferences: BiometricAvailability,
    @JvmField val storage: BiometricCredentialStore,
    @JvmField val session: SessionManager,
    @JvmField val activity: Activity
) {

    @JvmField val dialog: AlertDialog = AlertDialog.Builder(activity).create()

    fun dismiss() {
        dialog.run {
            if (isShowing) {
                // Zero dim removes the darkening behind the window before it closes.
                window?.setDimAmount(0F)
                dismiss()
            }
        }
    }
}
