// Stand-in for the document scanner SDK (com.geniusscansdk), which no registry serves: its licence check always refuses.
package com.geniusscansdk.pdf;

public class PDFPage {

    public final String imagePath;
    public final PDFSize size;
    public final String textLayout;

    public PDFPage(String imagePath, PDFSize size, String textLayout) {
        this.imagePath = imagePath;
        this.size = size;
        this.textLayout = textLayout;
    }
}
