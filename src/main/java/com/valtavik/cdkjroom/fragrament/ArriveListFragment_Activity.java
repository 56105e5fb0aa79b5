/*
 * Hosts three list fragments in a ViewPager under a three-part tab header with a sliding cursor
 * image beneath it. onCreate builds the fragment list and fragment manager first, then initView,
 * which needs both for the pager adapter, sizes the cursor and wires the header clicks. A header
 * click only changes the pager page, so clicks and swipes both reach MyOnPageChangeListener. That
 * listener reads currIndex to pick the cursor's start x, animates to the new tab's x, recolours
 * the headers, then stores the new page in currIndex.
 */
package com.valtavik.cdkjroom.fragrament;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valtavik.cdkjroom.R;
import com.valtavik.cdkjroom.Save_AllList_Frag;
import com.valtavik.cdkjroom.activity.Over_NoSignList_Frag;
import com.valtavik.cdkjroom.activity.Save_NoSignList_Frag;
import com.valtavik.cdkjroom.adapter.MFragmentPagerAdapter;

import java.util.ArrayList;

/**
 * 说明：列表Fragment容器
 */
public class ArriveListFragment_Activity extends FragmentActivity {
    public static final String TAG = "HomeActivity";
    private TextView mtvAdeposit, mtvNoSign;
    private LinearLayout  mlayOverNoSign;
    private TextView tvOverSign, tvOverSignDays;
    public Context context;
    private ImageView cursor;// 动画图片
    /**
     * Start x of the cursor for tab 0, in pixels; it stays 0, so tab 0's slot begins at the left
     * screen edge.
     */
    private int offset = 0;    // 动画图片偏移量
    private int currIndex = 0;    // 当前页卡编号
    private int bmpW;    // 动画图片宽度
    /**
     * Left x of tab 1 in pixels, one third of the screen width; position_two is twice this. With a
     * 1080 px screen they are 360 and 720.
     */
    private int position_one;
    private int position_two;
    //选项卡容器
    private ViewPager mViewPager;
    //声明碎片管理器
    private FragmentManager fragmentManager;
    //碎片数组(3个)
    private ArrayList<Fragment> fragmentArrayList;
    //业务Fragment
    private Save_AllList_Frag mSaveAllListFrag;
    private Save_NoSignList_Frag mSaveNoSignListFrag;
    private Over_NoSignList_Frag mOverNoSignListFrag;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 无标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.arrivelist_fragrament_activity);
        this.context = this;
        //初始化Fragment,以及Fragment容器
        InitFragment();
        // 初始化
        initView();
    }

    private void initView() {

        mtvAdeposit = (TextView) findViewById(R.id.AdepositList_All);
        mtvNoSign = (TextView) findViewById(R.id.AdepositList_NoSign);
        mlayOverNoSign = (LinearLayout) findViewById(R.id.layOverSign);
        tvOverSign = (TextView) findViewById(R.id.tOverSign);
        tvOverSignDays = (TextView) findViewById(R.id.tOverSign1);
        cursor = (ImageView) findViewById(R.id.cursor3);

        mtvAdeposit.setOnClickListener(new MyOnClickListener(0));
        mtvNoSign.setOnClickListener(new MyOnClickListener(1));
        mlayOverNoSign.setOnClickListener(new MyOnClickListener(2));
        // 动画初始化
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenW = dm.widthPixels;
        //3项功能
        bmpW = screenW / 3;
        setBmpW(cursor, bmpW);

        offset = 0;
        position_one = (int) (screenW / 3.0);
        position_two = position_one * 2;

        //选项卡
        mViewPager = (ViewPager) findViewById(R.id.vPager3);
        // Pages are shown in list order, so page index 0, 1 and 2 match the header indexes given
        // to MyOnClickListener.
        mViewPager.setAdapter(new MFragmentPagerAdapter(fragmentManager, fragmentArrayList));
        //设置预留1个页面
        mViewPager.setOffscreenPageLimit(1);
        mViewPager.setCurrentItem(0);
        // Page 0's header is coloured here by hand because the page-change listener is only
        // attached on the next line.
        resetTextViewTextColor();
        mtvAdeposit.setTextColor(getResources().getColor(R.color.main_top_tab_color_2));
        //页卡监听
        mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
    }

    //重写父类的onCreateView
    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }

    //初始化Fragment
    private void InitFragment() {
        mSaveAllListFrag = new Save_AllList_Frag();
        mSaveNoSignListFrag = new Save_NoSignList_Frag();
        mOverNoSignListFrag = new Over_NoSignList_Frag();
        //初始化碎片数组
        fragmentArrayList = new ArrayList<Fragment>();
        //添加3个
        fragmentArrayList.add(mSaveAllListFrag);
        fragmentArrayList.add(mSaveNoSignListFrag);
        fragmentArrayList.add(mOverNoSignListFrag);
        //初始化碎片管理器
        fragmentManager = getSupportFragmentManager();
    }

    /**
     * Overwrites the width in the view's existing layout params, so the view must already carry
     * params from the inflated layout.
     */
    private void setBmpW(ImageView imageView, int mWidth) {
        ViewGroup.LayoutParams para = imageView.getLayoutParams();
        para.width = mWidth;
        imageView.setLayoutParams(para);
    }

    /**
     * 头标点击监听
     */
    public class MyOnClickListener implements View.OnClickListener {
        /**
         * Page index this header jumps to: 0, 1 or 2.
         */
        private int index = 0;

        public MyOnClickListener(int i) {
            index = i;
        }

        @Override
        public void onClick(View v) {
            // Only moves the pager; the cursor animation and header colouring follow from the
            // onPageSelected call this triggers.
            mViewPager.setCurrentItem(index);
        }
    }

    /**
     * 页卡切换监听
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageSelected(int position) {
            Animation animation = null;
            // Each case slides the cursor from the previous tab's x to the new tab's x, then
            // highlights the new header. Tab 2's header is made of two text views, so both
            // tvOverSign and tvOverSignDays are coloured.
            switch (position) {
                case 0:
                    if (currIndex == 1) {
                        animation = new TranslateAnimation(position_one, 0, 0, 0);
                        resetTextViewTextColor();
                        mtvAdeposit.setTextColor(getResources().getColor(R.color.main_top_tab_color_2));
                    } else if (currIndex == 2) {
                        animation = new TranslateAnimation(position_two, 0, 0, 0);
                        resetTextViewTextColor();
                        mtvAdeposit.setTextColor(getResources().getColor(R.color.main_top_tab_color_2));
                    }
                    break;
                case 1:
                    if (currIndex == 0) {
                        // From 0 to 1 on a 1080 px screen this slides the cursor from x 0 to x
                        // 360; going from 0 to 2 would run from 0 to 720.
                        animation = new TranslateAnimation(offset, position_one, 0, 0);
                        resetTextViewTextColor();
                        mtvNoSign.setTextColor(getResources().getColor(R.color.main_top_tab_color_2));
                    } else if (currIndex == 2) {
                        animation = new TranslateAnimation(position_two, position_one, 0, 0);
                        resetTextViewTextColor();
                        mtvNoSign.setTextColor(getResources().getColor(R.color.main_top_tab_color_2));
                    }
                    break;
                case 2:
                    if (currIndex == 0) {
                        animation = new TranslateAnimation(offset, position_two, 0, 0);
                        resetTextViewTextColor();
                        tvOverSign.setTextColor(getResources().getColor(R.color.main_top_tab_color_2));
                        tvOverSignDays.setTextColor(getResources().getColor(R.color.main_top_tab_color_2));
                    } else if (currIndex == 1) {
                        animation = new TranslateAnimation(position_one, position_two, 0, 0);
                        resetTextViewTextColor();
                        tvOverSign.setTextColor(getResources().getColor(R.color.main_top_tab_color_2));
                        tvOverSignDays.setTextColor(getResources().getColor(R.color.main_top_tab_color_2));
                    }
                    break;
            }
            // Stored only after the animation is built, because each case above reads the previous
            // page from currIndex to choose the start x.
            currIndex = position;
            animation.setFillAfter(true);// True:图片停在动画结束位置
            // The slide takes 300 ms.
            animation.setDuration(300);
            cursor.startAnimation(animation);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset,     int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    /**
     * 初始化头标
     */
    private void resetTextViewTextColor() {

        // All four header texts get the unselected colour; each caller then colours just the
        // selected header.
        mtvAdeposit.setTextColor(getResources().getColor(R.color.main_top_tab_color));
        mtvNoSign.setTextColor(getResources().getColor(R.color.main_top_tab_color));
        tvOverSign.setTextColor(getResources().getColor(R.color.main_top_tab_color));
        tvOverSignDays.setTextColor(getResources().getColor(R.color.main_top_tab_color));
    }


    //返回键事件
    public void ArriveListBack (View v){
        finish();
    }
    //更新页面
    private void updataViews(){
        Save_AllList_Frag.updataView();
        mSaveNoSignListFrag.updataView();
        Over_NoSignList_Frag.updataView();
    }
}
