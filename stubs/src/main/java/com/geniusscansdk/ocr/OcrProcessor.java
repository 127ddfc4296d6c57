// Stand-in for the document scanner SDK (com.geniusscansdk), which no registry serves: its licence check always refuses.
package com.geniusscansdk.ocr;

import android.content.Context;

import com.geniusscansdk.core.GeniusScanSDK;
import com.geniusscansdk.core.LicenseException;
import com.geniusscansdk.core.ProcessingException;

import java.io.File;

public class OcrProcessor {

    /**
     * Text recognition is a licensed feature; without a valid licence it refuses to start.
     */
    public OcrProcessor(Context context, OcrConfiguration configuration, OCREngineProgressListener listener) throws LicenseException {
        throw new LicenseException(GeniusScanSDK.LICENSE_REFUSED);
    }

    public OcrResult processImage(File image) throws OcrException, ProcessingException {
        throw new ProcessingException(GeniusScanSDK.LICENSE_REFUSED);
    }
}
