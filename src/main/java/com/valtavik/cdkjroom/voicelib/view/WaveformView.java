/*
 * A View that draws a loaded SoundFile as one vertical bar per pixel column, scaled between guide
 * lines at mLineOffset from the top and the bottom. onDraw computes the per-column peaks lazily
 * when the cache is missing or its width differs; setSoundFile, recomputeHeights and onSizeChanged
 * clear that cache. The pixel–millisecond conversion spreads the whole duration over the current
 * width. setPlayback and setPlayFinish do not invalidate the view, so the caller must trigger a
 * redraw.
 */
package com.valtavik.cdkjroom.voicelib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.valtavik.cdkjroom.voicelib.utils.SoundFile;

import java.nio.ShortBuffer;

/**
 * 显示录好的声音波形，整段铺满控件宽度；播放时已播部分换色并画出进度线。
 * 像素与毫秒的换算按当前宽度计算。
 */
public class WaveformView extends View {
    private SoundFile mSoundFile;
    private float[] mHeights;       // 每个像素的峰值，0..1，最大者为 1
    private int mLineOffset;
    /**
     * -1 means no progress line is drawn.
     */
    private int mPlaybackPos = -1;
    private int mPlayFinish;
    private float mDensity = 1f;
    private final Paint mLinePaint = new Paint();
    private final Paint mWavePaint = new Paint();
    private final Paint mPlayedPaint = new Paint();
    private final Paint mCursorPaint = new Paint();

    public WaveformView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mLinePaint.setColor(Color.rgb(0xcc, 0xcc, 0xcc));
        mWavePaint.setColor(Color.rgb(0x33, 0x99, 0xff));
        mPlayedPaint.setColor(Color.rgb(0xff, 0x88, 0x00));
        mCursorPaint.setColor(Color.RED);
    }

    public void setLine_offset(int offset) {
        mLineOffset = offset;
        invalidate();
    }

    public void setSoundFile(SoundFile soundFile) {
        mSoundFile = soundFile;
        mHeights = null;
        mPlaybackPos = -1;
        invalidate();
    }

    /** 按新的屏幕密度重算波形高度 */
    public void recomputeHeights(float density) {
        mDensity = density;
        mHeights = null;
        mCursorPaint.setStrokeWidth(2 * density);
        invalidate();
    }

    private float msPerPixel() {
        int total = pixelsToMillisecsTotal(), w = getWidth();
        // Falls back to 10 ms per pixel when the width or the duration is 0. For example, 5000 ms
        // over 500 px is 10, so pixelsToMillisecs(250) returns 2500.
        return w > 0 && total > 0 ? (float) total / w : 10f;
    }

    public int pixelsToMillisecs(int pixels) {
        return (int) (pixels * msPerPixel());
    }

    public int pixelsToMillisecsTotal() {
        return mSoundFile == null ? 0 : mSoundFile.getDurationMillis();
    }

    public int millisecsToPixels(int msecs) {
        return (int) (msecs / msPerPixel());
    }

    /** 进度线的位置（像素），-1 为不显示 */
    public void setPlayback(int pos) {
        mPlaybackPos = pos;
    }

    /** 1：已播放到结尾，0：未结束 */
    public void setPlayFinish(int flag) {
        mPlayFinish = flag;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mHeights = null;
    }

    private void computeHeights(int width) {
        mHeights = new float[width];
        int channels = mSoundFile.getChannels(), frames = mSoundFile.getNumSamples();
        ShortBuffer samples = mSoundFile.getSamples();
        float max = 0;
        for (int x = 0; x < width; x++) {
            // Column x covers frames from frames*x/width up to frames*(x+1)/width. With 1000
            // frames over 300 px, column 0 covers frames 0..2 and column 1 covers 3..5; when
            // frames are fewer than pixels, some columns are empty and get 0.
            int from = (int) ((long) frames * x / width), to = (int) ((long) frames * (x + 1) / width);
            int peak = 0;
            for (int i = from * channels; i < to * channels; i++) {
                // Takes the largest absolute value across all channels, since the samples are
                // interleaved.
                peak = Math.max(peak, Math.abs(samples.get(i)));
            }
            mHeights[x] = peak;
            max = Math.max(max, peak);
        }
        // Normalised so the loudest column is 1; an all-silent file keeps every column at zero.
        for (int x = 0; x < width && max > 0; x++) {
            mHeights[x] /= max;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth(), h = getHeight(), mid = h / 2;
        canvas.drawLine(0, mLineOffset, w, mLineOffset, mLinePaint);
        canvas.drawLine(0, h - mLineOffset, w, h - mLineOffset, mLinePaint);
        canvas.drawLine(0, mid, w, mid, mLinePaint);
        if (mSoundFile == null || w <= 0) {
            return;
        }
        if (mHeights == null || mHeights.length != w) {
            computeHeights(w);
        }
        // Bars can reach from the middle to the guide lines, with at least 1 px of range.
        float amp = Math.max(1, mid - mLineOffset);
        // A finish flag of 1 hides the played colour and the cursor even when a position is set.
        boolean playing = mPlaybackPos >= 0 && mPlayFinish == 0;
        for (int x = 0; x < w; x++) {
            // A minimum half-height of mDensity pixels keeps silent columns visible as a thin bar.
            float y = Math.max(mDensity, mHeights[x] * amp);
            canvas.drawLine(x, mid - y, x, mid + y, playing && x < mPlaybackPos ? mPlayedPaint : mWavePaint);
        }
        if (playing) {
            canvas.drawLine(mPlaybackPos, 0, mPlaybackPos, h, mCursorPaint);
        }
    }
}
