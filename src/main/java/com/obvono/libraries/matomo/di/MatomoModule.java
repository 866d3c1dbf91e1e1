package com.obvono.libraries.matomo.di;

import androidx.room.e0;

import org.koin.core.module.Module;

public abstract class MatomoModule {

    public static final Module module;

    static {
        // Fill a fresh Koin module with this library's definitions
        e0 definitions = new e0(22);
        Module matomoModule = new Module();
        definitions.invoke(matomoModule);
        // Set once when the class loads, and every caller shares this one instance.
        module = matomoModule;
    }
}
