// Stand-in for MPAndroidChart 2.x's com.github.mikephil.charting.data.PieDataSet: slice values and colours.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

public class PieDataSet {
    final List<Entry> entries;
    final String label;
    List<Integer> colors = new ArrayList<>();
    float sliceSpace, selectionShift;

    public PieDataSet(List<Entry> entries, String label) { this.entries = entries; this.label = label; }

    public void setSliceSpace(float degrees) { sliceSpace = degrees; }
    public void setColors(List<Integer> colors) { this.colors = colors; }
    /**
     * Stored only; nothing here ever highlights a slice, so it never applies.
     */
    public void setSelectionShift(float shift) { selectionShift = shift; }
}
