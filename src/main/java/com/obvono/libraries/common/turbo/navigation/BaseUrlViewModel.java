/*
 * Holds the JavaScript bridge it is given and reads the base URL once, at construction. Later
 * changes from the provider are not seen by this instance, unlike MainViewModel, which re-reads
 * the base URL on each check.
 */
package com.obvono.libraries.common.turbo.navigation;

import androidx.lifecycle.ViewModel;

import com.obvono.features.devsettings.localstorage.BaseUrlProvider;
import com.obvono.libraries.common.main.JavascriptBridge;

public final class BaseUrlViewModel extends ViewModel {

    public final JavascriptBridge javascriptBridge;
    public final String baseUrl;

    public BaseUrlViewModel(BaseUrlProvider baseUrlProvider, JavascriptBridge javascriptBridge) {
        this.javascriptBridge = javascriptBridge;
        this.baseUrl = baseUrlProvider.getBaseUrl();
    }
}
