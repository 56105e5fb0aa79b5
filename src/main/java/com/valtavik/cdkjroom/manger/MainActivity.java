/*
 * Home screen. onCreate copies the signed-in user's saved details from Utils into public static
 * fields, then wires one shared click handler to every entry view. onClick maps each view id to
 * the activity it opens. The statics are public so code outside this class can read them without
 * an instance; they keep the values from the last onCreate for as long as the process lives.
 */
package com.valtavik.cdkjroom.manger;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.valtavik.cdkjroom.R;
import com.valtavik.cdkjroom.activity.Custom_Send_listActivity;
import com.valtavik.cdkjroom.activity.DeliveryList_Activity;
import com.valtavik.cdkjroom.activity.CourierPickup_Activity;
import com.valtavik.cdkjroom.activity.Express_Delivery_Activity;
import com.valtavik.cdkjroom.activity.ArriveList_Fra_Activity;
import com.valtavik.cdkjroom.activity.Fail_Noti_NewActivity;
import com.valtavik.cdkjroom.activity.MyPersonCenter_Activity;
import com.valtavik.cdkjroom.activity.OperationManual_activity;
import com.valtavik.cdkjroom.activity.Overdue_Activity;
import com.valtavik.cdkjroom.activity.PushMessage_Actiivty;
import com.valtavik.cdkjroom.activity.Select_Activity;
import com.valtavik.cdkjroom.activity.Statiscs_Act;
import com.valtavik.cdkjroom.activity.TestDepositAct;
import com.valtavik.cdkjroom.bean.BaseAct;
import com.valtavik.cdkjroom.fragrament.QueryActivity;
import com.valtavik.cdkjroom.utils.Utils;

/**
 * 首页：各功能入口和底部标签栏
 */
public class MainActivity extends BaseAct implements View.OnClickListener {
    /**
     * Null until the first onCreate; reloaded on every onCreate.
     */
    public static String userNo, userName, password, actorId, sysAccount, userId, telHead;
    /** 标签栏上通知失败数的角标 */
    public static TextView main_tab_new_message;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because requesting a window feature after the content
        // is set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.act_main);
        // Values come from the Utils getters; this class only caches them.
        userNo = Utils.getUserNo(this);
        userName = Utils.getUserName(this);
        password = Utils.getPassword(this);
        actorId = Utils.getActorId(this);
        sysAccount = Utils.getSysAccount(this);
        userId = Utils.getUserId(this);
        telHead = Utils.getTelHead(this);
        ((TextView) findViewById(R.id.title_text)).setText(R.string.app_name);
        main_tab_new_message = (TextView) findViewById(R.id.main_tab_new_message);
        // Each id must exist in act_main, or findViewById returns null and setOnClickListener
        // throws. All 14 ids here have a case in onClick.
        int[] entries = {R.id.main_deposit, R.id.main_select, R.id.main_courier_pickup, R.id.main_express_delivery, R.id.main_overdue,
                R.id.main_send_list, R.id.main_delivery_list, R.id.main_arrive_list,
                R.id.main_tab_fail, R.id.main_tab_me, R.id.main_message, R.id.main_manual,
                R.id.main_query, R.id.main_statistics};
        // The same listener serves every entry; onClick tells them apart by view id.
        for (int id : entries) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_deposit:
                toActivity(TestDepositAct.class);
                break;
            case R.id.main_select:
                toActivity(Select_Activity.class);
                break;
            case R.id.main_courier_pickup:
                toActivity(CourierPickup_Activity.class);
                break;
            case R.id.main_express_delivery:
                toActivity(Express_Delivery_Activity.class);
                break;
            case R.id.main_overdue:
                toActivity(Overdue_Activity.class);
                break;
            case R.id.main_tab_fail:
                toActivity(Fail_Noti_NewActivity.class);
                break;
            case R.id.main_tab_me:
                toActivity(MyPersonCenter_Activity.class);
                break;
            case R.id.main_message:
                toActivity(PushMessage_Actiivty.class);
                break;
            case R.id.main_arrive_list:
                toActivity(ArriveList_Fra_Activity.class);
                break;
            case R.id.main_manual:
                // The manual is the only entry that passes an extra: type "0".
                startActivity(new Intent(this, OperationManual_activity.class).putExtra("type", "0"));
                break;
            case R.id.main_send_list:
                toActivity(Custom_Send_listActivity.class);
                break;
            case R.id.main_delivery_list:
                toActivity(DeliveryList_Activity.class);
                break;
            case R.id.main_query:
                toActivity(QueryActivity.class);
                break;
            case R.id.main_statistics:
                toActivity(Statiscs_Act.class);
                break;
            // An id added to entries without its own case falls here and the tap does nothing.
            default:
                break;
        }
    }
}
