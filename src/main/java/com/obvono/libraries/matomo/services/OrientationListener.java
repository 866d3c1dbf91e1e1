/*
 * Receives device angle readings and reduces them to a two-value orientation stored in the owning
 * OrientationService's LiveData, logging each change.
 */
package com.obvono.libraries.matomo.services;

import android.content.Context;
import android.hardware.SensorManager;
import android.view.OrientationEventListener;

import androidx.lifecycle.MutableLiveData;

import com.obvono.libraries.logging.LevelLogger;
import com.obvono.libraries.matomo.enums.Orientation;

public final class OrientationListener extends OrientationEventListener {

    public final OrientationService owner;

    public OrientationListener(Context context, OrientationService orientationService) {
        super(context, SensorManager.SENSOR_DELAY_NORMAL);
        this.owner = orientationService;
    }

    @Override
    public final void onOrientationChanged(int degrees) {
        LevelLogger levelLogger = this.owner.logger;
        MutableLiveData orientation = this.owner.orientation;
        // Angles 230 to 290 and 70 to 90 count as landscape, so a reading of 250 or 80 sets
        // LANDSCAPE.
        if ((degrees >= 230 && degrees < 291) || (degrees >= 70 && degrees < 91)) {
            // The value is set only on a change, so observers see one update per turn rather than
            // one per reading.
            if (orientation.getValue() != Orientation.LANDSCAPE) {
                orientation.setValue(Orientation.LANDSCAPE);
                levelLogger.info("Landscape");
                return;
            }
            return;
        }
        // Any other angle, such as 180, sets PORTRAIT, while ORIENTATION_UNKNOWN (-1) leaves the
        // value as it was.
        if (degrees == ORIENTATION_UNKNOWN || orientation.getValue() == Orientation.PORTRAIT) {
            return;
        }
        orientation.setValue(Orientation.PORTRAIT);
        levelLogger.info("Portrait");
    }
}
