/*
 * ViewModel with no members of its own, adding nothing to the lifecycle base class.
 */
package com.obvono.features.devsettings;

import androidx.lifecycle.ViewModel;

public final class DevSettingsViewModel extends ViewModel {
}
