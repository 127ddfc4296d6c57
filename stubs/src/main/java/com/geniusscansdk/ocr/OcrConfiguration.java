// Stand-in for the document scanner SDK (com.geniusscansdk), which no registry serves: its licence check always refuses.
package com.geniusscansdk.ocr;

import java.io.File;
import java.util.List;

public class OcrConfiguration {

    public final List<String> languages;
    public final File trainedDataPath;

    public OcrConfiguration(List<String> languages, File trainedDataPath) {
        this.languages = languages;
        this.trainedDataPath = trainedDataPath;
    }
}
