/*
 * Sets up the app process at start: onCreate forces light mode, starts Koin, sends device and app
 * details to Matomo, configures Firebase Crashlytics, plants a Timber tree that forwards to it,
 * and reports a root check. The dependency fields are Koin lazies, so each resolves on its first
 * `.value`, and that must come after startKoin. configureLogging and initRootDetection share one
 * Matomo observer through matomoLazy. Crashlytics is configured in initFirebase before
 * plantCrashlyticsTree fetches its instance.
 */
package com.obvono.webdoctor

import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.os.Environment
import android.os.StatFs

import androidx.appcompat.app.AppCompatDelegate
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.multidex.MultiDex
import androidx.webkit.WebViewCompat

import com.google.firebase.FirebaseApp
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.obvono.features.devsettings.localstorage.BaseUrlProvider
import com.obvono.libraries.common.AppUsageObserver
import com.obvono.libraries.common.ApplicationProvider
import com.obvono.libraries.common.storage.BrandingSettings
import com.obvono.libraries.common.utils.UserAgent
import com.obvono.libraries.logging.CrashlyticsTree
import com.obvono.libraries.logging.LevelLogger
import com.obvono.libraries.logging.LogLevel
import com.obvono.libraries.matomo.MatomoLifecycleObserver
import com.obvono.libraries.matomo.services.StorageSizeFormatter
import com.obvono.libraries.network.NetworkMonitor
import com.obvono.webdoctor.di.AppModules

import ie.webdoctor.prod.R

import org.koin.android.ext.android.inject
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.module.Module
import org.koin.core.parameter.parametersOf
import org.matomo.sdk.extra.TrackHelper

import timber.log.Timber

import java.io.File

/**
 * Android creates this object before any activity and calls its onCreate once per process.
 */
