// Stand-in for MPAndroidChart 2.x's com.github.mikephil.charting.charts.PieChart: a plain renderer that keeps the
// data and draws the slices, the hole with the centre text, the description and a legend. No animation.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;

public class PieChart extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Legend legend = new Legend();
    private final float density;
    private PieData data;
    private boolean holeTransparent, drawHole = true, drawCenterText = true;
    private float holeRadius = 50, transparentCircleRadius = 55, rotationAngle = 270;
    /**
     * Defaults to empty here, so no description shows until one is set; MPAndroidChart 2.x starts
     * with the text "Description".
     */
    private String description = "";
    private CharSequence centerText;

    public PieChart(Context context) { this(context, null); }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
    }

    public void setHoleColorTransparent(boolean transparent) { holeTransparent = transparent; invalidate(); }
    public void setHoleRadius(float percent) { holeRadius = percent; invalidate(); }
    public void setTransparentCircleRadius(float percent) { transparentCircleRadius = percent; invalidate(); }
    public void setDescription(String text) { description = text == null ? "" : text; invalidate(); }
    public void setDrawCenterText(boolean enabled) { drawCenterText = enabled; invalidate(); }
    public void setDrawHoleEnabled(boolean enabled) { drawHole = enabled; invalidate(); }
    public void setRotationAngle(float angle) { rotationAngle = angle; invalidate(); }
    /** Touch rotation is not offered by this stand-in. */
    public void setRotationEnabled(boolean enabled) { }
    /** Slice values are not printed by this stand-in, as percentages or otherwise. */
    public void setUsePercentValues(boolean enabled) { }
    public void setCenterText(CharSequence text) { centerText = text; invalidate(); }
    public void setData(PieData data) { this.data = data; invalidate(); }
    public Legend getLegend() { return legend; }
    /** Draws the final state at once. */
    public void animateXY(int durationX, int durationY) { invalidate(); }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth(), h = getHeight(), text = 12 * density;
        paint.setTextSize(text);
        float legendW = 0;
        int n = data == null ? 0 : data.size();
        if (legend.getPosition() == Legend.LegendPosition.RIGHT_OF_CHART)
            for (int i = 0; i < n; i++) legendW = Math.max(legendW, text * 1.5f + paint.measureText(data.name(i)));
        float chartW = w - legendW, r = Math.max(0, Math.min(chartW, h - 2.5f * text) / 2 - 4 * density);
        float cx = chartW / 2, cy = (h - 2.5f * text) / 2;
        RectF oval = new RectF(cx - r, cy - r, cx + r, cy + r);
        float total = 0;
        for (int i = 0; i < n; i++) total += Math.max(0, data.value(i));
        float angle = rotationAngle;
        paint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < n && total > 0; i++) {
            float sweep = 360f * Math.max(0, data.value(i)) / total;
            paint.setColor(data.color(i));
            canvas.drawArc(oval, angle, Math.max(0, sweep - (n > 1 ? data.sliceSpace() : 0)), true, paint);
            angle += sweep;
        }
        // The translucent ring is drawn only when the hole is set transparent, and the hole itself
        // is painted white either way; MPAndroidChart draws the ring whenever its radius exceeds
        // the hole's, and a transparent hole there lets what lies behind the chart show through.
        if (drawHole) {
            if (!holeTransparent) { paint.setColor(Color.WHITE); canvas.drawCircle(cx, cy, r * holeRadius / 100, paint); }
            else {
                paint.setColor(Color.argb(100, 255, 255, 255));
                canvas.drawCircle(cx, cy, r * transparentCircleRadius / 100, paint);
                paint.setColor(Color.WHITE);
                canvas.drawCircle(cx, cy, r * holeRadius / 100, paint);
            }
        }
        paint.setColor(Color.DKGRAY);
        paint.setTextAlign(Paint.Align.CENTER);
        if (drawCenterText && centerText != null) canvas.drawText(centerText.toString(), cx, cy + text / 3, paint);
        paint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(description, w - 2 * density, h - 2 * density, paint);
        paint.setTextAlign(Paint.Align.LEFT);
        boolean right = legend.getPosition() == Legend.LegendPosition.RIGHT_OF_CHART;
        float x = right ? chartW : 2 * density, y = right ? cy - n * (text + legend.getYEntrySpace() * density) / 2 : h - text - 4 * density;
        for (int i = 0; i < n; i++) {
            paint.setColor(data.color(i));
            canvas.drawRect(x, y - text * 0.8f, x + text * 0.8f, y, paint);
            paint.setColor(Color.DKGRAY);
            canvas.drawText(data.name(i), x + text * 1.2f, y, paint);
            if (right) y += text + legend.getYEntrySpace() * density;
            else x += text * 1.2f + paint.measureText(data.name(i)) + legend.getXEntrySpace() * density;
        }
    }
}
