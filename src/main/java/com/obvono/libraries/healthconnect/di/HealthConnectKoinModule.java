package com.obvono.libraries.healthconnect.di;

import androidx.room.e0;

public abstract class HealthConnectKoinModule {
    public static final org.koin.core.module.a module;

    static {
        // The module is filled before being stored, so module is never seen empty.
        e0 definitions = new e0(19);
        org.koin.core.module.a koinModule = new org.koin.core.module.a();
        definitions.invoke(koinModule);
        module = koinModule;
    }
}
