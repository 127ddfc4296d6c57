// Stand-in for the document scanner SDK (com.geniusscansdk), which no registry serves: its licence check always refuses.
package com.geniusscansdk.scanflow;

import android.content.Intent;

import com.geniusscansdk.core.LicenseException;

public final class ScanFlow {

    static final String EXTRA_ERROR = "SCAN_ERROR_KEY";

    private ScanFlow() {
    }

    /**
     * Reads the result that ScanActivity handed back; a refusal it reported is thrown.
     */
    public static ScanResult getScanResultFromActivityResult(Intent data) throws LicenseException {
        String error = data.getStringExtra(EXTRA_ERROR);
        throw new LicenseException(error != null ? error : "The scan returned no result");
    }
}
