// Stand-in for MagicIndicator's net.lucode.hackware.magicindicator.ViewPagerHelper: shows the pager's page
// selections in the indicator.
package net.lucode.hackware.magicindicator;

import android.support.v4.view.ViewPager;

public class ViewPagerHelper {
    private ViewPagerHelper() { }

    public static void bind(final MagicIndicator magicIndicator, ViewPager viewPager) {
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override public void onPageSelected(int position) { magicIndicator.onPageSelected(position); }
        });
        magicIndicator.onPageSelected(viewPager.getCurrentItem());
    }
}
