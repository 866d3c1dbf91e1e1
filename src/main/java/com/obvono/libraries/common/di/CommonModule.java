/*
 * Builds this Koin module once, at class load, by filling a new Module from a ModuleDefinitions
 * built with 15.
 */
package com.obvono.libraries.common.di;

import androidx.room.ModuleDefinitions;

import org.koin.core.module.Module;

public abstract class CommonModule {
    public static final Module module;

    static {
        ModuleDefinitions definitions = new ModuleDefinitions(15);
        Module koinModule = new Module();
        // The definitions are registered before the module is stored in the static field.
        definitions.invoke(koinModule);
        module = koinModule;
    }

}
