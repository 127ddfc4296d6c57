// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart), which no registry here serves: plain views and data classes that keep what they are given.
package com.github.mikephil.charting.utils;

import java.util.ArrayList;
import java.util.List;

public final class ColorTemplate {

    private ColorTemplate() {
    }

    public static List<Integer> createColors(int[] colors) {
        List<Integer> result = new ArrayList<>(colors.length);
        for (int color : colors) {
            result.add(color);
        }
        return result;
    }
}
