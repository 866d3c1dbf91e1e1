package com.obvono.libraries.common.turbo.fragments;

import android.os.Build;

import androidx.lifecycle.O;
import androidx.lifecycle.m0;

import com.obvono.libraries.components.livedata.Event;
import com.obvono.libraries.components.permissions.PermissionChecker;
import com.obvono.libraries.logging.LevelLogger;

import java.util.ArrayList;

public final class FileViewerViewModel extends m0 {
    public final LevelLogger logger;

    public final O permissionRequest;
    public final O resultState;
    public final PermissionChecker permissions;
    public final O grantedState;



    public FileViewerViewModel(LevelLogger logger, PermissionChecker permissions) {
        this.logger = logger;
        this.permissions = permissions;
        this.permissionRequest = new O();
        this.resultState = new O();
        this.grantedState = new O();
    }

    public final void checkPermissions() {
        ArrayList permissionsToCheck = new ArrayList();
        // Writing to external storage only needs a runtime permission up to Android 9
        if (Build.VERSION.SDK_INT <= 28) {
            permissionsToCheck.add("android.permission.WRITE_EXTERNAL_STORAGE");
        }
        ArrayList ungranted = this.permissions.getUngrantedPermissions(permissionsToCheck);
        if (ungranted.isEmpty()) {
            LevelLogger levelLogger = this.logger;
            levelLogger.info(androidx.activity.s.z("FILE VIEWER VM:: Permissions [",
                    kotlin.collections.n.N(permissionsToCheck, null, null, null, null, 63), "] are all granted."));
            Event event = new Event(kotlin.s.a);
            this.grantedState.i(event);
            return;
        }
        LevelLogger levelLogger2 = this.logger;
        levelLogger2.info(androidx.activity.s.z("FILE VIEWER VM:: Permissions [",
                kotlin.collections.n.N(ungranted, null, null, null, null, 63), "] not granted... requesting them now"));
        Event event2 = new Event(ungranted.toArray(new String[0]));
        this.permissionRequest.i(event2);
    }
}
