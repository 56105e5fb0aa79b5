// Stand-in for MPAndroidChart 2.x's com.github.mikephil.charting.data.PieData: slice names plus one data set.
package com.github.mikephil.charting.data;

import java.util.List;

/**
 * size, value, name, color and sliceSpace exist only in this stub; MPAndroidChart's PieData has
 * none of them.
 */
public class PieData {
    private final List<String> xVals;
    private final PieDataSet dataSet;

    public PieData(List<String> xVals, PieDataSet dataSet) { this.xVals = xVals; this.dataSet = dataSet; }

    public int size() { return dataSet.entries.size(); }
    public float value(int i) { return dataSet.entries.get(i).getVal(); }
    public String name(int i) { Entry e = dataSet.entries.get(i); return e.getXIndex() < xVals.size() ? xVals.get(e.getXIndex()) : ""; }
    public int color(int i) { return dataSet.colors.isEmpty() ? 0xFF888888 : dataSet.colors.get(i % dataSet.colors.size()); }
    public float sliceSpace() { return dataSet.sliceSpace; }
}
