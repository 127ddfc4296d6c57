// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart), which no registry here serves: plain views and data classes that keep what they are given.
package com.github.mikephil.charting.interfaces.datasets;

public interface IPieDataSet {

    int getEntryCount();
}
