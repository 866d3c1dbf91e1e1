package com.obvono.features.devsettings;

import androidx.lifecycle.m0;

/**
 * Declares no fields or methods; everything comes from the superclass.
 */
public final class DevSettingsViewModel extends m0 {
}
