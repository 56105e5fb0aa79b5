/*
 * Shows the feedback form and hands its text field to FeedBackFra.submit. The Runnable passed
 * there finishes this screen when FeedBackFra runs it.
 */
package com.valtavik.cdkjroom.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.valtavik.cdkjroom.R;
import com.valtavik.cdkjroom.activity.feedback.FeedBackFra;
import com.valtavik.cdkjroom.bean.BaseAct;

/**
 * 意见反馈表单（服务费设置的"点我立即反馈"）；与 FeedBackFra 同一个表单，提交成功后返回。
 */
public class FeedBack_Act extends BaseAct implements View.OnClickListener {
    private EditText edFeedBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_feedback_submit);
        ((TextView) findViewById(R.id.title_text)).setText("意见反馈");
        edFeedBack = (EditText) findViewById(R.id.edFeedBack);
        findViewById(R.id.title_back).setOnClickListener(this);
        findViewById(R.id.btFeedBackSubmit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btFeedBackSubmit) {
            FeedBackFra.submit(this, edFeedBack, new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            });
        } else {
            // Any other click can only come from the title back view.
            finish();
        }
    }
}
