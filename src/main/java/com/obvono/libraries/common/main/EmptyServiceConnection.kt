/*
 * A ServiceConnection whose connect and disconnect callbacks both do nothing, so binding with it
 * reacts to neither event.
 */
package com.obvono.libraries.common.main

import android.content.ComponentName
import android.content.ServiceConnection
import android.os.IBinder

class EmptyServiceConnection : ServiceConnection {
    override fun onServiceConnected(name: ComponentName?, service: IBinder?) {}

    override fun onServiceDisconnected(name: ComponentName?) {}
}
