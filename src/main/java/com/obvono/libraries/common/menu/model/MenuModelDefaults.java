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

    /**
     * Resolves url against baseUrl, or against the configured base URL when baseUrl is null.
     */
    public static String resolveUrl(String url, String baseUrl) {
        return defaults.resolveUrl(url, baseUrl);
    }

}
