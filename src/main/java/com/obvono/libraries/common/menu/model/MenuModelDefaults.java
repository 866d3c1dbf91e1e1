package com.obvono.libraries.common.menu.model;

import com.obvono.libraries.navigation.utils.UrlResolver;

import org.koin.java.KoinJavaComponent;

public abstract class MenuModelDefaults {
    public static final UrlResolver urlResolver;

    static {
        // Resolved once at class load; this throws if Koin holds no UrlResolver.
        urlResolver = KoinJavaComponent.get(UrlResolver.class);
    }

    /**
     * Resolves url against baseUrl, or against the configured base URL when baseUrl is null.
     */
    public static String resolveUrl(String url, String baseUrl) {
        return urlResolver.resolveUrl(url, baseUrl);
    }

}
