package com.obvono.libraries.messaging.di;

import androidx.room.ModuleDefinitions;

import org.koin.core.module.Module;

public abstract class MessagingModule {

    public static final Module module;

    static {
        // Fill a fresh Koin module with this library's definitions
        ModuleDefinitions definitions = new ModuleDefinitions(23);
        Module messagingModule = new Module();
        definitions.invoke(messagingModule);
        // Set once when the class loads, and every caller shares this one instance.
        module = messagingModule;
    }
}
