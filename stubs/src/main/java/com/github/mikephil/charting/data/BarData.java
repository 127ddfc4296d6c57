// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart), which no registry here serves: plain views and data classes that keep what they are given.
package com.github.mikephil.charting.data;

public class BarData extends ChartData<BarDataSet> {

    private float barWidth = 0.85f;

    public BarData(BarDataSet set) {
        super(set);
    }

    /**
     * The width of each bar, in units of the x axis.
     */
    public void setBarWidth(float width) {
        barWidth = width;
    }
}
