package com.obvono.libraries.messaging.di;

import androidx.room.e0;

import org.koin.core.module.Module;

public abstract class MessagingModule {

    public static final Module module;

    static {
        // Fill a fresh Koin module with this library's definitions
        e0 definitions = new e0(23);
        Module messagingModule = new Module();
        definitions.invoke(messagingModule);
        // Set once when the class loads, and every caller shares this one instance.
        module = messagingModule;
    }
}
