/*
 * Runnable whose action picks the work: 1 subscribes to the messaging token LiveData through
 * MainCallback, and every other value starts a visit to "/" with resetRoot.
 */
package com.obvono.libraries.common.main;

import androidx.lifecycle.LiveData;

import com.obvono.libraries.navigation.model.Visit;

public final class MainTask implements Runnable {
    public final int action;
    public final JsMessageHandler handler;

    public MainTask(JsMessageHandler handler, int action) {
        this.action = action;
        this.handler = handler;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (action) {
            case 0:
                this.handler.getNavigation().startVisit(new Visit("/", "resetRoot", false, false, null, false, false, null));
                return;
            case 1: {
                LiveData liveData = this.handler.getMessaging().getTokenLiveData();
                MainCallback callback = new MainCallback(this.handler, 2);
                // observeForever must be called on the main thread and has no lifecycle owner, so
                // each run of action 1 adds an observer that stays until it is removed.
                liveData.observeForever(new ObserverAdapter(callback, 0));
                return;
            }
            default:
                this.handler.getNavigation().startVisit(new Visit("/", "resetRoot", false, false, null, false, false, null));
                return;
        }
    }
}
