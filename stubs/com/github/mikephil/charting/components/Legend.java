// Stand-in for MPAndroidChart 2.x's com.github.mikephil.charting.components.Legend: where the slice names go.
package com.github.mikephil.charting.components;

public class Legend {
    public enum LegendPosition { RIGHT_OF_CHART }

    private LegendPosition position; // null: below the chart
    private float xEntrySpace = 6, yEntrySpace = 0;

    public void setPosition(LegendPosition position) { this.position = position; }
    public LegendPosition getPosition() { return position; }
    public void setXEntrySpace(float space) { xEntrySpace = space; }
    public void setYEntrySpace(float space) { yEntrySpace = space; }
    public float getXEntrySpace() { return xEntrySpace; }
    public float getYEntrySpace() { return yEntrySpace; }
}
