package com.obvono.webdoctor.main

import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import com.obvono.libraries.actions.ReviewActions
import com.obvono.libraries.common.turbo.fragments.DelegatingCallback
import com.obvono.libraries.deeplinking.DeepLinkHandler
import com.obvono.libraries.logging.LevelLogger
import org.koin.android.ext.android.inject

/**
 * Entry of an appointment link: the link is stored as the deep link the main screen follows after
 * its next visit (once logged in), then the app is opened. It finishes when the main screen returns.
 */
class AppointmentDeepLinkActivity : AppCompatActivity() {

    val logger: LevelLogger by inject()
    private val deepLinking: DeepLinkHandler by inject()

    private val mainLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { DelegatingCallback(this, 5).onActivityResult(it) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val link = intent.data
        logger.info("APPOINTMENT DEEPLINK ACTIVITY:: link=$link")
        if (link != null) {
            val storage = deepLinking.localStorage.localStorage.entries
            storage["KEY_FROM_DEEPLINK"] = link.toString()
            // An appointment is the member's own: the link waits for a login, which is asked for once.
            storage["KEY_REQUIRES_LOGIN"] = true.toString()
            storage["KEY_NOTIFY_TO_LOGIN"] = true.toString()
            storage["KEY_FOR_HOSTED_APP"] = false.toString()
            // A video consultation's link counts as opening its room from a deep link.
            storage["KEY_VC_URL"] = (link.path?.contains("video_consultation") == true).toString()
        }
        mainLauncher.launch(ReviewActions.createMainActivityIntent(this))
    }
}
