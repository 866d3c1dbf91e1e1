/*
 * Decides whether file viewing needs a storage permission and reports the outcome through LiveData
 * for the screen to act on. checkPermissions builds the list of permissions the device's Android
 * version requires and asks the PermissionChecker which are missing. It then posts either a
 * granted event or a request event carrying the missing names.
 */
package com.obvono.libraries.common.turbo.fragments;

import android.os.Build;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.obvono.libraries.components.livedata.Event;
import com.obvono.libraries.components.permissions.PermissionChecker;
import com.obvono.libraries.logging.LevelLogger;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;

public final class FileViewerViewModel extends ViewModel {
    public final LevelLogger logger;

    /**
     * Posted with the missing permission names when checkPermissions finds any, and the array
     * keeps the order getUngrantedPermissions returned.
     */
    public final MutableLiveData<Event<String[]>> permissionRequest;
    public final MutableLiveData<Event<List<String>>> resultState;
    public final PermissionChecker permissions;
    /**
     * Posted each time checkPermissions finds nothing missing.
     */
    public final MutableLiveData<Event<Unit>> grantedState;



    public FileViewerViewModel(LevelLogger logger, PermissionChecker permissions) {
        this.logger = logger;
        this.permissions = permissions;
        this.permissionRequest = new MutableLiveData<>();
        this.resultState = new MutableLiveData<>();
        this.grantedState = new MutableLiveData<>();
    }

    public final void checkPermissions() {
        ArrayList permissionsToCheck = new ArrayList();
        // Writing to external storage only needs a runtime permission up to Android 9
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            permissionsToCheck.add("android.permission.WRITE_EXTERNAL_STORAGE");
        }
        // From Android 10 on the list is empty, yet it is still handed to the checker.
        ArrayList ungranted = this.permissions.getUngrantedPermissions(permissionsToCheck);
        if (ungranted.isEmpty()) {
            this.logger.info("FILE VIEWER VM:: Permissions ["
                    + CollectionsKt.joinToString(permissionsToCheck, ", ", "", "", -1, "...", null) + "] are all granted.");
            Event event = new Event(Unit.INSTANCE);
            // postValue can be called from any thread, and observers get the value later on the
            // main thread.
            this.grantedState.postValue(event);
            return;
        }
        this.logger.info("FILE VIEWER VM:: Permissions ["
                + CollectionsKt.joinToString(ungranted, ", ", "", "", -1, "...", null) + "] not granted... requesting them now");
        Event event2 = new Event(ungranted.toArray(new String[0]));
        this.permissionRequest.postValue(event2);
    }
}
