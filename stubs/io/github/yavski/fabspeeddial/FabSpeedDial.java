// Stand-in for yavski's FabSpeedDial library, which no package registry serves: only the members this app calls.
package io.github.yavski.fabspeeddial;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.google.android.material.internal.NavigationMenu;

// A button that opens the menu named by the layout's app:fabMenu attribute as a column of
// buttons, one per visible item, above it.
public class FabSpeedDial extends LinearLayout {
    private final NavigationMenu menu;
    private final LinearLayout items;
    private SimpleMenuListenerAdapter listener;

    public FabSpeedDial(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.END);
        menu = new NavigationMenu(context);
        int menuRes = attrs.getAttributeResourceValue(
                "http://schemas.android.com/apk/res-auto", "fabMenu", 0);
        if (menuRes != 0) new MenuInflater(context).inflate(menuRes, menu);
        items = new LinearLayout(context);
        items.setOrientation(VERTICAL);
        addView(items);
        // A plain ImageButton with a fixed icon stands in for the library's FloatingActionButton,
        // whose icon the layout sets.
        ImageButton fab = new ImageButton(context);
        fab.setImageResource(android.R.drawable.ic_input_add);
        fab.setOnClickListener(v -> {
            if (items.getChildCount() > 0) closeMenu();
            else open();
        });
        addView(fab);
    }

    public void setMenuListener(SimpleMenuListenerAdapter listener) {
        this.listener = listener;
    }

    private void open() {
        if (listener != null && !listener.onPrepareMenu(menu)) return;
        for (int n = 0; n < menu.size(); n++) {
            MenuItem item = menu.getItem(n);
            if (!item.isVisible()) continue;
            // Plain text buttons, unlike the library's mini floating buttons with label cards;
            // nothing is animated here.
            Button button = new Button(getContext());
            button.setText(item.getTitle());
            button.setOnClickListener(v -> {
                if (listener != null) listener.onMenuItemSelected(item);
                closeMenu();
            });
            items.addView(button);
        }
    }

    // Closes the menu.
    public void closeMenu() {
        items.removeAllViews();
    }
}
