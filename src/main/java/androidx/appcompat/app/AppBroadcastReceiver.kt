package androidx.appcompat.app

import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import com.obvono.libraries.logging.LevelLogger
import org.koin.android.ext.android.get

/**
 * Two of the app's broadcast receivers, which the shrinker merged into one class; [kind] picks the
 * job. 3: the file viewer's receiver for DownloadManager.ACTION_DOWNLOAD_COMPLETE, registered by
 * [owner], the FileViewerFragment, for the downloads it starts; the finished download is only
 * logged, through the fragment's Koin, as the system shows its own notification.
 * 4: AEScreenOnOffService's receiver, which reports the screen turning on (true) and off (false)
 * in [screenState].
 */
class AppBroadcastReceiver(private val owner: Any?, private val kind: Int) : BroadcastReceiver() {

    constructor(kind: Int) : this(null, kind)

    /**
     * The screen state, for kind 4 only.
     */
    @JvmField
    val screenState: MutableLiveData<Boolean>? = if (kind == 4) MutableLiveData() else null

    override fun onReceive(context: Context, intent: Intent) {
        when (kind) {
            3 -> {
                val downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1L)
                (owner as Fragment).get<LevelLogger>().info("FILEVIEWFRAGMENT:: download complete id=$downloadId")
            }
            else -> when (intent.action) {
                Intent.ACTION_SCREEN_ON -> screenState?.value = true
                Intent.ACTION_SCREEN_OFF -> screenState?.value = false
            }
        }
    }
}
