// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart), which no registry here serves: plain views and data classes that keep what they are given.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class DataSet<T extends Entry> {

    private final List<T> entries;
    private final String label;
    private final List<Integer> colors = new ArrayList<>();

    public DataSet(List<T> entries, String label) {
        this.entries = entries != null ? new ArrayList<>(entries) : new ArrayList<>();
        this.label = label;
    }

    public void setColor(int color) {
        colors.clear();
        colors.add(color);
    }

    public void setColors(List<Integer> values) {
        colors.clear();
        colors.addAll(values);
    }

    /**
     * The colour of the entry at the index; the colours repeat when there are fewer than entries.
     */
    public int getColor(int index) {
        return colors.isEmpty() ? 0 : colors.get(index % colors.size());
    }

    public int getEntryCount() {
        return entries.size();
    }

    public List<T> getEntries() {
        return Collections.unmodifiableList(entries);
    }

    /**
     * The highest y value, or -Float.MAX_VALUE without entries.
     */
    public float getYMax() {
        float max = -Float.MAX_VALUE;
        for (T entry : entries) {
            max = Math.max(max, entry.getY());
        }
        return max;
    }

    public String getLabel() {
        return label;
    }
}
