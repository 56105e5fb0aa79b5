/*
 * Resets a forgotten password in two steps that share one POST helper. The code button asks for an
 * SMS code for the entered mobile, and the submit button sends mobile, code and new password to
 * user/resetPwd. send shows a loading dialog and posts the form with a version header. On code "0"
 * it either starts the resend countdown or, after a reset, copies mobile and password into
 * RegisterActivity's static fields and closes the screen.
 */
package com.valtavik.cdkjroom.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.valtavik.cdkjroom.R;
import com.valtavik.cdkjroom.bean.BaseAct;
import com.valtavik.cdkjroom.utils.ToastUtils;
import com.valtavik.cdkjroom.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 忘记密码：短信验证码后设置新密码
 */
public class ForgetPassword_Activity extends BaseAct implements View.OnClickListener {
    private EditText mEdMobile, mEdCode, mEdPassword;
    private Button mBtGetCode;
    /**
     * Set by each send call and dismissed by that call's reply.
     */
    private Dialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.act_forget_password);
        ((TextView) findViewById(R.id.title_text)).setText("找回密码");
        findViewById(R.id.title_back).setOnClickListener(this);
        mEdMobile = (EditText) findViewById(R.id.ed_fp_mobile);
        mEdCode = (EditText) findViewById(R.id.ed_fp_code);
        mEdPassword = (EditText) findViewById(R.id.ed_fp_password);
        mBtGetCode = (Button) findViewById(R.id.bt_fp_getCode);
        mBtGetCode.setOnClickListener(this);
        findViewById(R.id.bt_fp_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Read on every click and used by both buttons.
        String mobile = mEdMobile.getText().toString();
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.bt_fp_getCode:
                // An invalid number marks the field and sends nothing.
                if (!Utils.isMobileNO(mobile)) {
                    mEdMobile.setError("请输入正确手机号");
                    break;
                }
                RequestParams p = new RequestParams();
                p.addBodyParameter("userNo", mobile);
                p.addBodyParameter("channelId", "CDROOM_ANDROID");
                p.addBodyParameter("type", "1");// 1: 找回密码
                send("sms/send", p, false);
                break;
            case R.id.bt_fp_submit:
                String code = mEdCode.getText().toString();
                String pwd = mEdPassword.getText().toString();
                // Checks run in order and only the first failure is marked; a valid mobile with an
                // empty code marks only the code field.
                if (!Utils.isMobileNO(mobile)) {
                    mEdMobile.setError("请输入正确手机号");
                } else if (Utils.isEmpty(code)) {
                    mEdCode.setError("请输入验证码");
                } else if (Utils.isEmpty(pwd)) {
                    mEdPassword.setError("密码不能为空");
                } else {
                    RequestParams params = new RequestParams();
                    params.addBodyParameter("userNo", mobile);
                    params.addBodyParameter("code", code);
                    params.addBodyParameter("pwd", pwd);
                    params.addBodyParameter("channelId", "CDROOM_ANDROID");
                    send("user/resetPwd", params, true);
                }
                break;
            default:
                break;
        }
    }

    /**
     * reset chooses the success branch: true for the password reset, false for the SMS code
     * request.
     */
    private void send(String path, RequestParams p, final boolean reset) {
        loadingDialog = Utils.showLoading(this);
        p.addHeader("version", Utils.getVersionName(this));
        new HttpUtils().send(HttpRequest.HttpMethod.POST, "https://www.server.example:8013/cdroom/" + path, p,
                new RequestCallBack() {
                    @Override
                    public void onSuccess(ResponseInfo responseInfo) {
                        // Dismissed before parsing, so it closes even if the reply is malformed.
                        loadingDialog.dismiss();
                        try {
                            JSONObject object = new JSONObject(responseInfo.result.toString());
                            // Any code other than "0" shows the server's message and leaves the
                            // screen as it is.
                            if (!"0".equals(object.getString("code"))) {
                                ToastUtils.showToast(ForgetPassword_Activity.this, object.getString("message"));
                            } else if (reset) {
                                ToastUtils.showToast(ForgetPassword_Activity.this, "密码已重置，请登录");
                                // Values are read from the fields when the reply arrives, so any
                                // edits made during the request are what get copied.
                                RegisterActivity.RegisteruseNo = mEdMobile.getText().toString();
                                RegisterActivity.RegisterPassword = mEdPassword.getText().toString();
                                finish();
                            } else {
                                ToastUtils.showToast(ForgetPassword_Activity.this, "发送成功");
                                // Only a successful code request starts the countdown.
                                countDown();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        loadingDialog.dismiss();
                        // On a network failure the dialog closes and no countdown starts, so the
                        // button stays usable.
                        ToastUtils.showToast(ForgetPassword_Activity.this, "网络错误,请检查网络环境");
                    }
                });
    }

    private void countDown() {
        // Disabled during the countdown so no second code request can be sent.
        mBtGetCode.setEnabled(false);
        // Runs 60000 ms in 1000 ms ticks; for example, 45000 ms left shows "45秒后重发".
        new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                mBtGetCode.setText(millisUntilFinished / 1000 + "秒后重发");
            }

            @Override
            public void onFinish() {
                mBtGetCode.setEnabled(true);
                mBtGetCode.setText("获取验证码");
            }
        }.start();
    }
}
