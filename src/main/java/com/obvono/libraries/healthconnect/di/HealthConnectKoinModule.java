/*
 * Builds the Health Connect Koin module once, in static initialization, by filling a fresh Module
 * through the selected ModuleDefinitions, and then publishes it.
 */
package com.obvono.libraries.healthconnect.di;

import androidx.room.ModuleDefinitions;

import org.koin.core.module.Module;

public abstract class HealthConnectKoinModule {
    public static final Module module;

    static {
        ModuleDefinitions definitions = new ModuleDefinitions(19);
        Module koinModule = new Module();
        definitions.invoke(koinModule);
        module = koinModule;
    }
}
