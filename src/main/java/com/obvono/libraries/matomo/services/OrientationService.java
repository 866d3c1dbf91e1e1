/*
 * Holds the current orientation as LiveData and starts an OrientationListener that writes into it.
 */
package com.obvono.libraries.matomo.services;

import android.content.Context;
import android.view.OrientationEventListener;

import androidx.lifecycle.MutableLiveData;

import com.obvono.libraries.logging.LevelLogger;

public final class OrientationService {

    public final LevelLogger logger;
    public final MutableLiveData orientation;

    public OrientationService(Context context, LevelLogger levelLogger) {
        this.logger = levelLogger;
        this.orientation = new MutableLiveData();
        OrientationEventListener listener = new OrientationListener(context, this);
        // Without sensor support the listener stays disabled and orientation keeps its initial
        // null value.
        if (listener.canDetectOrientation()) {
            listener.enable();
        }
    }
}
