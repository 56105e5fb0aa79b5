/*
 * Runs the withdrawal screen, which sends the user's balance either to a bank card or to WeChat.
 * onResume loads the balance through getFeeInfo, which sets TotalFee and picks which radio option
 * is shown and checked, and the radio listener keeps withdrawWay in step. Submit checks the
 * amount, then opens an SMS-code dialog. When the full code is typed, checkCode verifies it on the
 * server and then calls extract for a bank card or WDS for WeChat. WDS needs a WeChat openId;
 * without one it starts WeChat auth, and the static setWechatInfo takes an openId and submits
 * using the static mFee and mContext.
 */
package com.valtavik.cdkjroom.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.valtavik.cdkjroom.R;
import com.valtavik.cdkjroom.bank.AddcardActivity;
import com.valtavik.cdkjroom.bean.BaseAct;
import com.valtavik.cdkjroom.utils.EditTextUtils;
import com.valtavik.cdkjroom.utils.EnCode;
import com.valtavik.cdkjroom.utils.HttpInfoUtils;
import com.valtavik.cdkjroom.utils.LazyUtil;
import com.valtavik.cdkjroom.utils.LogUtils;
import com.valtavik.cdkjroom.utils.ToastUtils;
import com.valtavik.cdkjroom.utils.Utils;
import com.valtavik.cdkjroom.wxapi.WXEntryActivity;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提现界面
 */
public class Withdrawals_Activity extends BaseAct implements View.OnClickListener{

    /**
     * Shows the balance label text built in getFeeInfo.
     */
    private TextView mTotalFee;
    /**
     * Static so the static setWechatInfo can read the amount; it points at the field of the screen
     * whose init ran last.
     */
    private static EditText mFee;
    private Button mAllFee;
    private Button mSubmit;
    private LinearLayout layCall;
    /**
     * Balance parsed from the BALANCE value; it starts at 0.0, so before the reply arrives any
     * positive amount typed is clamped to "0.0".
     */
    private double TotalFee;
    /**
     * Created in extract and dismissed by its callbacks or by onDestroy.
     */
    private Dialog loadingDialog;
    /**
     * Set in init and used by toasts and by static code that has no instance of its own.
     */
    private static Activity mContext;
    /**
     * WeChat openId, written only by setWechatInfo; while it is empty, WDS starts WeChat auth
     * instead of paying.
     */
    private static String mOpenId;
    private IWXAPI api;
    /**
     * Set in onCreate to 0.85 × display width, e.g. 1080 px gives 918.0.
     */
    public static double width; //密码尺寸

    /**
     * Starts true, so a bank-card submit goes straight to the code dialog until queryCard reports
     * no card; set true again when AddcardActivity returns RESULT_OK.
     */
    private  boolean hasBank = true;

    private final int WITHDRAWWAY_BANKCARD = 0; //银行卡提现
    private final int WITHDRAWWAY_WEIXIN = 1;   //微信提现
    /**
     * Default is bank card; the radio listener rewrites it, including when getFeeInfo checks a
     * button in code.
     */
    private int withdrawWay = WITHDRAWWAY_BANKCARD;
    /**
     * Replaced on each getFeeInfo reply; "0" hides the bank-card option.
     */
    private String allinpayFlag = "0"; // 是否开通支付0未开通，1是开通

    private RadioButton rbBankcard;
    private RadioButton rbWeixin;



    /*

        获取通联验证码
     */
    private Dialog mDialogCode;
    /**
     * Rebound each time getViewOnDialog builds a dialog, so the countdown updates the views of the
     * latest dialog.
     */
    private TextView tvCode;
    private View mView;
    /**
     * Shared between the countdown thread and the UI runnables it posts; each runnable reads the
     * value at the moment it runs.
     */
    private int mSecondsLeft;
    /**
     * 40% of display width, computed in onCreate, e.g. 1080 px gives 432.
     */
    public static int sendCodeWith;
    private TextView tvSendTel;

