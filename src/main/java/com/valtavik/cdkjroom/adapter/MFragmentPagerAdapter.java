/*
 * Serves the given fragments as ViewPager pages in list order, with the page count equal to the
 * list size. The list is kept by reference, so the pages match whatever it holds when the pager
 * asks.
 */
package com.valtavik.cdkjroom.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * ViewPager 的页面就是传入的 Fragment 列表。
 */
public class MFragmentPagerAdapter extends FragmentPagerAdapter {
    private ArrayList<Fragment> list;

    public MFragmentPagerAdapter(FragmentManager fm, ArrayList<Fragment> list) {
        super(fm);
        this.list = list;
    }

    @Override
    public Fragment getItem(int position) {
        return list.get(position);
    }

    @Override
    public int getCount() {
        return list.size();
    }
}
