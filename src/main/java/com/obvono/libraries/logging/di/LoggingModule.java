package com.obvono.libraries.logging.di;

import androidx.room.ModuleDefinitions;

import org.koin.core.module.Module;

public abstract class LoggingModule {

    public static final Module module;

    static {
        // Fill a fresh Koin module with this library's definitions
        ModuleDefinitions definitions = new ModuleDefinitions(21);
        Module loggingModule = new Module();
        definitions.invoke(loggingModule);
        // Set once when the class loads, and every caller shares this one instance.
        module = loggingModule;
    }
}
