// Stand-in for MagicIndicator's ...commonnavigator.indicators.LinePagerIndicator: a line along the bottom edge
// under the selected title, as wide as the title (MODE_MATCH_EDGE) or as its text (MODE_WRAP_CONTENT).
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

public class LinePagerIndicator extends View implements IPagerIndicator {
    public static final int MODE_MATCH_EDGE = 0, MODE_WRAP_CONTENT = 1;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float lineHeight;
    private int mode = MODE_MATCH_EDGE;
    private View title;

    public LinePagerIndicator(Context context) {
        super(context);
        lineHeight = 3 * context.getResources().getDisplayMetrics().density;
    }

    public void setMode(int mode) { this.mode = mode; invalidate(); }

    public void setColors(Integer... colors) {
        // Only the first colour is used, while MagicIndicator's indicator picks among the colours
        // by page position.
        if (colors.length > 0) paint.setColor(colors[0]);
        invalidate();
    }

    @Override public void onPageSelected(View selectedTitle) { title = selectedTitle; invalidate(); }

    @Override
    protected void onDraw(Canvas canvas) {
        if (title == null) return;
        float l = title.getLeft(), r = title.getRight();
        if (mode == MODE_WRAP_CONTENT && title instanceof TextView) {
            TextView t = (TextView) title;
            float w = Math.min(r - l, t.getPaint().measureText(t.getText().toString()));
            l = (l + r - w) / 2;
            r = l + w;
        }
        canvas.drawRect(l, getHeight() - lineHeight, r, getHeight(), paint);
    }
}
