package com.obvono.libraries.healthconnect.di;

import androidx.room.e0;

import org.koin.core.module.Module;

public abstract class HealthConnectKoinModule {
    public static final Module module;

    static {
        // The module is filled before being stored, so module is never seen empty.
        e0 definitions = new e0(19);
        Module koinModule = new Module();
        definitions.invoke(koinModule);
        module = koinModule;
    }
}
