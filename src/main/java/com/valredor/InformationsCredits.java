/*
 * Reuses the help screen's toolbar and back handling and only swaps in the credits layout.
 */
package com.valredor;

import be.classic.oldphoneringtones.com.R;

/**
 * The credits screen that InformationsFragment opens, built like the help screen.
 */
public class InformationsCredits extends InformationsHelp {

    @Override
    protected int layout() {
        return R.layout.informations_credits;
    }
}
