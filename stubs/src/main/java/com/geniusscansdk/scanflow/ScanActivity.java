// Stand-in for the document scanner SDK (com.geniusscansdk), which no registry serves: its licence check always refuses.
package com.geniusscansdk.scanflow;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.geniusscansdk.core.GeniusScanSDK;

/**
 * The scan screen. Scanning is a licensed feature: without a valid licence it ends at once and
 * hands the refusal back in its result.
 */
public class ScanActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_OK, new Intent().putExtra(ScanFlow.EXTRA_ERROR, GeniusScanSDK.LICENSE_REFUSED));
        finish();
    }
}
