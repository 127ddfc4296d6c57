// Stand-in for the PDF viewer widget (io.github.afreakyelf:Pdf-Viewer 1.x), whose 1.x API no registry here serves (2.1.1 is served but has no PdfQuality and needs Compose and Material 1.11): a view that shows each page of a PDF file.
package com.rajat.pdfviewer.util;

/**
 * How sharp pages are rendered: the factor on the view's width.
 */
public enum PdfQuality {
    FAST(1),
    NORMAL(2),
    ENHANCED(3);

    private final int ratio;

    PdfQuality(int ratio) {
        this.ratio = ratio;
    }

    public int getRatio() {
        return ratio;
    }
}
