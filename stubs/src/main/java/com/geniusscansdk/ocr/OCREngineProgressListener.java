// Stand-in for the document scanner SDK (com.geniusscansdk), which no registry serves: its licence check always refuses.
package com.geniusscansdk.ocr;

public interface OCREngineProgressListener {

    /**
     * Progress of the current page in percent.
     */
    void updateProgress(int progress);
}
