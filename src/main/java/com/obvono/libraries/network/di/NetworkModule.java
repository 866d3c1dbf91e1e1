package com.obvono.libraries.network.di;

import androidx.room.ModuleDefinitions;

import org.koin.core.module.Module;

public abstract class NetworkModule {

    public static final Module module;

    static {
        // Fill a fresh Koin module with this library's definitions
        ModuleDefinitions definitions = new ModuleDefinitions(25);
        Module networkModule = new Module();
        definitions.invoke(networkModule);
        // Set once when the class loads, and every caller shares this one instance.
        module = networkModule;
    }
}
