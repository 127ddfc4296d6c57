// Stand-in for the document scanner SDK (com.geniusscansdk), which no registry serves: its licence check always refuses.
package com.geniusscansdk.core;

public class LicenseException extends Exception {

    public LicenseException(String message) {
        super(message);
    }
}