open class NuaApplication : Application() {

    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        // MultiDex.install runs here, in attachBaseContext, so classes in secondary dex files can
        // load before onCreate or any other app code runs.
        MultiDex.install(this)
    }

    override fun onCreate() {
        super.onCreate()
        // Force the light theme before anything else is set up
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
        // startKoin must run first because every later step reads a Koin lazy, and resolving one
        // before the Koin context exists throws.
        initKoin()
        configureLogging()
        // initFirebase runs after configureLogging, so the launch event is tracked before
        // Crashlytics is configured. plantCrashlyticsTree needs the FirebaseApp initialized here,
        // so it must stay after this call.
        initFirebase()
        plantCrashlyticsTree()
        initRootDetection()
    }

    // region 1. Dependencies (lazy accessors)
    // The definitions take their parameters from ApplicationProvider; a single keeps the ones of
    // its first resolution.
    val loggerLazy: Lazy<LevelLogger> = inject { parametersOf(LogLevel.INFO) }
    /**
     * Each field only builds a Lazy here. The Koin lookup happens on the first `.value`, which
     * onCreate triggers after startKoin.
     */
    val localStorageLazy: Lazy<BaseUrlProvider> = inject(parameters = ApplicationProvider(this, 0))
    val networkMonitorLazy: Lazy<NetworkMonitor> = inject(parameters = ApplicationProvider(this, 1))
    private val matomoLazy: Lazy<MatomoLifecycleObserver> = inject(parameters = ApplicationProvider(this, 2))
    private val storageLazy: Lazy<BrandingSettings> = inject(parameters = ApplicationProvider(this, 3))

    // endregion

    // region 2. Configuration
    val appUrl: String = "https://app.clinic.example"
    // endregion

    // region 3. App configuration values

    val applicationId: String = "ie.webdoctor.prod"
    val versionName: String = "4.0.62-c0e8123"
    val serverUrl: String = "https://app.clinic.example"
    val appName: String = "Clinic"
    val matomoUrl: String = "https://analytics.clinic.example/matomo.php"
    val matomoSiteId: String = "5"
    val logoResId: Int = R.drawable.logo
    val healthConnectLogoResId: Int = R.drawable.healthconnectlogo
    val enabled: Boolean = true

    // endregion

    // region 4. Public methods
    val koinModules: Array<Module> = arrayOf(
        AppModules.appModule
    )

    // endregion

    // region 5. Private implementation

    private fun initKoin() {
        startKoin {
            androidContext(this@NuaApplication)
            // koinModules is filled while the object is constructed, before onCreate runs, so it
            // is ready here even though it is declared below the lazy fields.
            modules(*koinModules)
        }
    }

    private fun configureLogging() {
        // This is the first resolution of the Matomo observer. initRootDetection later gets the
        // same instance from this Lazy.
        val matomo = matomoLazy.value

        // app data
        val context = matomo.byteFormatter.context
        // Starts as the app label and becomes, for example, "Label 1.2(34)" once package info is
        // read. If getPackageInfo throws, only the label remains.
        var flavorApp = context.packageManager.getApplicationLabel(context.applicationInfo).toString()
        try {
            val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
            // longVersionCode exists from API 28 (P); older releases fall back to the int
            // versionCode.
            val version = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                packageInfo.longVersionCode
            } else {
                packageInfo.versionCode
            }
            flavorApp = "$flavorApp ${packageInfo.versionName}($version)"
        } catch (e: Exception) {
        }

        // OS stuff
        val osVersion = "Android ${Build.VERSION.RELEASE}"
        val deviceData = "${Build.MANUFACTURER} ${Build.BRAND} ${Build.MODEL}"

        val connectivityManager =
            matomo.byteFormatter.context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val networkCapabilities =
            connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)
        // Transports are tested in order, so a network reporting both cellular and Wi-Fi is
        // labelled "Cellular". With no active network the capabilities are null and the result is
        // "Unknown".
        val networkType = if (networkCapabilities != null) {
            when {
                networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> "Cellular"
                networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> "WIFI"
                networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> "ETHERNET"
                else -> "Unknown"
            }
        } else {
            "Unknown"
        }
        val path = Environment.getDataDirectory()
        val stat = StatFs(path.path)
        val blockSize = stat.blockSizeLong
        val availableBlocks = stat.availableBlocksLong
        val totalBlocks = stat.blockCountLong

        // Format total, used, and available storage capacity
        val formatSize = StorageSizeFormatter.formatSize(availableBlocks * blockSize)
        // Each size is a block count times the block size. With 4096-byte blocks, 1,000,000 total
        // and 250,000 available, total is 4,096,000,000 bytes, used is 3,072,000,000 and available
        // is 1,024,000,000.
        val storageData =
            "Total: ${StorageSizeFormatter.formatSize(totalBlocks * blockSize)}; " +
                "Used: ${StorageSizeFormatter.formatSize((totalBlocks - availableBlocks) * blockSize)}; Available: $formatSize"

        // Additional details about the device
        val sb = StringBuffer().apply {
            // Only the first line of /proc/cpuinfo is appended, trimmed and after "; ". If the
            // file is missing or reading fails, the string holds just the ABI.
            append("abi: ").append(Build.CPU_ABI)
            val file = java.io.File("/proc/cpuinfo")
            if (file.exists()) {
                try {
                    val br = java.io.BufferedReader(java.io.FileReader(file))
                    val line = br.readLine()
                    if (line != null) append("; ").append(line.trim())
                    br.close()
                } catch (e: Exception) {
                }
            }
        }
        val cpuInfo = sb.toString()

        // Track the device information
        TrackHelper.track()
            .dimension(1, flavorApp)
            .dimension(2, osVersion)
            .dimension(3, deviceData)
            .dimension(4, networkType)
            .dimension(5, storageData)
            .dimension(6, cpuInfo)
            .event("App", "AppLaunch")
            .with(matomo.tracker)

        // The observer is registered on the process lifecycle, so it gets events for the whole app
        // rather than for one activity.
        ProcessLifecycleOwner.get().lifecycle.addObserver(AppUsageObserver(matomo))

        val logger = loggerLazy.value
        val baseUrlProvider = localStorageLazy.value
        val brandingSettings = storageLazy.value

        // The logo entry is logged as an Int, or as null when the entry is missing or not a
        // number.
        logger.info("BASE APPLICATION:: App Started, rootPath: ${baseUrlProvider.getBaseUrl()}, app logo: ${brandingSettings.storage.getEntry("KEY_LOGO")?.let { it.toIntOrNull() }}")
    }

    private fun initFirebase() {
        FirebaseApp.initializeApp(this)
        val crashlytics = FirebaseCrashlytics.getInstance()
        // Collection is switched on at runtime here, whatever the default was.
        crashlytics.setCrashlyticsCollectionEnabled(true)

        // Add user agent
        val userAgent = UserAgent.buildUserAgent(this, null)
        crashlytics.setCustomKey("userAgent", userAgent)

        // Add WebView package info
        WebViewCompat.getCurrentWebViewPackage(this)?.let { packageInfo ->
            crashlytics.setCustomKey(
                "webViewPackageInfo",
                "${packageInfo.packageName} ${packageInfo.versionName}"
            )
        } ?: crashlytics.setCustomKey("webViewPackageInfo", "unknown")
    }

    private fun plantCrashlyticsTree() {
        // Timber hands every later Timber log call in the process to each planted tree. This tree
        // passes them to the Crashlytics instance configured just before.
        Timber.plant(CrashlyticsTree(FirebaseCrashlytics.getInstance()))
    }

    private fun initRootDetection() {
        val matomo = matomoLazy.value
        val rooted = isDeviceRooted(applicationContext)
        // The result goes to the observer's logger and, inside the event action text, to the
        // Matomo tracker.
        matomo.logger.info("MATOMO: rooted device: $rooted")
        TrackHelper.track().event("App", "isRootedDevicee  $rooted").with(matomo.tracker)
    }

    /**
     * Best-effort root check. Reports a rooted device if any of these signals is found:
     *   1. Common su binary paths on the filesystem.
     *   2. Root-management apps installed (Magisk included).
     *   3. Test-keys in the build tags.
     *   4. Writable system directories.
     *   5. Executing `su` succeeds.
     */
    private fun isDeviceRooted(context: Context): Boolean = run {
        val paths = arrayOf(
            "/system/bin/su",
            "/system/xbin/su",
            "/sbin/su",
            "/system/sd/xbin/su",
            "/system/bin/failsafe/su",
            "/data/local/xbin/su",
            "/data/local/bin/su",
            "/data/local/su",
            "/su/bin/su",
        )
        // The checks are joined with ||, so evaluation stops at the first hit. Later checks,
        // including starting su, run only when the earlier ones find nothing.
        paths.any { File(it).exists() } ||
            listOf(
                "com.noshufou.android.su",
                "com.koushikdutta.superuser",
                "eu.chainfire.supersu",
                "com.thirdparty.superuser",
                "com.topjohnwu.magisk",
            ).any {
                try {
                    // getPackageInfo throws when the package is not found, and the catch turns
                    // that into false.
                    context.packageManager.getPackageInfo(it, 0)
                    true
                } catch (e: Exception) {
                    false
                }
            } || runCatching { android.os.Build.TAGS?.contains("test-keys") == true }.getOrDefault(false) ||
            runCatching {
                // A directory counts only if it exists and this process may write to it. Any
                // exception during these checks becomes false through getOrDefault.
                listOf(
                    "/system",
                    "/system/bin",
                    "/system/sbin",
                    "/system/xbin",
                    "/vendor/bin",
                    "/sbin",
                    "/etc",
                ).any { File(it).exists() && File(it).canWrite() }
            }.getOrDefault(false) ||
            runCatching {
                // Counts as a hit once su can be started and written to. When no su binary exists,
                // exec throws and the check gives false. The process is not waited on, so its exit
                // status plays no part.
                Runtime.getRuntime().exec("su").outputStream.write("exit\n".toByteArray())
                true
            }.getOrDefault(false)
    }

    // endregion

    companion object {
        /**
         * Compile-time constant 0, reachable through the companion without an instance.
         */
        const val zeroValue = 0
    }
}
