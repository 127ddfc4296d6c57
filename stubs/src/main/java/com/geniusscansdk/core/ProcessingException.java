// Stand-in for the document scanner SDK (com.geniusscansdk), which no registry serves: its licence check always refuses.
package com.geniusscansdk.core;

public class ProcessingException extends Exception {

    public ProcessingException(String message) {
        super(message);
    }
}
