// Stand-in for the document scanner SDK (com.geniusscansdk), which no registry serves: its licence check always refuses.
package com.geniusscansdk.core;

import android.content.Context;

public final class GeniusScanSDK {

    public static final String LICENSE_REFUSED = "The document scanner licence was refused: no licence is valid for this stand-in";

    private GeniusScanSDK() {
    }

    /**
     * Checks the licence key. This stand-in accepts none, so it always throws.
     */
    public static void init(Context context, String licenseKey) throws LicenseException {
        throw new LicenseException(LICENSE_REFUSED);
    }
}
