/*
 * Splash screen that can check the installed WebView provider before it starts the main activity,
 * and closes itself once the main activity returns. When the WEB_VIEW_VERSION_CHECK flag is on,
 * onCreate sorts the current WebView package into a WebViewCheckResult. For any result other than
 * OK it shows UnsupportedWebViewDialog and turns canLaunchMainActivity off. Each onResume calls
 * launchMainActivityIfReady, which starts the main activity for a result only while that flag is
 * true. onStop turns the flag back on, while the result handler turns it off and finishes the
 * activity.
 */
package com.obvono.libraries.common.splash

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Bundle
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.webkit.WebViewCompat
import com.obvono.libraries.actions.ReviewActions
import com.obvono.libraries.features.FeatureFlag
import com.obvono.libraries.logging.LevelLogger
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import java.util.regex.Pattern

@SuppressLint("CustomSplashScreen")
class SplashActivity : AppCompatActivity(), SplashTarget, KoinComponent {
    companion object {
        private const val UNSET_STATE = 0
    }
    private val logger by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { get<LevelLogger>() }
    @JvmField
    var canLaunchMainActivity = true
    /**
     * Registered when the activity is constructed, because the Activity Result API needs
     * registration before the activity starts.
     */
    private val mainLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult(), ::handleMainActivityResult)

    private fun handleMainActivityResult(result: ActivityResult) {
        logger.info("mainLauncher=${when (result.resultCode) {
            Activity.RESULT_OK -> "ok"
            Activity.RESULT_CANCELED -> "cancelled"
            UNSET_STATE -> "unset"
            else -> "${result.resultCode}"
        }}")
        // The main screen has closed: the user is leaving, so it is not opened again on resume.
        canLaunchMainActivity = false
        finish()
    }

    /**
     * Returns without launching when the flag is false; otherwise it launches through
     * mainLauncher, so the result comes back to handleMainActivityResult.
     */
    fun launchMainActivityIfReady(): Unit = logger.run {
        info("SPLASH ACTIVITY:: canLaunchMainActivity=$canLaunchMainActivity")

        if (!canLaunchMainActivity)
            return

        val mainIntent = ReviewActions.createMainActivityIntent(activity = this@SplashActivity)
        mainLauncher.launch(mainIntent)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        logger.info("SPLASH ACTIVITY:: onCreate")

        if (FeatureFlag.WEB_VIEW_VERSION_CHECK.isEnabled(this@SplashActivity)) {
            val webViewPackageInfo = WebViewCompat.getCurrentWebViewPackage(this@SplashActivity)

            // Cases are checked in order: no package, a package name outside the three accepted
            // ones, a version string that does not match, then a major version below 52. For
            // example, versionName 51.0.2704.90 matches, group 1 is 51, which is below 52, so
            // WebView packages get WEB_VIEW_VERSION_TOO_OLD and Chrome gets
            // CHROME_VERSION_TOO_OLD.
            val status = when {
                webViewPackageInfo == null -> WebViewCheckResult.MISSING_WEB_VIEW_PACKAGE
                webViewPackageInfo.packageName != "com.android.chrome"
                        && webViewPackageInfo.packageName != "com.android.webview"
                        && webViewPackageInfo.packageName != "com.google.android.webview" ->
                    WebViewCheckResult.UNKNOWN_WEB_VIEW_PACKAGE
                else -> {
                    // The whole string must have four dot-separated parts with a numeric first
                    // part, so a three-part 52.0.2743 gives UNMATCHED_VERSION.
                    val versionPattern = "([0-9]+)\\.[^.]+\\.[^.]+\\.[^.]+"
                    val matcher = Pattern.compile(versionPattern).matcher(webViewPackageInfo.versionName)
                    when (matcher.matches()) {
                        false -> WebViewCheckResult.UNMATCHED_VERSION
                        else -> {
                            val parsedVersion = matcher.group(1)?.toInt(10)
                            when {
                                parsedVersion == null -> WebViewCheckResult.UNMATCHED_VERSION
                                parsedVersion < 52 -> when (webViewPackageInfo.packageName) {
                                    "com.android.webview"
                                    , "com.google.android.webview" -> WebViewCheckResult.WEB_VIEW_VERSION_TOO_OLD
                                    else -> WebViewCheckResult.CHROME_VERSION_TOO_OLD
                                }
                                else -> WebViewCheckResult.OK
                            }
                        }
                    }
                }
            }

            val doLaunchMainActivity = status == WebViewCheckResult.OK

            // The tag lookup keeps a second dialog from being added when the activity is recreated
            // and the fragment manager restores the first one.
            if (!doLaunchMainActivity && supportFragmentManager.findFragmentByTag("UNSUPPORTED_WEB_VIEW_TAG") == null) {
                val dialogFragment = UnsupportedWebViewDialog()
                val dialogArguments = Bundle()
                dialogArguments.putSerializable("EXTRA_WEB_VIEW_RESULT", status)
                dialogFragment.arguments = dialogArguments
                dialogFragment.show(supportFragmentManager, "UNSUPPORTED_WEB_VIEW_TAG")
            }

            // Written only when the flag is on; otherwise the field keeps its initial true.
            canLaunchMainActivity = doLaunchMainActivity
        }
    }

    override fun onResume() {
        super.onResume()

        logger.info("SPLASH ACTIVITY:: onResume")

        launchMainActivityIfReady()
    }

    override fun onStop() {
        super.onStop()

        logger.info("SPLASH ACTIVITY:: onStop")

        // After a stop the flag is true again, so the next onResume launches the main activity
        // once more.
        canLaunchMainActivity = true
    }
}
