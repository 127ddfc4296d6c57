// Stand-in for the document scanner SDK (com.geniusscansdk), which no registry serves: its licence check always refuses.
package com.geniusscansdk.ocr;

public class OcrResult {

    /**
     * The recognised text with its position on the page, as the PDF generator takes it.
     */
    public final String textLayout;

    public OcrResult(String textLayout) {
        this.textLayout = textLayout;
    }
}
