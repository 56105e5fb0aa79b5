// Stand-in for MagicIndicator's ...commonnavigator.abs.IPagerIndicator: a marker drawn under the selected title.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.view.View;

public interface IPagerIndicator {
    /** The title view of the selected page (laid out in the indicator's own coordinates). */
    void onPageSelected(View selectedTitle);
}
