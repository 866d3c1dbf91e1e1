package com.obvono.libraries.network.di;

import androidx.room.e0;

import org.koin.core.module.Module;

public abstract class NetworkModule {

    public static final Module module;

    static {
        // Fill a fresh Koin module with this library's definitions
        e0 definitions = new e0(25);
        Module networkModule = new Module();
        definitions.invoke(networkModule);
        // Set once when the class loads, and every caller shares this one instance.
        module = networkModule;
    }
}
