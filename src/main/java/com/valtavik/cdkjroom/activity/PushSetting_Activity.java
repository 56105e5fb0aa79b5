/*
 * Shows a single on/off switch for new-message push and stores the choice through SharPrefreUtils
 * as "1" (on) or "2" (off). When the screen opens, a stored "0", "1" or empty value counts as on
 * and is rewritten as "1", and any other value counts as off and is rewritten as "2". Each tap on
 * the switch row flips the stored value and the icon. The field enable holds the action the next
 * tap will take.
 */
package com.valtavik.cdkjroom.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valtavik.cdkjroom.R;
import com.valtavik.cdkjroom.bean.BaseAct;
import com.valtavik.cdkjroom.utils.SharPrefreUtils;
import com.valtavik.cdkjroom.utils.Utils;

/**
 * 新消息推送设置
 */
public class PushSetting_Activity extends BaseAct implements View.OnClickListener {


    private ImageView ivBack;
    private LinearLayout llPushEnable;
    private ImageView ivEnable;
    /**
     * After initView, "1" means the next tap turns push on and "2" means it turns push off; this
     * is the inverse of the stored code.
     */
    private String enable = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_push_setting);
        initView();
    }

    private void initView() {
        ((TextView) findViewById(R.id.title_text)).setText("消息设置");
        ivBack = (ImageView) findViewById(R.id.title_back);
        llPushEnable = (LinearLayout) findViewById(R.id.ll_push_switch);
        ivEnable = (ImageView) findViewById(R.id.iv_push_enable);

        ivBack.setOnClickListener(this);
        llPushEnable.setOnClickListener(this);

        enable = SharPrefreUtils.getPushType(this);

        // A stored "0" shows the open icon, stores "1" and leaves enable at "2", so the first tap
        // switches push off.
        if ("0".equals(enable) || "1".equals(enable) || Utils.isEmpty(enable)) {
            //打开状态
            ivEnable.setImageDrawable(getResources().getDrawable(R.mipmap.open));
            SharPrefreUtils.setPushType(this, "1");
            enable = "2";
        } else {
            //关闭
            ivEnable.setImageDrawable(getResources().getDrawable(R.mipmap.switch_close));
            SharPrefreUtils.setPushType(this, "2");
            enable = "1";
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.ll_push_switch:
                setPush();
                break;

        }
    }


    private void setPush() {
        // A stored "2" gives enable "1" after initView, so a tap takes this branch: it stores "1"
        // and sets enable to "2", and the next tap goes to the else branch.
        if ("0".equals(enable) || "1".equals(enable)) {
            //打开状态
            ivEnable.setImageDrawable(getResources().getDrawable(R.mipmap.open));
            SharPrefreUtils.setPushType(this, "1");
            enable = "2";
        } else {
            //关闭
            ivEnable.setImageDrawable(getResources().getDrawable(R.mipmap.switch_close));
            SharPrefreUtils.setPushType(this, "2");
            enable = "1";
        }
    }
}
