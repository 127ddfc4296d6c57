// Stand-in for the Play services Vision API (com.google.android.gms:play-services-vision), which no registry here serves: a plain camera stand-in.
package com.google.android.gms.vision.barcode;

import android.content.Context;
import android.util.SparseArray;

import com.google.android.gms.vision.Detector;

import java.util.List;

/**
 * Finds the barcodes of the requested formats among what the camera sees.
 */
public class BarcodeDetector extends Detector<Barcode> {

    private final int formats;

    private BarcodeDetector(int formats) {
        this.formats = formats;
    }

    public static class Builder {
        private int formats;

        public Builder(Context context) {
        }

        public Builder setBarcodeFormats(int value) {
            formats = value;
            return this;
        }

        public BarcodeDetector build() {
            return new BarcodeDetector(formats);
        }
    }

    @Override
    protected SparseArray<Barcode> detect(List<Object> seen) {
        SparseArray<Barcode> found = new SparseArray<>();
        for (Object thing : seen) {
            if (thing instanceof Barcode && (formats == 0 || (((Barcode) thing).format & formats) != 0)) {
                found.append(found.size(), (Barcode) thing);
            }
        }
        return found;
    }
}
