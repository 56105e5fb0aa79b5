// Stand-in for MagicIndicator's ...buildins.commonnavigator.CommonNavigator: a tab strip, the adapter's titles in a
// horizontal row (equal widths in adjust mode) with the adapter's indicator drawn over it.
package net.lucode.hackware.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

public class CommonNavigator extends FrameLayout {
    private final LinearLayout titles;
    private boolean adjustMode;
    private IPagerIndicator indicator;
    private int selected = -1;

    public CommonNavigator(Context context) {
        super(context);
        titles = new LinearLayout(context);
        titles.setOrientation(LinearLayout.HORIZONTAL);
    }

    public void setAdjustMode(boolean adjustMode) { this.adjustMode = adjustMode; }

    public void setAdapter(CommonNavigatorAdapter adapter) {
        removeAllViews();
        titles.removeAllViews();
        addView(titles, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        int n = adapter.getCount();
        for (int i = 0; i < n; i++) {
            View t = (View) adapter.getTitleView(getContext(), i);
            // Outside adjust mode this row does not scroll, unlike MagicIndicator's, which sits in
            // a horizontal scroll view.
            titles.addView(t, adjustMode ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        indicator = adapter.getIndicator(getContext());
        if (indicator instanceof View)
            addView((View) indicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        int s = selected < 0 ? 0 : selected;
        selected = -1;
        if (n > 0) onPageSelected(Math.min(s, n - 1));
    }

    /** Marks the title of the selected page and moves the indicator under it. */
    public void onPageSelected(int position) {
        int n = titles.getChildCount();
        if (position < 0 || position >= n) return;
        selected = position;
        for (int i = 0; i < n; i++) {
            IPagerTitleView t = (IPagerTitleView) titles.getChildAt(i);
            if (i == position) t.onSelected(i, n); else t.onDeselected(i, n);
        }
        // The indicator jumps here, while MagicIndicator's also follows the pager as it is
        // dragged.
        if (indicator != null) indicator.onPageSelected(titles.getChildAt(position));
    }
}
