/*
 * Keeps a context and two storage handles, and passes string payloads to the imported push network
 * layer only while the EXTREME_PUSH feature flag is on.
 */
package com.obvono.features.devsettings.localstorage;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;

import com.obvono.libraries.features.FeatureFlag;
import com.obvono.libraries.localstorage.LocalStorageMap;
import com.obvono.libraries.localstorage.SecureStorage;

import ie.imobile.extremepush.network.h;
import ie.imobile.extremepush.network.j;

public final class ExtremePushSender {

    public final Context context;

    public final LocalStorageMap localStorage;

    public final SecureStorage preferences;

    public final MutableLiveData liveData;

    public boolean enabled;

    /**
     * The personalisation consent dialog is still to be answered; its buttons clear this.
     */
    public boolean personalisationDialogPending = true;

    public ExtremePushSender(Context context, LocalStorageMap localStorage, SecureStorage preferences) {
        this.context = context;
        this.localStorage = localStorage;
        this.preferences = preferences;

        this.liveData = new MutableLiveData();
    }

    public final void sendPushMessage(String payload) {
        // The flag is checked on every call, so a payload sent while it is off is dropped rather
        // than kept for later.
        if (FeatureFlag.EXTREME_PUSH.isEnabled(this.context)) {
            j requestQueue = j.a();
            // The payload is wrapped together with the e field of the instance that j.a() returns,
            // and offered to d before d() runs.
            requestQueue.d.offer(new h(requestQueue.e, payload));
            requestQueue.d();
        }
    }
}
