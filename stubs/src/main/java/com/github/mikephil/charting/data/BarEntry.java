// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart), which no registry here serves: plain views and data classes that keep what they are given.
package com.github.mikephil.charting.data;

public class BarEntry extends Entry {

    public BarEntry(float x, float y, Object data) {
        super(x, y, data);
    }
}
