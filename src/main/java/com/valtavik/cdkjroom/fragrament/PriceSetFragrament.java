/*
 * Two-tab screen. onCreate fills the title and tab labels from protected fields, puts both pages
 * in one container, and switches between them by showing one and hiding the other. Subclasses
 * change the fields in an initializer and override newPage to supply other pages. After recreation
 * the tagged fragments are found again and not added a second time.
 */
package com.valtavik.cdkjroom.fragrament;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import com.valtavik.cdkjroom.R;
import com.valtavik.cdkjroom.activity.AdopsitPriceSet_Frag;
import com.valtavik.cdkjroom.activity.SendPriceSet_Frag;

/**
 * 说明：收费标准设置(个人中心)。两个选项卡：存件收费 AdopsitPriceSet_Frag、寄件收费 SendPriceSet_Frag；
 * 切换时隐藏另一页。DividedIntoSet_Activity 以同样的方式放分成设置的两页。
 */
public class PriceSetFragrament extends FragmentActivity implements View.OnClickListener {
    protected String title = "收费标准设置", leftTab = "存件收费", rightTab = "寄件收费";
    private TextView mtvLeft, mtvRight;
    private Fragment mLeft, mRight;

    //选项卡页面(left: 左边一页)
    protected Fragment newPage(boolean left) {
        return left ? new AdopsitPriceSet_Frag() : new SendPriceSet_Frag();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_two_tabs);
        ((TextView) findViewById(R.id.title_text)).setText(title);
        mtvLeft = (TextView) findViewById(R.id.tabLeft);
        mtvRight = (TextView) findViewById(R.id.tabRight);
        mtvLeft.setText(leftTab);
        mtvRight.setText(rightTab);
        findViewById(R.id.title_back).setOnClickListener(this);
        mtvLeft.setOnClickListener(this);
        mtvRight.setOnClickListener(this);
        FragmentManager fm = getSupportFragmentManager();
        mLeft = fm.findFragmentByTag("left");
        mRight = fm.findFragmentByTag("right");
        // New pages are added only when either tagged fragment is missing; after recreation the
        // manager restores both, and adding them again would stack duplicates in tabContent.
        if (mLeft == null || mRight == null) {
            mLeft = newPage(true);
            mRight = newPage(false);
            // Both pages share the same container; showTab then decides which one is visible.
            fm.beginTransaction().add(R.id.tabContent, mLeft, "left").add(R.id.tabContent, mRight, "right").commit();
        }
        // Always opens on the left tab, even after recreation.
        showTab(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.tabLeft:
                showTab(true);
                break;
            case R.id.tabRight:
                showTab(false);
                break;
        }
    }

    private void showTab(boolean left) {
        // Show and hide happen in one transaction, so only the selected page is visible once it
        // commits.
        getSupportFragmentManager().beginTransaction().show(left ? mLeft : mRight).hide(left ? mRight : mLeft).commit();
        // The selected tab gets main_top_tab_color_2 and the other main_top_tab_color.
        mtvLeft.setTextColor(getResources().getColor(left ? R.color.main_top_tab_color_2 : R.color.main_top_tab_color));
        mtvRight.setTextColor(getResources().getColor(left ? R.color.main_top_tab_color : R.color.main_top_tab_color_2));
    }
}
