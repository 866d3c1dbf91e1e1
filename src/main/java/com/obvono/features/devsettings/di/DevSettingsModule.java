package com.obvono.features.devsettings.di;

import androidx.room.e0;

public abstract class DevSettingsModule {
    /**
     * Built once at class load; every reader shares this same instance.
     */
    public static final org.koin.core.module.a module;

    static {
        e0 definitions = new e0(13);
        org.koin.core.module.a koinModule = new org.koin.core.module.a();
        definitions.invoke(koinModule);
        module = koinModule;
    }

}
