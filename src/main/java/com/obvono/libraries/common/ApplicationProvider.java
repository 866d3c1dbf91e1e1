package com.obvono.libraries.common;

import androidx.health.connect.client.records.i;

import com.obvono.features.devsettings.localstorage.BaseUrlProvider;
import com.obvono.libraries.logging.LevelLogger;
import com.obvono.libraries.network.NetworkMonitor;
import com.obvono.webdoctor.NuaApplication;

import kotlin.collections.m;
import kotlin.e;
import kotlin.jvm.functions.Function0;

/**
 * One Function0 serving several providers; kind selects the result, and any value other than 0, 1
 * or 2 takes the default branch.
 */
public final class ApplicationProvider implements Function0 {
    public final int kind;
    public final NuaApplication application;

    public ApplicationProvider(NuaApplication application, int kind) {
        this.kind = kind;
        this.application = application;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        NuaApplication application = this.application;
        switch (kind) {
            case 0:
                return i.e(application.appUrl);
            case 1: {
                Object[] parameters = {(LevelLogger) ((e) application.lazyLogger).getValue()};
                return new org.koin.core.parameter.a(2, m.L(parameters));
            }
            case 2: {
                // The resulting parameter list follows this array order exactly, so reordering
                // changes which value each position holds.
                Object[] parameters = {application.mainDependencies, application.mainCallbacks, application.mainSettings,
                        (BaseUrlProvider) ((e) application.lazyBaseUrlProvider).getValue(),
                        (NetworkMonitor) ((e) application.lazyNetworkMonitor).getValue()};
                return new org.koin.core.parameter.a(2, m.L(parameters));
            }
            default: {
                Object[] parameters = new Object[5];
                parameters[0] = application.screenDependencies;
                parameters[1] = application.screenCallbacks;
                parameters[2] = application.screenSettings;
                // Slots 3 and 4 both hold Boolean.FALSE; the chained assignment sets index 4 from
                // index 3.
                parameters[4] = parameters[3] = Boolean.FALSE;
                return new org.koin.core.parameter.a(2, m.L(parameters));
            }
        }
    }
}
