package com.obvono.libraries.matomo.di;

import androidx.room.ModuleDefinitions;

import org.koin.core.module.Module;

public abstract class MatomoModule {

    public static final Module module;

    static {
        // Fill a fresh Koin module with this library's definitions
        ModuleDefinitions definitions = new ModuleDefinitions(22);
        Module matomoModule = new Module();
        definitions.invoke(matomoModule);
        // Set once when the class loads, and every caller shares this one instance.
        module = matomoModule;
    }
}
