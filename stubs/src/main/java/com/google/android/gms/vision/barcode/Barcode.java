// Stand-in for the Play services Vision API (com.google.android.gms:play-services-vision), which no registry here serves: a plain camera stand-in.
package com.google.android.gms.vision.barcode;

/**
 * A barcode: its format and the value it encodes.
 */
public class Barcode {

    public static final int EAN_13 = 32;
    public static final int EAN_8 = 64;

    public final int format;
    public final String rawValue;

    public Barcode(int format, String rawValue) {
        this.format = format;
        this.rawValue = rawValue;
    }
}
