/*
 * Routes a view click to one of three behaviours picked by an integer code fixed at construction.
 * Each branch casts the stored target to the type that code needs, so a mismatched target throws
 * ClassCastException only when clicked.
 */
package com.obvono.libraries.common.main

import android.content.Context
import android.content.Intent
import android.view.View

import com.obvono.libraries.components.livedata.Event
import com.obvono.libraries.common.turbo.main.WebHomeFragment

import dev.hotwire.turbo.delegates.TurboFragmentDelegate

// Shared click listener; [action] selects how the click on [target] is handled.
class ActionClickListener(private val target: Any, private val action: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (action) {
            // Code 0 launches an intent with that action string through the activity's launcher;
            // setPackage restricts delivery to components of this app.
            0 -> {
                val activity = target as MainActivity
                val launcher = activity.healthConnectLauncher
                val baseContext: Context = activity.baseContext
                val intent = Intent("com.obvono.libraries.healthconnect.HealthConnectActivity.open")
                    .setPackage(baseContext.packageName)
                launcher.launch(intent)
            }
            // Code 1 posts a new Event to the reload LiveData; postValue also works off the main
            // thread.
            1 -> (target as WebHomeFragment).navigationHolder.value.navigation.reloadLiveData.postValue(
                Event(Unit))
            else -> TurboFragmentDelegate.a(target as TurboFragmentDelegate, v)
        }
    }
}