    /**
     * Text from LazyUtil.returnTel for the user number, shown under the code field while the
     * countdown runs.
     */
    private String telMsg;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, since Android rejects window features requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.act_withdrawals);
        // Wires the views and starts queryCard; the width values are computed afterwards and are
        // not read by init.
        init();
        WindowManager windowManager = this.getWindowManager();
        width = windowManager.getDefaultDisplay().getWidth()*0.85;
        sendCodeWith = (int) (windowManager.getDefaultDisplay().getWidth()*0.4);

        // 创建微信Api对象，并将appid注册到微信
        api = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER", true);
        api.registerApp("WX_APP_ID_PLACEHOLDER");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the balance each time the screen becomes visible, such as after returning from
        // the detail or add-card screens.
        getFeeInfo();
    }

    private void init() {
        // Set first because callbacks and static methods toast through mContext.
        mContext = this;
        telMsg= LazyUtil.returnTel(Utils.getUserNo(this));
        // Asynchronous; hasBank keeps its true default until the reply arrives.
        queryCard();

        RadioGroup mRgWithdrawal = (RadioGroup) findViewById(R.id.rg_withdrawal);
        rbBankcard = (RadioButton) findViewById(R.id.rb_withdrawal_bankcard);
        rbWeixin = (RadioButton) findViewById(R.id.rb_withdrawal_weixin);

        rbBankcard.setText(Html.fromHtml(getString(R.string.toBankcard)));
        // Keeps withdrawWay in step with the checked button; a checkedId matching neither case
        // leaves it unchanged.
        mRgWithdrawal.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                switch(checkedId) {
                    case R.id.rb_withdrawal_bankcard:
                        withdrawWay = WITHDRAWWAY_BANKCARD;
                        break;
                    case R.id.rb_withdrawal_weixin:
                        withdrawWay = WITHDRAWWAY_WEIXIN;
                        break;
                }
            }
        });


        findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.title_text)).setText("提现");
        findViewById(R.id.title_right).setVisibility(View.VISIBLE);
        // The right title button opens the withdrawal detail list.
        findViewById(R.id.title_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Withdrawals_Activity.this,Withdralwals_Detailed_Activity.class));
            }
        });
        mFee = (EditText) findViewById(R.id.ed_wdsFee);
        mAllFee = (Button) findViewById(R.id.btn_wdsAll);
        mTotalFee = (TextView) findViewById(R.id.tv_wdsAllFee);
        mSubmit = (Button) findViewById(R.id.btn_wdsSubmit);
        layCall = (LinearLayout) findViewById(R.id.layCall);

        mAllFee.setOnClickListener(this);
        mSubmit.setOnClickListener(this);
        layCall.setOnClickListener(this);

        // Clamps the amount as it is typed: first to 2000 for WeChat, then to the balance for
        // either method.
        mFee.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String str = s.toString();
                // Keeps the cursor at the end, because setText below would otherwise move it.
                mFee.setSelection(mFee.length());
                // Empty input is skipped, so clearing the field after a successful withdrawal
                // causes no toast.
                if (!(s.length() == 0)) {
                    try {
                        // Text such as a lone "." throws NumberFormatException, which is only
                        // printed, so the field is left as typed.
                        double fee = Double.parseDouble(str);
                        if (fee > 2000 && withdrawWay == WITHDRAWWAY_WEIXIN) {
                            Toast.makeText(mContext, "提现最大金额为2000", Toast.LENGTH_SHORT).show();
                            // setText re-enters this watcher with "2000.00"; that nested pass
                            // checks only the balance, and the outer pass then still compares its
                            // own 2500-style value with TotalFee.
                            mFee.setText("2000.00");
                        } else {
                        }
                        // Example: balance 150.5 and input 200 give "150.5"; with WeChat, input
                        // 2500 and balance 1500 are clamped to "2000.00" and then to "1500.0".
                        if (fee > TotalFee) {
                            Toast.makeText(mContext, "提现金额不能大于总金额", Toast.LENGTH_SHORT).show();
                            // Writes the double's string form, so a balance of 88 becomes "88.0".
                            mFee.setText("" + TotalFee);
                            mFee.setSelection(mFee.getText().length());
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_wdsAll:
                // Fills in the whole balance as its double string form, e.g. "88.0"; the watcher
                // then finds it equal to the balance and leaves it.
                mFee.setText(TotalFee + "");
                mFee.setSelection(mFee.getText().length());//将光标置于最后面
                break;
            case R.id.btn_wdsSubmit:

                String sumText = mFee.getText().toString();
                // A lone "." is caught here because parseDouble below would throw on it.
                if(LazyUtil.isEmpty(sumText) || ".".equals(sumText)) {
                    ToastUtils.showToast(this, "请输入提现金额");
                    break;
                }

                // The amount must be strictly above 2, so "2.00" is refused and "2.01" passes.
                if(Double.parseDouble(mFee.getText().toString()) <= 2) {
                    ToastUtils.showToast(this, "提现金额应大于2元");
                    break;
                }

                switch (withdrawWay) {
                    case WITHDRAWWAY_BANKCARD:
                        toBankcard(sumText);
                        break;
                    case WITHDRAWWAY_WEIXIN:
                        // The WeChat branch rechecks the 2000 cap because the watcher may not have
                        // clamped text typed before WeChat was chosen.
                        Double money = Double.parseDouble(sumText);

                        if (money > 2000) {
                            Toast.makeText(mContext, "提现最大金额为2000", Toast.LENGTH_SHORT).show();
                            // The dialog still opens after clamping, and WDS reads the field
                            // later, so "2000.00" is the amount sent.
                            mFee.setText("2000.00");

                        }
                        codeDialog(1); //微信提现

                        break;
                }
                break;
            case R.id.layCall:
                // Opens the phone dialer with a fixed service number.
                LazyUtil.openPhoneDial(this,"075500000000");
                break;
        }
    }

    private void toBankcard(String money) {

        //如无银行卡，则跳转到添加银行卡页面
        if (!hasBank) {
            alertToAddbankcard();
        } else {
            alertExtract(money);
        }
    }

    private void alertExtract(String money) {
        // payType 0 makes checkCode call extract once the code is verified.
        codeDialog(0);
    }

    /**
     * 微信提现
     * @param  money
     */
    private void weixinExtract(float money) {

        // Shows the fee and the net amount, then opens the code dialog with payType 0 on confirm.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.attention);

        DecimalFormat df = new DecimalFormat("0.00");
        // Fee of 0.6% rounded up to the next cent: 123 gives 0.738, a=738, 738%10=8, so
        // f=(738-8+10)/1000=0.74; 100 gives a=600 and f stays 0.6.
        float f = money * 0.006f;
        int a = (int) (f * 1000);
        if ((a % 10) > 0) {
            f = (a - a % 10 + 10f) / 1000;
        } else {
            f = 1f * a / 1000;
        }

        builder.setMessage("提示：当前申请提现金额为" + money + ",元将扣除手续费" + f
                + "元，实际到账" + df.format((money - f)) + "元，提到银行卡更划算哦");
        builder.setNegativeButton(R.string.cancel, null);
        builder.setPositiveButton(R.string.contine,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        codeDialog(0);
                    }
                });
        builder.show();
    }

    /**
     * 微信提现提示
     * @param  money
     */
    private void weixinExtracts(float money) {

        // Same fee text as weixinExtract without the bank-card hint, but confirming opens the code
        // dialog with payType 1, which leads to WDS.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.attention);

        DecimalFormat df = new DecimalFormat("0.00");
        // Same 0.6% fee rounded up to the next cent as in weixinExtract.
        float f = money * 0.006f;
        int a = (int) (f * 1000);
        if ((a % 10) > 0) {
            f = (a - a % 10 + 10f) / 1000;
        } else {
            f = 1f * a / 1000;
        }

        builder.setMessage("提示：当前申请提现金额为" + money + ",元将扣除手续费" + f
                + "元，实际到账" + df.format((money - f)) + "元");
        builder.setNegativeButton(R.string.cancel, null);
        builder.setPositiveButton(R.string.yes,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {

                        codeDialog(1);
                    }
                });
        builder.show();
    }

    /**
     * bigDecimal的减法操作
     *
     * @param o1
     * @param o2
     * @return BigDecimal
     */
    private BigDecimal decimalSubtract(Object o1, Object o2) {
        // Going through String.valueOf makes BigDecimal use the decimal text, so 0.3 − 0.1 gives
        // exactly 0.2 instead of the binary expansion of a double.
        BigDecimal d1 = new BigDecimal(String.valueOf(o1));
        BigDecimal d2 = new BigDecimal(String.valueOf(o2));
        return d1.subtract(d2);
    }

    private void alertToAddbankcard() {
        // Offers to bind a card; "bind now" opens AddcardActivity.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.attention);
        builder.setMessage(R.string.noBankcard);
        builder.setPositiveButton(R.string.nowBind,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {

                        Intent intent = new Intent(Withdrawals_Activity.this, AddcardActivity.class);
                        // Request code 1001 is the one onActivityResult checks to set hasBank.
                        startActivityForResult(intent, 1001);
                    }
                });
        builder.setNegativeButton(R.string.cancel, null);
        builder.show();
    }

    private void extract() {
        // The loading dialog stays up until either network callback dismisses it.
        loadingDialog = Utils.showLoading(this);
        loadingDialog.show();
        // Reads the amount again from the field at send time rather than the value checked on
        // submit.
        String money = mFee.getText().toString().trim();

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userNo", Utils.getUserNo(this));
            jsonObject.put("amount", money);
            jsonObject.put("desc", getString(R.string.cdRoomBankWithdrawal));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A new random 16-character key is made for every request; the JSON is encoded with it,
        // the key itself is encoded with EnCode.enDESKey, and both go in the body.
        String desKey = LazyUtil.getStringRandom(16);
        String encodeParams = EnCode.enCodeData(jsonObject.toString(), desKey);
        String encodeDesKey = EnCode.enDESKey(desKey);
        HttpUtils h = new HttpUtils();
        RequestParams p = new RequestParams();
        p.addBodyParameter("key", encodeDesKey);
        p.addBodyParameter("params", encodeParams);
        p.addBodyParameter("channelId ", "CDROOM_ANDROID");
        p.addHeader("version", Utils.getVersionName(this));
        // POSTs the encoded body; the reply is parsed on the main thread through runOnUiThread.
        h.send(HttpRequest.HttpMethod.POST, "https://www.server.example:8013/cdroom//wechat/pay/addAllinpayMchPay", p, new RequestCallBack() {
            @Override
            public void onSuccess(ResponseInfo responseInfo) {
                final String result = responseInfo.result.toString();
                System.out.println("提现返回："+result);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Dismissed before parsing, so a malformed reply still closes the
                            // loading dialog.
                            loadingDialog.dismiss();

                            JSONObject object = new JSONObject(result);
                            // Code "0" means accepted: the field is cleared and the balance
                            // reloaded; any other code shows the server message.
                            if("0".equals(object.getString("code"))) {
                                ToastUtils.showToast("提交申请成功，预计2小时到账");
                                mFee.setText("");
                                getFeeInfo();

                            } else {
                                ToastUtils.showToast(object.getString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Withdrawals_Activity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingDialog.dismiss();
                        // Any transport failure is reported to the user as a timeout.
                        ToastUtils.showToast("连接超时，请检查网络环境");
                    }
                });
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only request 1001, from AddcardActivity, is handled; a cancelled result leaves hasBank
        // as it was.
        switch(requestCode) {
            case 1001:
                if (resultCode == RESULT_OK) {
                    hasBank = true;
                }
                break;
        }
    }

    /**
     * 微信登录获取openId
     */
    private void wechatLogin() {
        LogUtils.d("微信登录");
        Toast.makeText(mContext,"微信登录",Toast.LENGTH_SHORT).show();
        // Stops with a toast when WeChat is not installed or not supported.
        if (!HttpInfoUtils.isWXAppInstalledAndSupported(mContext)) {
            Toast.makeText(mContext, "您还未安装微信，不能进行微信登录", Toast.LENGTH_SHORT).show();
            return;
        }
        if (HttpInfoUtils.isWXAppInstalledAndSupported(mContext)) {
            // Asks WeChat for user-info authorization; api is given to WXEntryActivity before
            // sendReq, and Utils.payType is set to 2 after sending.
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "carjob_wx_login";
            WXEntryActivity.setIWXAPI(api);
            api.sendReq(req);
            Utils.payType = 2;
        }
    }

    //初始化页面信息
    public  void getFeeInfo() {
        // Asynchronous; the result is a map with BALANCE and allinpayFlag entries.
        HttpInfoUtils.getBalance(mContext, new HttpInfoUtils.onHttpResult() {
            @Override
            public void onSucc(Object obj) {
                HashMap<String,String> data = (HashMap<String, String>) obj;
                String totalFee = data.get("BALANCE");

                mTotalFee.setText("可提现金额"+totalFee+"元");

                // TotalFee is updated only here, and the watcher and the "all" button read it.
                TotalFee = Double.parseDouble(totalFee);

                // 充提控制
                allinpayFlag = data.get("allinpayFlag");

                // 如果allinpayFlag = 0 则不显示银行卡提现，且默认选择微信提现
                if ("0".equals(allinpayFlag)) {
                    rbBankcard.setVisibility(View.GONE);
                    rbWeixin.setChecked(true);
                } else {
                    rbBankcard.setVisibility(View.VISIBLE);
                    rbBankcard.setChecked(true);
                }
            }

            @Override
            public void onFail(String msg) {
                Toast.makeText(mContext, "请求失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    //微信提现
    private void WDS() {

        // Without an openId, WeChat auth starts and nothing is paid yet; once an openId is set,
        // the amount in the field is sent directly.
        if (TextUtils.isEmpty(mOpenId)) {
            Toast.makeText(mContext, "正在授权传达室获取微信用户信息", Toast.LENGTH_SHORT).show();
            wechatLogin();
        } else if ( TextUtils.isEmpty(mOpenId)) {
            Toast.makeText(this, "请先设置微信账号", Toast.LENGTH_SHORT).show();
        } else {
            HttpInfoUtils.weChatMchPay(this, mOpenId, mFee.getText().toString());
        }
    }

    /*
        获取OpenId回调函数
    */
    public static void setWechatInfo(String openId) {
        // Stores the openId statically, so later WDS calls skip auth; an empty id only shows a
        // toast.
        mOpenId = openId;
        if (TextUtils.isEmpty(mOpenId)) {
            Toast.makeText(mContext, "请先设置微信账号", Toast.LENGTH_SHORT).show();
        } else {
            //发送微信提现申请
            HttpInfoUtils.weChatMchPay(mContext, mOpenId, mFee.getText().toString());
        }
    }

    /**
     *
     * @param payType 0 通联提现，1 微信提现
     */
    private void codeDialog(int payType) {

        // Each call builds a new dialog and view, replacing mDialogCode, mView and the code views.
        mView = getViewOnDialog(payType);
        mDialogCode = new Dialog(this, R.style.Dialog);
        mDialogCode.setContentView(mView);

        // dialogWide also shows the dialog.
        dialogWide();

    }

    private View getViewOnDialog(final int payType) {
        View view = LayoutInflater.from(this).inflate(R.layout.noti_code_edidtext,null);


        // The code field fires onInputFinish once the code is fully entered; the dialog is
        // dismissed, then the code is verified with the captured payType.
        EditTextUtils ed = (EditTextUtils) view.findViewById(R.id.pet_code);
        tvCode = (TextView) view.findViewById(R.id.tv_getCode);
        tvSendTel = (TextView) view.findViewById(R.id.tvSendTel);
        ed.setOnInputFinishListener(new EditTextUtils.OnInputFinishListener(){
            @Override
            public void onInputFinish(String code) {
                mDialogCode.dismiss();
                checkCode(code,payType);
            }
        });
        // Tapping "get code" starts the countdown and requests an SMS.
        tvCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getCheckCode();
            }
        });
        return view;
    }
  /*
        设置Dialog 的宽度
     */

    private void dialogWide() {
        // Shown before the attributes are changed, and the width is then set to 80% of the
        // display, e.g. 1080 px gives 864.
        mDialogCode.show();
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay ();
        WindowManager.LayoutParams lp = mDialogCode.getWindow().getAttributes();
        lp.width = (int) (display.getWidth()*0.8);
        mDialogCode.getWindow().setAttributes(lp);
    }

    /*

        获取验证码
     */
    private void getCheckCode() {

        // The countdown starts before the request, so resend stays locked for 60 seconds even if
        // the send fails.
        ChangeText();
        HttpUtils https = new HttpUtils();
        RequestParams p = new RequestParams();
        p.addBodyParameter("userNo", Utils.getUserNo(this));
        p.addBodyParameter("channelId","CDROOM_ANDROID");
        // type "3" is sent as given with the user number to the SMS endpoint.
        p.addBodyParameter("type","3");
        p.addHeader("version", Utils.getVersionName(this));
        https.send(HttpRequest.HttpMethod.POST, "https://www.server.example:8013/cdroom/sms/send", p,
                new RequestCallBack() {
                    @Override
                        public void onSuccess(ResponseInfo response) {
                        String result = response.result.toString();
                        try {
                            JSONObject object = new JSONObject(result);
                            if ("0".equals(object.getString("code"))) {

                                ToastUtils.showToast("验证码已发送,请注意查收");

                            } else {
                                ToastUtils.showToast(object.getString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void onFailure(HttpException e, String s) {
                        LogUtils.d(s);
                        ToastUtils.showToast("网络错误,请检查网络环境");
                    }

                });

    }
    //更改样式
    private void ChangeText() {

        // Locks resend until the countdown posts its final update at zero.
        tvCode.setClickable(false);
        mSecondsLeft = 60;
        new Thread() {
            @Override
            public void run() {
                // Each pass decrements, sleeps one second, then posts a UI update, so the label
                // reads "59秒后重发" after about a second and the loop ends after 60 passes.
                while (mSecondsLeft > 0) {
                    mSecondsLeft--;
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    Withdrawals_Activity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            tvCode.setText(mSecondsLeft + "秒后重发 ");
                            tvSendTel.setVisibility(View.VISIBLE);
                            tvSendTel.setText(telMsg);

                            // The update that sees 0 restores the "get code" label, clickability
                            // and the hidden phone text.
                            if (mSecondsLeft == 0) {
                                tvCode.setClickable(true);
                                tvCode.setText("获取验证码");
                                tvSendTel.setVisibility(View.GONE);
                            }
                        }
                    });
                }
            }
        }.start();
    }

    /*
        密码输入完成回调
     */
    // payType: 0 通联提现，1 微信提现
    private void checkCode(String code, final int payType) {
        // Sends the typed code with the user number for server verification.
        HttpUtils h = new HttpUtils();
        RequestParams p = new RequestParams();
        p.addBodyParameter("userNo",Utils.getUserNo(this));
        p.addBodyParameter("channelId","CDROOM_ANDROID");
        p.addBodyParameter("code",code);
        p.addHeader("version", Utils.getVersionName(this));
        h.send(HttpRequest.HttpMethod.POST, "https://www.server.example:8013/cdroom/sms/checkCode", p,
                new RequestCallBack() {
                    @Override
                    public void onSuccess(ResponseInfo responseInfo) {
                        final String data = responseInfo.result.toString();
                        System.out.println("错误信息"+data);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    JSONObject object = new JSONObject(data);
                                    // Only code "0" goes on to a withdrawal: payType 0 calls
                                    // extract, and any other value calls WDS.
                                    if ("0".equals(object.getString("code"))) {
                                        if (payType == 0) {

                                            extract();
                                        } else {
                                            WDS();
                                        }
                                    } else {
                                        ToastUtils.showToast(object.getString("message"));
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        Withdrawals_Activity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.showToast("连接超时，请检查网络环境");
                            }
                        });
                    }
                });
    }

    /**
     * 查询是否绑定某个银行卡
     */
    public void queryCard() {
        HttpUtils h = new HttpUtils();
        RequestParams p = new RequestParams();
        // Cache expiry of 0 keeps a cached reply from being reused, so each query reaches the
        // server.
        h.configCurrentHttpCacheExpiry(0);
        // userId goes in the query string even though the request is a POST.
        p.addQueryStringParameter("userId", Utils.getUserId(this));
        p.addHeader("version", Utils.getVersionName(this));
        h.send(HttpRequest.HttpMethod.POST, "https://pay.server.example:8002/allinpay/alpbankcard/selectAlpCankCardByUser", p, new RequestCallBack() {
            @Override
            public void onSuccess(ResponseInfo responseInfo) {
                final String result = responseInfo.result.toString();
                System.out.println("查询银行卡"+result);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject object = new JSONObject(result);
                            if("0".equals(object.getString("code"))) {

                                // optJSONObject returns null when data is missing or not an
                                // object, and both cases mean no card is bound.
                                JSONObject obj = object.optJSONObject("data");
                                if (obj == null) { //没数据 null
                                    hasBank = false;

                                } else {
                                    hasBank = true;
                                }
                            } else {
                                // A non-"0" code shows the message and leaves hasBank as it was.
                                ToastUtils.showToast(object.getString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Withdrawals_Activity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showToast("连接超时，请检查网络环境");
                    }
                });
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses a loading dialog still showing from extract so it does not outlive the
        // activity.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }
}
