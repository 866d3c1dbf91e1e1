package com.obvono.libraries.navigation.model;

import androidx.health.connect.client.records.j;

import com.obvono.libraries.navigation.utils.UrlResolver;

public abstract class NavigationDefaults {

    /**
     * Class loading fails with ClassCastException if the returned object is not a UrlResolver.
     */
    public static final UrlResolver utils = (UrlResolver) j.h();
}
