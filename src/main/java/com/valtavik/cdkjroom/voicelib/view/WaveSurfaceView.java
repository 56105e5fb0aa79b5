/*
 * A SurfaceView that draws an idle frame of three grey lines whenever its surface is created or
 * resized. One line sits line_off pixels from the top, one line_off from the bottom, and one at
 * the vertical middle. The view registers itself as the holder callback in the constructor and
 * draws nothing else.
 */
package com.valtavik.cdkjroom.voicelib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * 录音时画波形的 SurfaceView（WaveCanvas 往上画）；空闲时画出上下边线（距边 line_off）和中线。
 */
public class WaveSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
    private int line_off;
    private final Paint paint = new Paint();

    public WaveSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.rgb(0xcc, 0xcc, 0xcc));
        paint.setStrokeWidth(1);
        getHolder().addCallback(this);
    }

    /**
     * Takes effect at the next surface creation or change; nothing is redrawn here.
     */
    public void setLine_off(int line_off) {
        this.line_off = line_off;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        drawFrame(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        drawFrame(holder);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    private void drawFrame(SurfaceHolder holder) {
        Canvas canvas = holder.lockCanvas();
        // lockCanvas returns null when the surface is not ready, and the frame is then skipped.
        if (canvas == null) {
            return;
        }
        int w = getWidth(), h = getHeight();
        // Clears the whole surface to transparent before the lines are drawn.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        canvas.drawLine(0, line_off, w, line_off, paint);
        canvas.drawLine(0, h - line_off, w, h - line_off, paint);
        canvas.drawLine(0, h / 2, w, h / 2, paint);
        holder.unlockCanvasAndPost(canvas);
    }
}
