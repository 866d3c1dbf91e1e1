package com.obvono.libraries.common.menu.model;

import com.obvono.libraries.navigation.utils.UrlResolver;

import org.koin.java.KoinJavaComponent;

public abstract class MenuModelDefaults {
    public static final UrlResolver defaults;

    static {
        // Resolved once at class load; this throws if Koin holds no UrlResolver.
        UrlResolver urlResolver = KoinJavaComponent.get(UrlResolver.class);
        defaults = urlResolver;
    }

}
