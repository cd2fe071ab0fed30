/*
 * Shows a static layout under a toolbar set as the action bar, whose up arrow finishes the
 * activity.
 */
package com.valredor;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import be.classic.oldphoneringtones.com.R;

/**
 * The help screen that InformationsFragment opens: its text under a toolbar whose back arrow
 * closes it.
 */
public class InformationsHelp extends AppCompatActivity {

    /**
     * Subclasses override this to show another layout with the same setup; that layout must
     * contain toolbar_informations.
     */
    protected int layout() {
        return R.layout.informations_help;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layout());
        setSupportActionBar(findViewById(R.id.toolbar_informations));
        // The action bar is non-null here only because the line above set the toolbar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
