/*
 * Fills an MPAndroidChart PieChart with one slice per value and styles it as a ring with centre
 * text and a legend on the right. showChart pairs floats[i] with strs[i] by index and builds the
 * data set. It asks getColors for one colour per slice, then applies the data, the legend and a
 * one-second animation. getColors cycles a fixed nine-colour palette, so any slice count gets
 * colours.
 */
package com.valtavik.cdkjroom.utils;

import android.content.Context;
import android.graphics.Color;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;

import java.util.ArrayList;

public class PieChartUtils {


    /**
     *  用于在饼状图中心显示一个已省略的字符串， (格式为:    str:values)
     * @param floats (显示数据)
     * @param strs   (显示的字体顺序 与flots相匹配)
     */
    public static void showChart(Context context, float[] floats, String[] strs, PieChart pieChart,float total,String showStr) {
        String[] names = strs;
        float[] values = floats;
        ArrayList<String> xValues = new ArrayList<String>();
        //饼图上显示的数据  list
        ArrayList<Entry> yValues = new ArrayList<Entry>();
        // The loop length comes from floats, so strs must have at least as many entries or
        // names[i] throws; the entry index i ties each slice to its label.
        for (int i = 0;i < values.length; i++){
            yValues.add(new Entry(values[i], i));
            xValues.add(names[i]);
        }

        //设置绘制饼图的数据
        PieDataSet dataSet = new PieDataSet(yValues, "");
        //设置饼颜色之间的距离
        dataSet.setSliceSpace(1f);
        //获取想要的颜色
        dataSet.setColors(getColors(yValues.size()));
        // densityDpi / 160 is the screen density factor: at 480 dpi scale is 3, so the selection
        // shift becomes 5 * 3 = 15.
        final float scale = context.getResources().getDisplayMetrics().densityDpi / 160f;
        dataSet.setSelectionShift(5 * scale);

        // The label list and the data set are matched by entry index.
        PieData pieData = new PieData(xValues, dataSet);
        pieChart.setHoleColorTransparent(true);
        // Hole radius 60 and translucent circle 64 are percentages of the chart radius, which
        // leaves a thin translucent band between the hole and the slices.
        pieChart.setHoleRadius(60);
        pieChart.setTransparentCircleRadius(64);
        //默认描述，会显示在图表的右下方没多大用
        pieChart.setDescription(showStr);
        // 显示文本在图表中间，默认显示图表描述
        pieChart.setDrawCenterText(true);
        // 设置是否绘制圆孔
        pieChart.setDrawHoleEnabled(true);
        // 设置饼图初始旋转的角度 Set the angle of the first Entry drawn. Default is -90
        pieChart.setRotationAngle(90);
        // 设置饼图可以旋转
        pieChart.setRotationEnabled(true);
        // 显示数据在圆点的圈还是圈里显示百分比
        pieChart.setUsePercentValues(false);
        // 饼图中心显示默认字符
        pieChart.setCenterText("总收益:"+total);
        pieChart.setData(pieData);
        /**
         * 设置图例
         */
        Legend mLegend = pieChart.getLegend();
//        设置显示类型，显示在下面还是右边或左边
        mLegend.setPosition(Legend.LegendPosition.RIGHT_OF_CHART);
        mLegend.setXEntrySpace(7);
        mLegend.setYEntrySpace(5);

        // Animates 1000 ms on each axis once the data and legend are set.
        pieChart.animateXY(1000, 1000);
    }


    /**
     * Returns exactly count colours in palette order; a count of 0 gives an empty list.
     */
    private static ArrayList<Integer> getColors(int count) {
        int[] colors = {Color.parseColor("#FF6203"), Color.parseColor("#FF9104"),
                Color.parseColor("#30B3FF"), Color.parseColor("#00FA9A"),
                Color.parseColor("#228B22"), Color.parseColor("#6B8E23"),
                Color.parseColor("#800000"), Color.parseColor("#8B0000"),
                Color.parseColor("#D2691E")};
        // Above nine slices the palette is doubled to 18 by repeating the same nine colours; for
        // example index 12 maps to colours[12 % 9], the fourth colour.
        if (count > 9) {
            int[] newColor = new int[colors.length * 2];
            for (int i = 0; i < newColor.length; i++) {
                newColor[i] = colors[i % 9];
            }
            colors = newColor;
        }
        ArrayList<Integer> colorS = new ArrayList<Integer>();
        // Past the palette length in use (9, or 18 after repeating) the colours repeat again.
        for (int i = 0; i < count; i++) {
            colorS.add(colors[i % colors.length]);
        }
        return colorS;
    }
}
