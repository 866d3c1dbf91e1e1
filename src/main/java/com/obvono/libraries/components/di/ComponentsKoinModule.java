/*
 * Builds this library's Koin module once, in static initialization, by filling a fresh Module
 * through the selected ModuleDefinitions, and then publishes it.
 */
package com.obvono.libraries.components.di;

import androidx.room.ModuleDefinitions;

import org.koin.core.module.Module;

public abstract class ComponentsKoinModule {
    public static final Module module;

    static {
        ModuleDefinitions definitions = new ModuleDefinitions(16);
        Module koinModule = new Module();
        definitions.invoke(koinModule);
        module = koinModule;
    }
}
