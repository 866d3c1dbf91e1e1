/*
 * Switch table for MenuItemType with one int per constant; only slot 1 is set, to 1, and the rest
 * stay 0.
 */
package com.obvono.libraries.common.menu;

import com.obvono.libraries.common.menu.model.MenuItemType;

public abstract class MenuTypeIndexMap {
    public static final int[] $SwitchMap$com$obvono$libraries$common$menu$model$MenuItemType;

    static {
        int[] indexes = new int[MenuItemType.values().length];
        // If NORMAL is missing at run time, the error is swallowed and every slot stays 0.
        try {
            MenuItemType type = MenuItemType.NORMAL;
            indexes[1] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        $SwitchMap$com$obvono$libraries$common$menu$model$MenuItemType = indexes;
    }

}
