package com.obvono.libraries.session.apis

/** The server-side logout's APIs, as the logout callbacks name them. */
typealias LogoutApi = SessionApi
