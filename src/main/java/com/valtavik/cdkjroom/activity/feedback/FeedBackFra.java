/*
 * Hosts a two-tab feedback screen: a form for new feedback and a list pane filled by
 * MyFeedBack_Fra. Tab clicks only toggle which pane is visible and which label is highlighted, and
 * both panes stay alive. Sending goes through the static submit, which checks the text and posts
 * it. On success it clears the field, posts -1 on the default EventBus and runs a caller-supplied
 * callback, which here switches to the list tab.
 */
package com.valtavik.cdkjroom.activity.feedback;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.valtavik.cdkjroom.R;
import com.valtavik.cdkjroom.bean.BaseAct;
import com.valtavik.cdkjroom.utils.ToastUtils;
import com.valtavik.cdkjroom.utils.Utils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.greenrobot.eventbus.EventBus;

/**
 * 意见反馈：两个标签，"意见反馈"是反馈表单，"我的反馈"是 MyFeedBack_Fra（本网点的反馈及回复）。
 * FeedBack_Act 用同一个表单(feedback_form)和同一个 submit。
 */
public class FeedBackFra extends BaseAct implements View.OnClickListener {
    private TextView tvTabFeedBack, tvTabMyFeedBack;
    /**
     * Form and list panes; showTab keeps exactly one of them visible.
     */
    private View layForm, layList;
    private EditText edFeedBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_feedback);
        ((TextView) findViewById(R.id.title_text)).setText("意见反馈");
        tvTabFeedBack = (TextView) findViewById(R.id.tvTabFeedBack);
        tvTabMyFeedBack = (TextView) findViewById(R.id.tvTabMyFeedBack);
        layForm = findViewById(R.id.layFeedBackForm);
        layList = findViewById(R.id.layMyFeedBack);
        edFeedBack = (EditText) findViewById(R.id.edFeedBack);
        findViewById(R.id.title_back).setOnClickListener(this);
        findViewById(R.id.btFeedBackSubmit).setOnClickListener(this);
        tvTabFeedBack.setOnClickListener(this);
        tvTabMyFeedBack.setOnClickListener(this);
        // Added only on first creation; after a recreate the fragment manager restores the
        // existing list fragment, and adding again would put a second one in the same container.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.layMyFeedBack, new MyFeedBack_Fra()).commit();
        }
        initView();
    }

    /**
     * 回到反馈表单（我的反馈列表里的"继续反馈"）
     */
    public void initView() {
        // Also called from onCreate, so the screen always starts on the form tab.
        showTab(true);
    }

    private void showTab(boolean form) {
        layForm.setVisibility(form ? View.VISIBLE : View.GONE);
        layList.setVisibility(form ? View.GONE : View.VISIBLE);
        // Highlights the label of the pane being shown and greys the other, keeping label colours
        // in step with visibility.
        tvTabFeedBack.setTextColor(getResources().getColor(form ? R.color.colorPrimary : R.color.text_gray));
        tvTabMyFeedBack.setTextColor(getResources().getColor(form ? R.color.text_gray : R.color.colorPrimary));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.tvTabFeedBack:
                showTab(true);
                break;
            case R.id.tvTabMyFeedBack:
                showTab(false);
                break;
            case R.id.btFeedBackSubmit:
                // The callback runs only after a successful reply, so on failure the form stays up
                // with the text intact.
                submit(this, edFeedBack, new Runnable() {
                    @Override
                    public void run() {
                        showTab(false);
                    }
                });
                break;
        }
    }

    /**
     * 提交反馈表单；成功后清空表单，通知 MyFeedBack_Fra 刷新(EventBus -1)，再执行 onDone
     */
    public static void submit(final Activity act, final EditText ed, final Runnable onDone) {
        // Trimmed first, so input of only spaces is rejected like empty input, and the server
        // never receives surrounding blanks.
        String content = ed.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtils.showToast("请输入反馈内容");
            return;
        }
        HttpUtils http = new HttpUtils();
        http.configCurrentHttpCacheExpiry(0);
        RequestParams params = new RequestParams();
        params.addBodyParameter("userNo", Utils.getUserNo(act));
        params.addBodyParameter("channelId", "CDROOM_ANDROID");
        params.addBodyParameter("content", content);
        http.send(HttpRequest.HttpMethod.POST, "https://api.example:8013/cdroom/feedback/addFeedBack", params, new RequestCallBack() {
            @Override
            public void onSuccess(ResponseInfo responseInfo) {
                String result = responseInfo.result.toString();
                // A reply counts as success only when Utils.cheke yields "0"; any other value
                // shows the server's message and leaves the text in place for another try.
                if ("0".equals(Utils.cheke(result))) {
                    ToastUtils.showToast("提交成功");
                    ed.setText("");
                    // The event is posted before onDone runs, so listeners get the refresh signal
                    // before the caller reacts.
                    EventBus.getDefault().post(-1);
                    onDone.run();
                } else {
                    ToastUtils.showToast(Utils.getReturnMsg(result));
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                ToastUtils.showToast("连接超时，请检查网络环境");
            }
        });
    }
}
