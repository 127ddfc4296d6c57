// Stand-in for the document scanner SDK (com.geniusscansdk), which no registry serves: its licence check always refuses.
package com.geniusscansdk.ocr;

public class OcrException extends Exception {

    public OcrException(String message) {
        super(message);
    }
}
