/*
 * Same two-tab screen as PriceSetFragrament, with query labels and the two query pages.
 */
package com.valtavik.cdkjroom.fragrament;

import android.support.v4.app.Fragment;

/**
 * 说明：查询(首页)。两个选项卡：普通查询 CommonQry_Frag、高级查询 AdvanceQry_Frag；两者都打开 QryResult_Act。
 */
public class QueryActivity extends PriceSetFragrament {
    {
        // Set at construction, before the base onCreate reads them.
        title = "查询";
        leftTab = "普通查询";
        rightTab = "高级查询";
    }

    @Override
    protected Fragment newPage(boolean left) {
        return left ? new CommonQry_Frag() : new AdvanceQry_Frag();
    }
}
