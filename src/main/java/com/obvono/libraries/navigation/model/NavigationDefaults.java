package com.obvono.libraries.navigation.model;

import com.obvono.libraries.navigation.utils.UrlResolver;

import org.koin.java.KoinJavaComponent;

public abstract class NavigationDefaults {

    /**
     * Class loading fails if Koin has not started or holds no UrlResolver.
     */
    public static final UrlResolver utils = KoinJavaComponent.get(UrlResolver.class);
}
