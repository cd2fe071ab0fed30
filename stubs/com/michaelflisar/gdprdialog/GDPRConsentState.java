// Stand-in for MFlisar's GDPRDialog library, which no package registry serves: only the members this app calls.
package com.michaelflisar.gdprdialog;

public class GDPRConsentState {
}
