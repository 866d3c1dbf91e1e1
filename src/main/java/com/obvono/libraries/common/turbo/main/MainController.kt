package com.obvono.libraries.common.turbo.main

/** The name the main screen calls its view model by. */
typealias MainController = MainViewModel
