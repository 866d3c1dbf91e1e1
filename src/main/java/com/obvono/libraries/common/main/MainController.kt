package com.obvono.libraries.common.main

/** The names the web screens resolve the main view model and the page bridge by. */
typealias MainController = com.obvono.libraries.common.turbo.main.MainViewModel
typealias NuaBridge = JsMessageHandler2
typealias ConsolidatedAppBridge = JsMessageHandler2
