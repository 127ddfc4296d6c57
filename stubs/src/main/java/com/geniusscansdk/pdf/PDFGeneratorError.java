// Stand-in for the document scanner SDK (com.geniusscansdk), which no registry serves: its licence check always refuses.
package com.geniusscansdk.pdf;

public enum PDFGeneratorError {
    SUCCESS,
    INTERNAL,
    FILENOTFOUND,
    PROCESSORERROR,
    INVALIDPAGESIZE,
    INVALIDPASSWORD,
    CODEINVALIDINPUT
}
