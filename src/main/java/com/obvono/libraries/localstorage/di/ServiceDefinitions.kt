/*
 * Declares one Koin module that wires local storage, logging, Matomo tracking, messaging, session
 * and video consultation objects. Most entries are singletons whose constructor arguments are
 * resolved from the graph with get(). Some entries take runtime parameters by index, which callers
 * must supply in that order; for singletons, only the parameters from the first resolution take
 * effect. VideoConsultationService and VideoCapturer are factories that give a new instance per
 * request, and the video room's view model comes from Koin's viewModel DSL.
 */
package com.obvono.libraries.localstorage.di

import android.content.Context

import com.android.volley.toolbox.Volley
import com.obvono.features.devsettings.localstorage.BaseUrlProvider
import com.obvono.libraries.localstorage.LocalStorageMap
import com.obvono.libraries.localstorage.SecureStorage
import com.obvono.libraries.logging.LevelLogger
import com.obvono.libraries.logging.LogLevel
import com.obvono.libraries.logging.WebConsoleLogger
import com.obvono.libraries.matomo.MatomoLifecycleObserver
import com.obvono.libraries.matomo.services.OrientationService
import com.obvono.libraries.matomo.services.StorageSizeFormatter
import com.obvono.libraries.messaging.FcmTokenRegistrar
import com.obvono.libraries.messaging.NuaFirebaseInstanceIdService
import com.obvono.libraries.model.OpenTokConfig
import com.obvono.libraries.navigation.utils.UrlResolver
import com.obvono.libraries.network.NetworkMonitor
import com.obvono.libraries.session.SslClientFactory
import com.obvono.libraries.session.SessionManager
import com.obvono.libraries.session.apis.SessionApi
import com.obvono.libraries.session.apis.SessionApiService
import com.obvono.libraries.session.localstorage.SessionStorage
import com.obvono.libraries.session.services.HeartbeatService
import com.obvono.libraries.video.VideoHelper
import com.obvono.libraries.video.screens.VideoCapturer
import com.obvono.libraries.video.screens.VideoConsultationViewModel
import com.obvono.libraries.video.services.VideoConsultationService
import com.obvono.libraries.video.storage.VideoStorage
import com.opentok.android.Publisher

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module
import org.matomo.sdk.Matomo
import org.matomo.sdk.TrackerBuilder

val moduleLibraryLocalStorage = module {

  // get() resolves the Context, so the Koin application must have an Android context registered;
  // SessionStorage below reuses this single instance.
  single<SecureStorage> { SecureStorage(get()) }

  single<LocalStorageMap> { LocalStorageMap() }

  /**
   *  LevelLogger built from the LogLevel passed as parameter
   */
  single { params -> LevelLogger(params.get<LogLevel>(0)) }

  single { WebConsoleLogger(get()) }

  /**
   *  Matomo modules declaration
   ***************************
   */
  single { params ->
    val url = params.get<String>(0)
    // siteId arrives as a String and is parsed with toInt, so "3" gives site 3, while a
    // non-numeric value throws NumberFormatException when this singleton is first created.
    val siteId = params.get<String>(1)
    val tracking = TrackerBuilder(url, siteId.toInt(), "Default Tracker")
    // Index 2 may be null, unlike the other parameters.
    tracking.setApplicationBaseUrl(params.get<String?>(2))

    val matomoTracker = tracking.build(Matomo.getInstance(get<Context>()))

    // Parameters 3 and 4 are BaseUrlProvider and NetworkMonitor instances passed in by the caller
    // rather than resolved from this module.
    MatomoLifecycleObserver(matomoTracker, get(), params.get<BaseUrlProvider>(3), params.get<NetworkMonitor>(4), get())
  }

  single { StorageSizeFormatter(get(), get()) }

  single { OrientationService(get(),  get()) }

  single { FcmTokenRegistrar(get(), get()) }

  single { NuaFirebaseInstanceIdService() }

  single { UrlResolver(get()) }

  single { params ->
    NetworkMonitor(get(), params.get<LevelLogger>(0))
  }

  /**
   *  Session modules declaration
   ***************************
   */
  // Shared storage for session & heartbeat data using EncryptedSharedPreferences
  single<SessionStorage> {
    val secureStorage = get<SecureStorage>()
    SessionStorage(get<LocalStorageMap>(), secureStorage)
  }

  // Heart-beat service
  single<HeartbeatService> { HeartbeatService(get(), get(), get()) }

  // Volley request queue
  single { Volley.newRequestQueue(get()) }

  single<SessionManager> { SessionManager(get(), get(), get(), get(), get(), get()) }

  single<SslClientFactory> { SslClientFactory(get(), get(), get()) }

  single<SessionApiService> { SessionApiService(get(), get(), get(), get()) }

  single<SessionApi> { SessionApi(get(), get(), get(), get()) }

  /**
   *  Video consultation modules declaration
   ***************************
   */

  single<VideoStorage> { VideoStorage(get()) }

  single<VideoHelper> { VideoHelper() }

  // A new service is built per request, with the OpenTok configuration, a provider id String and
  // an optional Boolean at indexes 0 to 2.
  factory<VideoConsultationService> { params ->
    VideoConsultationService(get(), get(),get(), get(),  get(), get(), get(), params.get<OpenTokConfig>(0), params.get<String>(1), params.get<Boolean?>(2))
  }

  // Each capturer is fixed to medium resolution at 30 frames per second.
  factory { VideoCapturer(get(), Publisher.CameraCaptureResolution.MEDIUM, Publisher.CameraCaptureFrameRate.FPS_30) }

  // The parameters follow the same order as the VideoConsultationService factory: config, provider
  // id, then the nullable Boolean.
  viewModel { params ->
    val openTokConfig = params.get<OpenTokConfig>(0)
    val providerId = params.get<String>(1)
    val advisoryProviderRequestResponse = params.get<Boolean?>(2)
    VideoConsultationViewModel(openTokConfig,  providerId, advisoryProviderRequestResponse, get(), get(), get())
  }
}
