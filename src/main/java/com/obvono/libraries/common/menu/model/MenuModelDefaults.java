package com.obvono.libraries.common.menu.model;

import androidx.health.connect.client.records.j;

import com.obvono.libraries.navigation.utils.UrlResolver;

public abstract class MenuModelDefaults {
    public static final UrlResolver defaults;

    static {
        // Resolved once at class load; the cast throws if j.h() returns another type.
        UrlResolver urlResolver = (UrlResolver) j.h();
        defaults = urlResolver;
    }

}
