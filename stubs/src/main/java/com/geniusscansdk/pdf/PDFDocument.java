// Stand-in for the document scanner SDK (com.geniusscansdk), which no registry serves: its licence check always refuses.
package com.geniusscansdk.pdf;

import java.util.Date;
import java.util.List;

public class PDFDocument {

    public final String title;
    public final String author;
    public final String keywords;
    public final Date modificationDate;
    public final Date creationDate;
    public final List<PDFPage> pages;

    public PDFDocument(String title, String author, String keywords, Date modificationDate, Date creationDate, List<PDFPage> pages) {
        this.title = title;
        this.author = author;
        this.keywords = keywords;
        this.modificationDate = modificationDate;
        this.creationDate = creationDate;
        this.pages = pages;
    }
}
