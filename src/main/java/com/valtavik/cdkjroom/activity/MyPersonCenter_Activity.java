/*
 * Drives the account-center screen: it shows the user label, the account and SMS balances and the
 * sign-in state, and sends each row or button tap to another screen or to a dialog on this screen.
 * onCreate binds the views and registers this activity as the one click listener. onResume
 * re-reads the stored sign-in flag and fetches the balances again each time the screen comes back
 * to the front. Three flows stay on this screen: a logout/quit dialog, a version check that hands
 * the download path to a main-thread Handler, and a sign-in dialog whose button first posts the
 * sign-in and then, once the server returns a code, opens the history screen. Fields such as
 * mRemark, isSuccess, signInFlag and the sign dialog views are shared between these callbacks, so
 * each flow fills them before the code that reads them runs.
 */
package com.valtavik.cdkjroom.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valtavik.cdkjroom.R;
import com.valtavik.cdkjroom.activity.feedback.FeedBackFra;
import com.valtavik.cdkjroom.bank.BankcardActivity;
import com.valtavik.cdkjroom.bean.BaseNewAct;
import com.valtavik.cdkjroom.bean.BlanceMessage;
import com.valtavik.cdkjroom.fragrament.DividedIntoSet_Activity;
import com.valtavik.cdkjroom.fragrament.PriceSetFragrament;
import com.valtavik.cdkjroom.fragrament.ShelfMangerActivity;
import com.valtavik.cdkjroom.manger.MainActivity;
import com.valtavik.cdkjroom.utils.CompareUtil;
import com.valtavik.cdkjroom.utils.DateUtil;
import com.valtavik.cdkjroom.utils.DownloadUtil;
import com.valtavik.cdkjroom.utils.GetBalance;
import com.valtavik.cdkjroom.utils.LogUtils;
import com.valtavik.cdkjroom.utils.OnhttpOverCallBack;
import com.valtavik.cdkjroom.utils.SharPrefreUtils;
import com.valtavik.cdkjroom.utils.ToastUtils;
import com.valtavik.cdkjroom.utils.Utils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class MyPersonCenter_Activity extends BaseNewAct implements View.OnClickListener {

    private LinearLayout    mMy_propertyQrCode;
    private LinearLayout    mPriceSetting;
    private LinearLayout    mVersionUpdate;
    private Button          mBtWithdrawals;
    private LinearLayout    mExit;
    private Button          mBtRecharge;
    private View            mView;
    private TextView        mtvMyWallet, mtvUserName;
    private TextView        mtvSmsBlance;

    private TextView        mtvSmsCount;

    private Dialog          mDialog;
    private LinearLayout    mNetInformationSetting;
    private LinearLayout    mtvAddShelfNo;
    private LinearLayout    mtvShelfNoManger;
    private LinearLayout    mCargoCode;
    private LinearLayout    mPushSet;
    private LinearLayout    mAbout;
    @BindView(R.id.layVoice)
    LinearLayout            layVoice;
    @BindView(R.id.LayTemplateManger)
    LinearLayout            LayTemplateManger;
    @BindView(R.id.tvSign)
    TextView                tvSign;
    private LinearLayout    layServiceSet;
    private LinearLayout    layFeedback;
    private LinearLayout    layStatistics;
    private LinearLayout    llBankcard;//银行卡
    private View            mSignView;//签到布局
    private Dialog          mDialogSign;
    private LinearLayout    laySign;
    private LinearLayout    laySuccess;
    private TextView        tvSignInfo;
    private TextView        tvSignSucces;
    private TextView        tvSignTotal;
    private TextView        tvGetSign;
    private Dialog          loadingDialog;
    /**
     * Set to true once the server has answered a sign-in request from the current dialog, whether
     * or not the sign-in was accepted. While it is true, the dialog button opens history instead
     * of posting again, and onClick resets it before each new dialog.
     */
    private boolean         isSuccess;
    /**
     * Cached copy of the stored sign-in flag. The value "1" is written after a sign-in succeeds,
     * and any non-empty value other than "0" makes the sign entry open history instead of the
     * dialog.
     */
    private String          signInFlag;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_my_person);
        // Must run after setContentView, because it looks up the annotated views in the layout
        // just set. event() then calls setOnClickListener on them, which would throw if they were
        // still null.
        ButterKnife.bind(this);
        init();
        event();
    }

    private void init() {
        mtvUserName = (TextView) findViewById(R.id.PersonCenten_UserName);//姓名
        mtvMyWallet = (TextView) findViewById(R.id.myMoney);                     //金额存储
        mtvSmsBlance = (TextView) findViewById(R.id.smsBlance);        //短信余额
        mtvSmsCount = (TextView) findViewById(R.id.smscount);//可发短信数量
        mMy_propertyQrCode = (LinearLayout) findViewById(R.id.My_propertyQrCode);        //二维码设置
        mPriceSetting = (LinearLayout) findViewById(R.id.PriceSetting);                  //价格设置
        mNetInformationSetting = (LinearLayout) findViewById(R.id.NetInformationSetting);        //我的站点信息
        mVersionUpdate = (LinearLayout) findViewById(R.id.VersionUpdate);                      //版本跟新
        llBankcard = (LinearLayout) findViewById(R.id.llBankcard);//银行卡
        mExit = (LinearLayout) findViewById(R.id.Exit);                    //退出登录
        mCargoCode = (LinearLayout) findViewById(R.id.cargoCodeSetting);
        mBtWithdrawals = (Button) findViewById(R.id.BtWithdrawals);                 //提现
        mBtRecharge = (Button) findViewById(R.id.btRecharge);                       //充值
        mPushSet = (LinearLayout) findViewById(R.id.pushSetting);
        mAbout = (LinearLayout) findViewById(R.id.About);
        layServiceSet = (LinearLayout) findViewById(R.id.layServiceSet);//服务费设置
        layFeedback = (LinearLayout) findViewById(R.id.layFeedback);//意见反馈设置
        layStatistics = (LinearLayout) findViewById(R.id.layStatistics);//统计查询
        mtvAddShelfNo = (LinearLayout) findViewById(R.id.AddShelfNo);                          //添加商品分类
        mtvShelfNoManger = (LinearLayout) findViewById(R.id.shelfManger);

        LogUtils.d("管理员"+MainActivity.actorId);
        // Only an actorId of exactly "admin" adds the administrator suffix. A null actorId falls
        // to the plain label, because equals is called on the literal.
        if("admin".equals(MainActivity.actorId)){
            mtvUserName.setText(MainActivity.userName+"\n"+ Utils.getUserNo(this)+"(管理员)");
        }else{
            mtvUserName.setText(MainActivity.userName+"\n"+ Utils.getUserNo(this));
        }

    }

    /**
     * Each view registered here needs a matching case in onClick, or tapping it does nothing.
     */
    private void event() {
        mMy_propertyQrCode.setOnClickListener(this);
        mPriceSetting.setOnClickListener(this);
        mNetInformationSetting.setOnClickListener(this);
        mVersionUpdate.setOnClickListener(this);
        mExit.setOnClickListener(this);
        mBtWithdrawals.setOnClickListener(this);
        mBtRecharge.setOnClickListener(this);
        mtvAddShelfNo.setOnClickListener(this);
        mtvShelfNoManger.setOnClickListener(this);
        mCargoCode.setOnClickListener(this);
        mPushSet.setOnClickListener(this);
        mAbout.setOnClickListener(this);
        llBankcard.setOnClickListener(this);
        layVoice.setOnClickListener(this);
        LayTemplateManger.setOnClickListener(this);
        tvSign.setOnClickListener(this);
        layServiceSet.setOnClickListener(this);
        layFeedback.setOnClickListener(this);
        layStatistics.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read on every resume rather than once in onCreate, so the label follows the stored value
        // whenever the screen comes back to the front.
        signInFlag = SharPrefreUtils.getSignInFlag(this);
        if("1".equals(signInFlag)){
            tvSign.setText("已经签到");
        }else{
            tvSign.setText("签到");
        }
        // The callback ignores obj and fills the labels from the shared GetBalance.list.
        GetBalance.getBalance(this, new OnhttpOverCallBack() {
            @Override
            public void onResult(Object obj) {
                // Each entry overwrites the same three labels, so with several entries only the
                // last one stays on screen. An empty list leaves the earlier text in place.
                for (int i = 0; i < GetBalance.list.size(); i++) {
                    BlanceMessage bl = GetBalance.list.get(i);
                    mtvMyWallet.setText(bl.getBalance());//账户余额
                    mtvSmsBlance.setText(bl.getSmsCout() + "条");//账号短信余额
                    mtvSmsCount.setText(bl.getSms() + "条");
                }

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layStatistics:
                toActivity(Statistics_Query_Activity.class);
                break;
            case R.id.layFeedback:
                toActivity(FeedBackFra.class);
                break;
            case R.id.layServiceSet://服务费设置
                toActivity(ServiceChargeSet_Act.class);
                break;
            case R.id.tvSign:
                // A null or empty flag, or "0", counts as not signed in. For example, "1" goes
                // straight to the history screen and skips the dialog.
                if (!TextUtils.isEmpty(signInFlag)&&!"0".equals(signInFlag)){
                    toActivity(HistorySign_Act.class);
                    return;
                }
                // Cleared so the new dialog's button starts as a sign-in action, not a history
                // link left over from an earlier dialog.
                isSuccess = false;
                setViewSignDialog();
                break;
            case R.id.layVoice:
                toActivity(VoiceTemplateList_Act.class);
                break;
            case R.id.LayTemplateManger://短信模版管理
                toActivity(SmsTemplateList_Act.class);
                break;
            case R.id.My_propertyQrCode:                                          //二维码设置
                startActivity(new Intent(this, MyProperty_Qrcode_Activity.class));
                break;
            case R.id.PriceSetting:                                               //收费标准设置
                startActivity(new Intent(this, PriceSetFragrament.class));
                break;
            case R.id.NetInformationSetting:                                      //我的站点设置
                startActivity(new Intent(this, StationSet_Activity.class));
                break;
            case R.id.VersionUpdate:                                              //软件升级
                getVersionCDRoom();
                break;
            case R.id.cargoCodeSetting:
                Intent cargo = new Intent(this, CargocodeActivity.class);
                startActivity(cargo);
                break;
            case R.id.Exit:                                                       //安全退出
                // A new view and a new dialog are built on each tap, and the old mDialog reference
                // is replaced.
                mView = getViewOnDialog();
                mDialog = new Dialog(this, R.style.Dialog);
                mDialog.setContentView(mView);
                dialogWide();
                break;
            case R.id.BtWithdrawals:                                              //余额提现
                startActivity(new Intent(this, Withdrawals_Activity.class));
                break;

            case R.id.btRecharge:                                                 //余额充值
                startActivity(new Intent(this, Recharge_Activity.class));
                break;
            case R.id.AddShelfNo:                                                 //添加商品分类
                startActivity(new Intent(this, DividedIntoSet_Activity.class));
                break;
            case R.id.shelfManger:                                                //商品分类管理
                startActivity(new Intent(this, ShelfMangerActivity.class));
                break;
            case R.id.pushSetting:                                                //推送消息设置
                startActivity(new Intent(this, PushSetting_Activity.class));
                break;
            case R.id.llBankcard:
                startActivity(new Intent(this, BankcardActivity.class));
                break;
            case R.id.About:
                startActivity(new Intent(this, AboutActivity.class));
        }
    }

    /**
     * dialog 内容视图
     */
    private View getViewOnDialog() {
        View v = LayoutInflater.from(MyPersonCenter_Activity.this).inflate(R.layout.prompt_window, null);
        Button btLogout = (Button) v.findViewById(R.id.cancel);
        Button btQuit = (Button) v.findViewById(R.id.sure);
        // The button with id cancel logs out. It clears the push type, the locally saved record
        // sets, the registration fields and all stored info, and only then returns to the login
        // screen.
        btLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                //清空推送类型
                SharPrefreUtils.setPushType(MyPersonCenter_Activity.this, "");
                //清空本地保存数据
                Utils.saveSignData(MyPersonCenter_Activity.this, null);
                Utils.saveExDeData(MyPersonCenter_Activity.this, null);
                Utils.savePickData(MyPersonCenter_Activity.this, null);
                Utils.saveTelData(MyPersonCenter_Activity.this, null);
                Utils.saveArtNo(MyPersonCenter_Activity.this,"","","","");
                //清空账户
                RegisterActivity.RegisteruseNo = "";
                RegisterActivity.RegisterPassword = "";
                Utils.clearAllInfo(MyPersonCenter_Activity.this);
                Intent intent = new Intent(MyPersonCenter_Activity.this, LoginActivity.class);
                // NEW_TASK combined with CLEAR_TASK removes every activity in the task, so
                // pressing Back on the login screen cannot return to the signed-in screens.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            }
        });
        btQuit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The button with id sure re-saves the login record with the current user number
                // and the session values held in MainActivity, passing an empty string in the
                // second slot, and then quits.
                Utils.saveLoginInfo(MyPersonCenter_Activity.this, Utils.getUserNo(MyPersonCenter_Activity.this),
                        "", MainActivity.password,MainActivity.actorId,MainActivity.sysAccount,MainActivity.userId,MainActivity.telHead);
                // System.exit ends the process at once, without the normal activity finish
                // sequence.
                System.exit(0);
            }
        });
        return v;
    }

    private void dialogWide() {
        // Shows the logout dialog and then widens its window to 80% of the display width. For
        // example, a 1080 px wide display gives 864 px, and the int cast drops any fraction.
        mDialog.show();
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
        lp.width = (int) (display.getWidth() * 0.8);  //设置宽度
        mDialog.getWindow().setAttributes(lp);
    }

    /**
     * 获取当前apk 版本号
     */
    public String getVersionName() {
        // 获取packagemanager的实例
        PackageManager packageManager = getPackageManager();
        // getPackageName()是当前应用的包名
        PackageInfo packInfo = null;
        try {
            // Reads this package's own info with no extra flags, so that its versionName can be
            // returned.
            packInfo = packageManager.getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String version = packInfo.versionName;
        return version;
    }

    /**
     * Update notes from the last successful version reply. handleMessage reads this field when it
     * builds the update dialog, so it is set before the message is sent.
     */
    private String mRemark = "";

    /**
     * 获取服务器最新版本
     */
    private String version = "";
    /**
     * Asks the server for its newest version and, if that version is newer than the installed one,
     * passes the download path to mhand. The loading dialog is dismissed first on both the failure
     * path and the success path.
     */
    private void getVersionCDRoom() {

        loadingDialog = Utils.showLoading(this);
        loadingDialog.show();

        HttpUtils http = new HttpUtils();
        RequestParams Params = new RequestParams();
        // The installed version name is sent as a request header named version.
        Params.addHeader("version", Utils.getVersionName(this));
        http.send(HttpRequest.HttpMethod.GET, "https://www.app-server.example:8013/cdroom/version/getVersion", Params, new RequestCallBack() {
            @Override
            public void onFailure(HttpException arg0, String msg) {
                // The callbacks are wrapped in runOnUiThread so that the dialog and toast calls
                // happen on the main thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingDialog.dismiss();
                        ToastUtils.showToast(MyPersonCenter_Activity.this, "网络连接失败，无法获取版本更新信息");
                    }
                });
            }

            @Override
            public void onSuccess(ResponseInfo response) {
                final String data = response.result.toString();
                LogUtils.d(response.result.toString());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingDialog.dismiss();
                        try {
                            //获取系统当前时间
                            SharedPreferences shap = getSharedPreferences("UpdataTime", MODE_PRIVATE);
                            SharedPreferences.Editor editor = shap.edit();
                            editor.putString("UpdataTime", System.currentTimeMillis() + "");
                            editor.commit();//提交类容到本地
                            JSONObject object = new JSONObject(data);
                            String resultCode = object.getString("code");
                            // Only code "0" counts as success, and any other code shows a generic
                            // failure toast. A missing key throws JSONException, which is only
                            // printed.
                            if ("0".equals(resultCode)) {
                                JSONObject obj = object.getJSONObject("data");
                                version = obj.getString("version");
                                System.out.println("当前版本1"+version);
                                Log.e("info", "version=" + version + "\nreceiveData=" + object.toString());
                                //更新内容
                                mRemark = obj.getString("remark");
                                // A positive result from CompareUtil.version means the server
                                // version is newer. Zero or a negative result shows the
                                // already-latest toast with the installed version.
                                if (CompareUtil.version(version, Utils.getVersionName(MyPersonCenter_Activity.this)) > 0) {
                                    // Message.obtain reuses a pooled message. The path travels in
                                    // obj, and handleMessage casts it back to a String.
                                    Message msg = Message.obtain();
                                    msg.obj = obj.getString("downPath");
                                    mhand.sendMessage(msg);
                                } else {
                                    Toast.makeText(MyPersonCenter_Activity.this, Utils.getVersionName(MyPersonCenter_Activity.this) + " 已是最新版本", Toast.LENGTH_LONG).show();
                                }

                            } else {
                                ToastUtils.showToast(MyPersonCenter_Activity.this, "获取版本更新信息失败");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });

    }

    private View mViewUpdata;

    private Dialog mDialogUpdata;

    /**
     * Created without a Looper argument, so it binds to the looper of the thread that constructs
     * the activity, which is the main thread. The update dialog is therefore built on the UI
     * thread.
     */
    private Handler mhand = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            final String path = (String) msg.obj;

            mViewUpdata = getViewOnDialogUpData(mRemark, path);
            mDialogUpdata = new Dialog(MyPersonCenter_Activity.this, R.style.Dialog);
            mDialogUpdata.setContentView(mViewUpdata);
            // Not cancelable, so Back or a tap outside cannot close it; the user has to pick one
            // of its three actions.
            mDialogUpdata.setCancelable(false);

            dialogWideUpdata();
        }
    };

    /***
     * 版本更新dialog 内容视图
     */
    private View getViewOnDialogUpData(String remark, final String path) {
        // Builds the update dialog body: the remark text plus three actions. Each action either
        // dismisses mDialogUpdata or ends the process, so mDialogUpdata must already be assigned
        // by the time any of them is tapped.
        View view = LayoutInflater.from(MyPersonCenter_Activity.this).inflate(R.layout.updata_dialog, null);
        TextView tvRemark = (TextView) view.findViewById(R.id.tvUpdataRemark);
        TextView tvBack = (TextView) view.findViewById(R.id.tvUpBreak);
        TextView tvUpdata = (TextView) view.findViewById(R.id.tvUpdata);
        TextView tvUpUrl = (TextView) view.findViewById(R.id.tvUpdataUrl);
        tvRemark.setText(remark);
        tvUpUrl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialogUpdata.dismiss();
                // outDownload opens a fixed download address, not the path from the server reply.
                outDownload();
            }
        });
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Choosing not to update ends the whole process.
                System.exit(0);
            }
        });
        tvUpdata.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                mDialogUpdata.dismiss();
                //清空推送类型
                SharPrefreUtils.setPushType(MyPersonCenter_Activity.this, "");
                // The server-supplied path is passed to DownloadUtil with a fixed file name, so
                // every download uses the same name.
                String downName = "cdroom.apk";
                new DownloadUtil(MyPersonCenter_Activity.this).download(path, downName);
            }
        });
        return view;
    }

    /**
     * 浏览器打开下载
     */
    private void outDownload() {
        // Hands a VIEW intent for a fixed URL to the system, which chooses an app that can open
        // it. If no app can handle the intent, startActivity throws ActivityNotFoundException.
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri content_url = Uri.parse("https://www.app-server.example/download/cdroom.apk");
        intent.setData(content_url);
        startActivity(intent);
    }

    /**
     * 设置提示框宽高
     */
    private void dialogWideUpdata() {
        // Same widening as dialogWide, but at 85%. For example, a 1080 px wide display gives 918
        // px.
        mDialogUpdata.show();
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = mDialogUpdata.getWindow().getAttributes();
        lp.width = (int) (display.getWidth() * 0.85);  //设置宽度
        mDialogUpdata.getWindow().setAttributes(lp);
    }

    /**
     * 签到dialog布局展示
     */
    private void setViewSignDialog() {
        // getSignView has to run first, because it assigns the sign view fields that setSignState
        // and the button handler use later.
        mSignView = getSignView();
        mDialogSign = new Dialog(this, R.style.Dialog);
        mDialogSign.setContentView(mSignView);
        mDialogSign.setCancelable(false);
        // The dialog is passed to Utils.dialogWide with a 0.8 ratio; setViewSignDialog does not
        // call show itself.
        Utils.dialogWide(this, mDialogSign, 0.8);
    }

    /**
     * 获取签到
     */
    private void getSign() {
        HttpUtils h = new HttpUtils();
        RequestParams p = new RequestParams();
        // The only body parameter is the stored user number.
        p.addBodyParameter("userNo", Utils.getUserNo(this));
        h.send(HttpRequest.HttpMethod.POST, "https://www.app-server.example:8013/cdroom/signIn/signIn", p, new RequestCallBack() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The outer runnable already runs on the UI thread, so this inner
                        // runOnUiThread runs its runnable right away.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.showToast("连接超时，请检查网络环境");
                            }
                        });
                    }
                });
            }

            @Override
            public void onSuccess(ResponseInfo response) {
                final String data = response.result.toString();
                System.out.println("成功信息"+data);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject object = new JSONObject(data);
                            String code = object.getString("code");
                            // On code "0", the reply's data string is shown as the total, the flag
                            // becomes "1", and the flag is saved so that onResume and the sign
                            // entry treat the user as signed in.
                            if ("0".equals(code)) {
                                ToastUtils.showToast("签到成功");
                                isSuccess = true;
                                setSignState(isSuccess, object.getString("data"));
                                signInFlag = "1";
                                tvSign.setText("已签到");
                                SharPrefreUtils.setSignInFlag(MyPersonCenter_Activity.this,signInFlag);
                            } else {
                                // isSuccess is set to true here as well, so after a refused
                                // sign-in the button opens history instead of posting again.
                                // setSignState receives false, so the failure layout is shown.
                                isSuccess = true;
                                ToastUtils.showToast(object.getString("message"));
                                setSignState(false, object.getString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });

    }

    /**
     * 签到布局视图
     */
    private View getSignView() {
        // Inflates a new sign layout on each call and stores its parts in fields, replacing the
        // views from any earlier dialog.
        View view = LayoutInflater.from(this).inflate(R.layout.sign_dialog, null);
        laySign = (LinearLayout) view.findViewById(R.id.laySign);
        laySuccess = (LinearLayout) view.findViewById(R.id.laySuccess);
        tvSignInfo = (TextView) view.findViewById(R.id.tvSignInfo);
        tvSignSucces = (TextView) view.findViewById(R.id.tvSignSucces);
        tvSignTotal = (TextView) view.findViewById(R.id.tvSignTotal);
        tvGetSign = (TextView) view.findViewById(R.id.tvGetSign);
        TextView tvSignDate = (TextView) view.findViewById(R.id.tvSignDate);
        ImageButton ivSignClose = (ImageButton) view.findViewById(R.id.ivSignClose);
        tvSignDate.setText(DateUtil.returnDate());
        ivSignClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialogSign.dismiss();
            }
        });
        tvGetSign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // isSuccess decides what the button does: false posts the sign-in through getSign,
                // and true opens history and closes the dialog.
                if (isSuccess) {
                    ToastUtils.showToast("查看历史");
                    toActivity(HistorySign_Act.class);
                    mDialogSign.dismiss();
                } else {
                    getSign();
                }
            }
        });
        return view;
    }

    /**
     * 修改UI
     */
    private void setSignState(boolean isSuccess, String total) {
        // The action button is restyled as a history link in both branches, in line with isSuccess
        // being set for every server reply.
        tvGetSign.setBackground(getResources().getDrawable(R.drawable.shap_sign_white_bg));
        tvGetSign.setText("查看历史记录");
        tvGetSign.setTextColor(getResources().getColor(R.color.colorPrimary));
        // The isSuccess parameter hides the field of the same name, so only the argument decides
        // the branch. The success branch shows laySuccess with the total text.
        if (isSuccess) {
            laySign.setBackground(getResources().getDrawable(R.mipmap.bg_success));
            tvSignInfo.setVisibility(View.GONE);
            laySuccess.setVisibility(View.VISIBLE);
            tvSignSucces.setVisibility(View.GONE);
            tvSignTotal.setText(total);
        } else {
            // On failure, tvSignSucces is shown and the success block is hidden. tvSignInfo is
            // hidden in both branches.
            tvSignSucces.setVisibility(View.VISIBLE);
            laySuccess.setVisibility(View.GONE);
            tvSignInfo.setVisibility(View.GONE);
        }
    }

}
