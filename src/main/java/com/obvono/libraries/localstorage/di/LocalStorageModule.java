package com.obvono.libraries.localstorage.di;

import androidx.room.ModuleDefinitions;

import org.koin.core.module.Module;

public abstract class LocalStorageModule {

    public static final Module module;

    static {
        // Fill a fresh Koin module with this library's definitions
        ModuleDefinitions definitions = new ModuleDefinitions(20);
        Module localStorageModule = new Module();
        definitions.invoke(localStorageModule);
        // Set once when the class loads, and every caller shares this one instance.
        module = localStorageModule;
    }
}
