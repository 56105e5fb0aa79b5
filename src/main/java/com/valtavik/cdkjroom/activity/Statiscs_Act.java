/*
 * Builds a screen with four swipeable statistics pages under a tab strip. The `titles` and `pages`
 * lists are filled in matching order, so tab i and page i belong together. The tab strip draws a
 * title per entry in `titles`, and the pager shows the fragment at the same index in `pages`.
 * `ViewPagerHelper` links the two, so swiping moves the indicator and tapping a title changes the
 * page. ButterKnife binds the views in `onCreate` and releases them in `onDestroy`.
 */
package com.valtavik.cdkjroom.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.valtavik.cdkjroom.R;

import java.util.ArrayList;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

public class Statiscs_Act extends AppCompatActivity implements View.OnClickListener {

    @BindView(R.id.title_back)
    ImageView titleBack;
    @BindView(R.id.title_text)
    TextView titleText;
    @BindView(R.id.viewPager)
    ViewPager viewPager;
    @BindView(R.id.magicIndicator)
    MagicIndicator magicIndicator;
    /**
     * Set by `ButterKnife.bind` in `onCreate`; `onDestroy` calls `unbind` on it, and the null
     * check there covers an activity torn down before binding.
     */
    private Unbinder bind;
    private CommonNavigator commonNavigator;
    private CommonNavigatorAdapter commonNavigatorAdapter;
    /**
     * Read by the navigator adapter on each `getCount`/`getTitleView` call, so it must be filled
     * before `setAdapter` runs on the navigator.
     */
    private ArrayList<CharSequence> titles = new ArrayList<>();
    /**
     * Must stay the same length and order as `titles`, since the pager and the tab strip are
     * matched by index.
     */
    private ArrayList<Fragment> pages = new ArrayList<>();
    /**
     * Resolved in `initView` before the navigator adapter is created; the anonymous adapter reads
     * them whenever it builds a title or indicator.
     */
    private int defaultColor, indicatorColor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout carries its own title bar (`title_back`, `title_text`), so the action bar is
        // hidden.
        this.getSupportActionBar().hide();
        setContentView(R.layout.statistics_newfragrament);
        // Must run after `setContentView`, or the `@BindView` fields would stay null and
        // `initView` would fail.
        bind = ButterKnife.bind(this);
        initView();

        event();
    }

    @Override
    protected void onDestroy() {
        if (bind != null) {
            bind.unbind();
        }
        super.onDestroy();
    }

    private void initView() {
        titleText.setText("账户统计");
        titles.add("账户统计");
        titles.add("存件提成");
        titles.add("送货提成");
        titles.add("寄件提成");
        defaultColor = getResources().getColor(R.color.cdroom_text32);
        indicatorColor = getResources().getColor(R.color.colorPrimary);

        commonNavigator = new CommonNavigator(this);
        // Adjust mode splits the strip width evenly among the four titles instead of letting them
        // scroll.
        commonNavigator.setAdjustMode(true);
        commonNavigatorAdapter = new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                simplePagerTitleView.setText(titles.get(index));
                simplePagerTitleView.setNormalColor(defaultColor);
                // Normal and selected colors are both `defaultColor`, so the title text looks the
                // same on every tab and only the line indicator marks the current tab.
                simplePagerTitleView.setSelectedColor(defaultColor);
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only the pager is moved here; the indicator follows through the binding
                        // set up at the end of `initView`.
                        viewPager.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // `MODE_WRAP_CONTENT` sizes the underline to the title's text width rather than
                // the whole tab width.
                indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                indicator.setColors(indicatorColor);
                return indicator;
            }
        };
        commonNavigator.setAdapter(commonNavigatorAdapter);
        magicIndicator.setNavigator(commonNavigator);


        pages.add(new AccountStatistics_Frag());
        pages.add(new SaveCommission_Frag());
        pages.add(new DeliveryCommission_Frag());
        pages.add(new SendCommision_Frag());
        // `getItem` hands back the prebuilt instances from `pages`; `FragmentPagerAdapter` asks
        // for an item only when the fragment manager does not already hold that position.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return pages.get(position);
            }

            @Override
            public int getCount() {
                return pages.size();
            }
        });
        // Binding runs after both adapters are set, so scroll and selection events from the pager
        // reach the indicator.
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }

    private void event() {
        titleBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finish();

                break;
        }
    }


    /**
     * Looks up the string resource `resId` and fills its format placeholders with `args` through
     * `String.format`.
     */
    public static String format(Context context, int resId, Object... args) {
        return String.format(context.getString(resId), args);
    }

}
