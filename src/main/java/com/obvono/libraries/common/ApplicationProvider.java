/*
 * Supplies Koin definition parameters read from NuaApplication, with kind choosing the set; values
 * are read again on each invoke. Kind 0 gives the app URL and kind 1 the logger. Kind 2 gives the
 * Matomo URL and site id, the server URL, local storage and the network monitor. Any other kind
 * gives the logo ids, the enabled flag and two FALSE values.
 */
package com.obvono.libraries.common;

import com.obvono.webdoctor.NuaApplication;

import kotlin.jvm.functions.Function0;

import org.koin.core.parameter.ParametersHolder;
import org.koin.core.parameter.ParametersHolderKt;

public final class ApplicationProvider implements Function0<ParametersHolder> {
    public final int kind;
    public final NuaApplication application;

    public ApplicationProvider(NuaApplication application, int kind) {
        this.kind = kind;
        this.application = application;
    }

    @Override // kotlin.jvm.functions.Function0
    public final ParametersHolder invoke() {
        switch (kind) {
            case 0:
                return ParametersHolderKt.parametersOf(application.getAppUrl());
            case 1: {
                // getValue makes the lazy create the logger at this call if it has not been
                // created already.
                Object[] parameters = {application.getLoggerLazy().getValue()};
                return ParametersHolderKt.parametersOf(parameters);
            }
            case 2: {
                Object[] parameters = {application.getMatomoUrl(), application.getMatomoSiteId(), application.getServerUrl(),
                        application.getLocalStorageLazy().getValue(),
                        application.getNetworkMonitorLazy().getValue()};
                return ParametersHolderKt.parametersOf(parameters);
            }
            default: {
                Object[] parameters = new Object[5];
                parameters[0] = application.getLogoResId();
                parameters[1] = application.getHealthConnectLogoResId();
                parameters[2] = application.getEnabled();
                // Slots 3 and 4 both get FALSE; the chained assignment fills slot 3 first.
                parameters[4] = parameters[3] = Boolean.FALSE;
                return ParametersHolderKt.parametersOf(parameters);
            }
        }
    }
}
