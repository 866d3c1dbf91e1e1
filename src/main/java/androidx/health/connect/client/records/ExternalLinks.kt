package androidx.health.connect.client.records

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri

/**
 * The app's own code, not Health Connect's.
 * Opens a URL outside the app's own web screens, in whatever app handles it (the browser for a web
 * page, the dialer for tel:, a store for a store link).
 */
object ExternalLinks {

    /**
     * Returns false when nothing on the device can open [url]. With [newTask] the app opened runs
     * in its own task.
     */
    @JvmStatic
    fun open(context: Context, url: String, newTask: Boolean): Boolean {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        if (newTask) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        return try {
            context.startActivity(intent)
            true
        } catch (e: ActivityNotFoundException) {
            false
        }
    }
}
