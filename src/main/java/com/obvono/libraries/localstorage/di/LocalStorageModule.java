package com.obvono.libraries.localstorage.di;

import androidx.room.e0;

import org.koin.core.module.Module;

public abstract class LocalStorageModule {

    public static final Module module;

    static {
        // Fill a fresh Koin module with this library's definitions
        e0 definitions = new e0(20);
        Module localStorageModule = new Module();
        definitions.invoke(localStorageModule);
        // Set once when the class loads, and every caller shares this one instance.
        module = localStorageModule;
    }
}
