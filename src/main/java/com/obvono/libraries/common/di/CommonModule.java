package com.obvono.libraries.common.di;

import androidx.room.e0;

public abstract class CommonModule {
    /**
     * Built once at class load; every reader shares this same instance.
     */
    public static final org.koin.core.module.a module;

    static {
        e0 definitions = new e0(15);
        org.koin.core.module.a koinModule = new org.koin.core.module.a();
        definitions.invoke(koinModule);
        module = koinModule;
    }

}
