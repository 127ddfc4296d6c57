// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart), which no registry here serves: plain views and data classes that keep what they are given.
package com.github.mikephil.charting.data;

import java.util.List;

public class BarDataSet extends DataSet<BarEntry> {

    public BarDataSet(List<BarEntry> entries, String label) {
        super(entries, label);
    }
}
