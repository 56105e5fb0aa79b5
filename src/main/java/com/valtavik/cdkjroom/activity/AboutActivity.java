/*
 * Shows the About screen with the version name from Utils and three clickable views. Two of them
 * open OperationManual_activity with a "type" extra, and the title back view closes the screen.
 */
package com.valtavik.cdkjroom.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.valtavik.cdkjroom.R;
import com.valtavik.cdkjroom.bean.BaseAct;
import com.valtavik.cdkjroom.utils.Utils;

/**
 * 关于：当前版本，操作手册
 */
public class AboutActivity extends BaseAct implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because Android refuses window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.act_about);
        ((TextView) findViewById(R.id.title_text)).setText("关于");
        ((TextView) findViewById(R.id.tvAboutVersion)).setText("当前版本 " + Utils.getVersionName(this));
        findViewById(R.id.title_back).setOnClickListener(this);
        findViewById(R.id.tvAboutManual).setOnClickListener(this);
        findViewById(R.id.tvAboutArticle).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvAboutManual:
                // The manual view passes type "0" and the article view passes type "1" to the same
                // activity.
                startActivity(new Intent(this, OperationManual_activity.class).putExtra("type", "0"));
                break;
            case R.id.tvAboutArticle:
                startActivity(new Intent(this, OperationManual_activity.class).putExtra("type", "1"));
                break;
            // Reached only by title_back, the one other view that has this listener.
            default:
                finish();
                break;
        }
    }
}
