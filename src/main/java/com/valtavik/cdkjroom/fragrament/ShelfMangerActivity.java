/*
 * Shelf management screen with two pages in a ViewPager: shelf addresses and shelf numbers. The
 * number page gets its address list through a callback that asks the address page for its current
 * nodes. Tab clicks move the pager; a page change recolours the tabs and, for the number page,
 * refreshes its list.
 */
package com.valtavik.cdkjroom.fragrament;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.valtavik.cdkjroom.R;
import com.valtavik.cdkjroom.activity.ShelfAddrMangerFrag;
import com.valtavik.cdkjroom.activity.ShelfNoManger_Frag;
import com.valtavik.cdkjroom.adapter.MFragmentPagerAdapter;
import com.valtavik.cdkjroom.bean.Node;

import java.util.ArrayList;
import java.util.List;

/**
 * 说明：货架管理，两个页卡：货架地址、货架号
 */
public class ShelfMangerActivity extends FragmentActivity {
    private ViewPager mViewPager;
    private TextView[] tabs;
    private ShelfAddrMangerFrag shelfAddrFrag;
    private ShelfNoManger_Frag shelfNoFrag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shelf_manger_activity);
        findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        shelfAddrFrag = new ShelfAddrMangerFrag();
        shelfNoFrag = new ShelfNoManger_Frag();
        //货架号页面的地址列表先取货架地址页面已加载的
        shelfNoFrag.setNode(new ShelfNoManger_Frag.MobileNode() {
            @Override
            public List<Node> mobile() {
                // Read on every call, so the number page sees whatever the address page holds at
                // that moment.
                return shelfAddrFrag.getNodes();
            }
        });
        ArrayList<Fragment> fragmentArrayList = new ArrayList<Fragment>();
        fragmentArrayList.add(shelfAddrFrag);
        fragmentArrayList.add(shelfNoFrag);
        // The tab order must match fragmentArrayList: index 0 is addresses and 1 is numbers,
        // because clicks and onPageSelected use the same index for both.
        tabs = new TextView[]{(TextView) findViewById(R.id.tvShelfAddrTab), (TextView) findViewById(R.id.tvShelfNoTab)};
        mViewPager = (ViewPager) findViewById(R.id.vpShelf);
        mViewPager.setAdapter(new MFragmentPagerAdapter(getSupportFragmentManager(), fragmentArrayList));
        for (int i = 0; i < tabs.length; i++) {
            // Copied into a final local so each listener keeps its own index.
            final int index = i;
            tabs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mViewPager.setCurrentItem(index);
                }
            });
        }
        // setOnPageChangeListener replaces any earlier listener rather than adding one.
        mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                for (int i = 0; i < tabs.length; i++) {
                    // Only the selected tab gets main_top_tab_color_2; every other tab gets
                    // main_top_tab_color.
                    tabs[i].setTextColor(getResources().getColor(i == position ? R.color.main_top_tab_color_2 : R.color.main_top_tab_color));
                }
                //切到货架号页时刷新列表
                if (position == 1) {
                    shelfNoFrag.changeList();
                }
            }
        });
    }
}
