// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart), which no registry here serves: plain views and data classes that keep what they are given.
package com.github.mikephil.charting.data;

public class PieEntry extends Entry {

    private final String label;

    public PieEntry(float value) {
        this(value, null);
    }

    public PieEntry(float value, String label) {
        super(0f, value, null);
        this.label = label;
    }

    public String getLabel() {
        return label;
    }
}
