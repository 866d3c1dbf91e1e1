// Stand-in for the video-session SDK's Connection (package com.opentok.android), written from the app's callers
// (ConnectionListener logs connection.connectionId). It is not the vendor's code. One per connected Session.
package com.opentok.android

class Connection internal constructor(val connectionId: String)
