package com.obvono.libraries.navigation.di;

import androidx.room.ModuleDefinitions;

import org.koin.core.module.Module;

public abstract class NavigationModule {

    public static final Module module;

    static {
        // Fill a fresh Koin module with this library's definitions
        ModuleDefinitions definitions = new ModuleDefinitions(24);
        Module navigationModule = new Module();
        definitions.invoke(navigationModule);
        // Set once when the class loads, and every caller shares this one instance.
        module = navigationModule;
    }
}
