// Stand-in for the document scanner SDK (com.geniusscansdk), which no registry serves: its licence check always refuses.
package com.geniusscansdk.pdf;

/**
 * A page size in inches; a height of 0 follows the image's aspect ratio.
 */
public class PDFSize {

    public final double width;
    public final double height;

    public PDFSize(double width, double height) {
        this.width = width;
        this.height = height;
    }
}
