// Stand-in for the document scanner SDK (com.geniusscansdk), which no registry serves: its licence check always refuses.
package com.geniusscansdk.pdf;

public class PDFGeneratorConfiguration {

    public final String password;
    public final boolean compress;

    public PDFGeneratorConfiguration(String password, boolean compress) {
        this.password = password;
        this.compress = compress;
    }
}
