// Stand-in for MagicIndicator's ...commonnavigator.titles.ColorTransitionPagerTitleView: the colour changes when
// the page is selected (no blending while the pager is dragged).
package net.lucode.hackware.magicindicator.buildins.commonnavigator.titles;

import android.content.Context;

public class ColorTransitionPagerTitleView extends SimplePagerTitleView {
    public ColorTransitionPagerTitleView(Context context) { super(context); }
}
