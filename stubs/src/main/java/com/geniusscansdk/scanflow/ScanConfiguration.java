// Stand-in for the document scanner SDK (com.geniusscansdk), which no registry serves: its licence check always refuses.
package com.geniusscansdk.scanflow;

import java.io.Serializable;

public class ScanConfiguration implements Serializable {

    public enum Source { CAMERA, IMAGE, GALLERY }

    public enum MultiPageFormat { NONE, PDF, JPEG }

    public enum PdfPageSize { FIT, A4, LETTER }

    public enum FlashMode { AUTO, ON, OFF }

    public Source source = Source.CAMERA;
    public boolean multiPage = true;
    public MultiPageFormat multiPageFormat = MultiPageFormat.PDF;
    public PdfPageSize pdfPageSize = PdfPageSize.FIT;
    public int pdfMaxScanDimension;
    public boolean flashButtonHidden;
    public FlashMode defaultFlashMode = FlashMode.AUTO;
    public int backgroundColor;
    public int foregroundColor;
    public int highlightColor;
}
