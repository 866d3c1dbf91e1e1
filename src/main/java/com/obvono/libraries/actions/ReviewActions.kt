/*
 * Builds an implicit intent for a fixed action, limited to the caller's own package and carrying a
 * null main-type extra.
 */
package com.obvono.libraries.actions

import android.content.Intent
import androidx.appcompat.app.AppCompatActivity

object ReviewActions {

    fun createMainActivityIntent(activity: AppCompatActivity): Intent {
        return Intent("com.obvono.libraries.common.x_reviewing.main.MainActivity.open")
            .setPackage(activity.packageName)
            .putExtra("com.obvono.libraries.actions.extra.maintype", null as String?)
    }
}
