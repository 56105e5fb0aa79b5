package com.valtavik.cdkjroom.manger;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.valtavik.cdkjroom.R;
import com.valtavik.cdkjroom.bean.BaseAct;
import com.valtavik.cdkjroom.utils.Utils;

/**
 * 首页：各功能入口和底部标签栏
 */
public class MainActivity extends BaseAct implements View.OnClickListener {
    public static String userNo, userName, password, actorId, sysAccount, userId, telHead;
    /** 标签栏上通知失败数的角标 */
    public static TextView main_tab_new_message;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.act_main);
        userNo = Utils.getUserNo(this);
        userName = Utils.getUserName(this);
        password = Utils.getPassword(this);
        actorId = Utils.getActorId(this);
        sysAccount = Utils.getSysAccount(this);
        userId = Utils.getUserId(this);
        telHead = Utils.getTelHead(this);
        ((TextView) findViewById(R.id.title_text)).setText(R.string.app_name);
        main_tab_new_message = (TextView) findViewById(R.id.main_tab_new_message);
        int[] entries = {};
        for (int id : entries) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }
}
