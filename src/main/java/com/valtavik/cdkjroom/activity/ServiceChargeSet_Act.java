/*
 * Lets the user view and change a service fee. During setup it fetches the saved fee into a money
 * input and sets up an input filter and a text watcher that limit what can be typed. The submit
 * button sends the typed text through HttpInfoUtils. Both network calls show a loading dialog held
 * in the shared loadingDialog field and dismiss it in their callbacks.
 */
package com.valtavik.cdkjroom.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valtavik.cdkjroom.R;
import com.valtavik.cdkjroom.bean.BaseActivity;
import com.valtavik.cdkjroom.utils.HttpInfoUtils;
import com.valtavik.cdkjroom.utils.LogUtils;
import com.valtavik.cdkjroom.utils.ToastUtils;
import com.valtavik.cdkjroom.utils.Utils;
import com.valtavik.cdkjroom.view.MoneyEditText;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceChargeSet_Act extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.title_text)
    TextView titleText;
    @BindView(R.id.title_back)
    ImageView titleBack;
    @BindView(R.id.edService)
    MoneyEditText edService;
    @BindView(R.id.tvFeedBack)
    TextView tvFeedBack;
    @BindView(R.id.btServiceSubmit)
    Button btServiceSubmit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_service_set);
        ButterKnife.bind(this);
        // ButterKnife.bind has to follow setContentView, and init and event both use the bound
        // views, so the order of these calls matters.
        init();
        event();
    }

    private void init() {
        titleText.setText("服务费设置");
        String text2 = "2、如果您有更好的服务费设置要求可以填写意见反馈给我们，我们将修改服务费设置方案; <font color='#0588ff'>点我立即反馈</font>";
        tvFeedBack.setText(Html.fromHtml(text2));
        edService.setMaxEms(3000);
    }

    private void event() {
        // The current fee is requested as soon as listeners are set up, so the field is filled in
        // once the reply arrives.
        queryMyServiceFeeConfig();
        titleBack.setOnClickListener(this);
        tvFeedBack.setOnClickListener(this);
        btServiceSubmit.setOnClickListener(this);
        // The filter limits decimal places as the user types, and the watcher below cleans up
        // stray dots after each change.
        edService.setFilters(new InputFilter[]{inputFilter});
        edService.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A lone "." is cleared. With more than one dot, the text is cut just after the
                // first dot: "1.2." has its first dot at index 1, so it becomes "1.".
                if (!TextUtils.isEmpty(s)) {
                    if (s.length() == 1 && s.toString().equals(".")) {
                        edService.setText("");
                    } else {
                        int dotCount = counter(s.toString(), '.');
                        if (dotCount > 1) {
                            int index = s.toString().indexOf('.');
                            edService.setText(s.subSequence(0, index + 1));
                        }
                        // setText inside afterTextChanged fires this watcher again, but the new
                        // text has at most one dot and stops there; the cursor is then moved to
                        // the end.
                        edService.setSelection(edService.getText().toString().length());
                    }
                }
            }
        });
    }

    /**
     * 输入框过滤器
     */
    private InputFilter inputFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Returning null keeps the typed text. If dest already has a fractional part s, i is
            // s.length() - 1: for dest "3.45", s is "45" and i is 1, so a one-character entry
            // becomes subSequence(start, end - 1), which is empty and rejected; for "3.4", i is 0
            // and the entry is kept.
            CharSequence subSequence = null;
            if (!TextUtils.isEmpty(source)) {
                String[] split = dest.toString().split("\\.");
                if (split.length > 1) {
                    String s = split[1];
                    int i = (s.length() + 1) - 2;
                    if (i > 0) {
                        subSequence = source.subSequence(start, end - i);
                    }
                }
            }
            return subSequence;
        }
    };


    /**
     * 统计字符 c 在 str 中出现的次数
     */
    public int counter(String str, char c) {
        // Scans every character once; an empty string gives 0.
        int count = 0;
        for (int i = 0; i < str.length(); i++) {
            if (str.charAt(i) == c) {
                count++;
            }
        }
        return count;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btServiceSubmit:
                submitService();
                break;
            case R.id.title_back:
                finish();
                break;
            case R.id.tvFeedBack:
                toActivity(FeedBack_Act.class);
                break;
            default:
                break;
        }
    }

    /**
     * 提交服务费设置
     */
    private void submitService() {
        // The fee is sent exactly as typed, after only an emptiness check.
        final String fee = edService.getText().toString();
        if (TextUtils.isEmpty(fee)) {
            ToastUtils.showToast("服务费不能为空");
        } else {
            loadingDialog = Utils.showLoading(this);
            loadingDialog.show();

            // Both result paths dismiss the loading dialog first and then show a toast.
            HttpInfoUtils.addOrUpdServiceFeeConfig(this, fee, new HttpInfoUtils.onHttpResult() {
                @Override
                public void onSucc(Object object) {
                    loadingDialog.dismiss();
                    ToastUtils.showToast("设置成功");
                }

                @Override
                public void onFail(String msg) {
                    loadingDialog.dismiss();
                    ToastUtils.showToast(msg);
                }
            });

        }

    }


    /**
     * Holds only the most recently shown loading dialog; each callback dismisses whichever dialog
     * this field refers to when it runs.
     */
    private Dialog loadingDialog;

    /**
     * 我的服务费信息
     */
    private void queryMyServiceFeeConfig() {
        loadingDialog = Utils.showLoading(ServiceChargeSet_Act.this);
        loadingDialog.show();

        HttpUtils http = new HttpUtils();
        // Replies for this GET may be served from cache for up to 500 ms.
        http.configCurrentHttpCacheExpiry(500);
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("userNo", Utils.getUserNo(this));

        http.send(HttpRequest.HttpMethod.GET, "https://api.example:8013/cdroom/serviceFee/queryMyServiceFeeConfig", params,
                new RequestCallBack() {

                    @Override
                    public void onSuccess(ResponseInfo responseInfo) {
                        // The dialog is dismissed before parsing, so it closes even when the reply
                        // cannot be parsed.
                        loadingDialog.dismiss();
                        final String result = responseInfo.result.toString();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    JSONObject object = new JSONObject(result);
                                    // optInt gives 0 when code is absent or not numeric, so such a
                                    // reply is treated as a success.
                                    if (object.optInt("code") == 0) {
                                        JSONArray jsonArray = object.getJSONArray("data");
                                        if (jsonArray != null) {
                                            // Only the first entry is read; an empty array throws
                                            // JSONException, which is caught and printed, and the
                                            // field stays as it was.
                                            JSONObject jsonObject = jsonArray.getJSONObject(0);
                                            String serviceFee = jsonObject.optString("serviceFee");
                                            edService.setText(serviceFee);
                                        }
                                    } else {
                                        ToastUtils.showToast(object.optString("message"));
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        LogUtils.w("Object", responseInfo.result.toString());
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        loadingDialog.dismiss();
                        ToastUtils.showToast("连接超时，请检查网络环境");
                    }
                });
    }

}
