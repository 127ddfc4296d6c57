// Stand-in for the document scanner SDK (com.geniusscansdk), which no registry serves: its licence check always refuses.
package com.geniusscansdk.pdf;

import com.geniusscansdk.core.GeniusScanSDK;
import com.geniusscansdk.core.LicenseException;
import com.geniusscansdk.core.Logger;

public class PDFGenerator {

    private PDFGenerator() {
    }

    /**
     * PDF generation is a licensed feature; without a valid licence it refuses.
     */
    public static PDFGenerator createWithDocument(PDFDocument document, PDFGeneratorConfiguration configuration, Object options, Logger logger) throws LicenseException {
        throw new LicenseException(GeniusScanSDK.LICENSE_REFUSED);
    }

    public PDFGeneratorError generatePDF(String outputPath) {
        return PDFGeneratorError.INTERNAL;
    }
}
