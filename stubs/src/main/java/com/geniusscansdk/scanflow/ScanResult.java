// Stand-in for the document scanner SDK (com.geniusscansdk), which no registry serves: its licence check always refuses.
package com.geniusscansdk.scanflow;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ScanResult {

    public static class Scan {
        public File enhancedImageFile;
    }

    public File pdfFile;
    public List<Scan> scans = new ArrayList<>();
}
