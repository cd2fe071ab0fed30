// Stand-in for MFlisar's GDPRDialog library, which no package registry serves: only the members this app calls.
package com.michaelflisar.gdprdialog;

import com.michaelflisar.gdprdialog.helper.GDPRPreperationData;

public class GDPR {
    public interface IGDPRCallback {
        void onConsentInfoUpdate(GDPRConsentState consentState, boolean isNewState);

        void onConsentNeedsToBeRequested(GDPRPreperationData data);
    }
}
