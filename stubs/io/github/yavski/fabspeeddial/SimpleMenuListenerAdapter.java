// Stand-in for yavski's FabSpeedDial library, which no package registry serves: only the members this app calls.
package io.github.yavski.fabspeeddial;

import android.view.MenuItem;

import com.google.android.material.internal.NavigationMenu;

public class SimpleMenuListenerAdapter {
    // Returns whether the menu may open.
    public boolean onPrepareMenu(NavigationMenu menu) {
        return true;
    }

    public boolean onMenuItemSelected(MenuItem menuItem) {
        return false;
    }
}
