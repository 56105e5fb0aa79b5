/*
 * Reuses the two-tab screen of PriceSetFragrament, replacing its title, tab labels and the two
 * pages it creates.
 */
package com.valtavik.cdkjroom.fragrament;

import android.support.v4.app.Fragment;

import com.valtavik.cdkjroom.activity.SendDividedIntoSet_Frag;
import com.valtavik.cdkjroom.activity.SignDividedIntoSet_Frag;

/**
 * 说明：分成设置(个人中心)。两个选项卡：存件分成 SignDividedIntoSet_Frag(type 1)、寄件分成 SendDividedIntoSet_Frag(type 2)。
 */
public class DividedIntoSet_Activity extends PriceSetFragrament {
    {
        // Set in an instance initializer, which runs at construction, before onCreate reads these
        // fields to fill the views.
        title = "分成设置";
        leftTab = "存件分成";
        rightTab = "寄件分成";
    }

    @Override
    protected Fragment newPage(boolean left) {
        return left ? new SignDividedIntoSet_Frag() : new SendDividedIntoSet_Frag();
    }
}
