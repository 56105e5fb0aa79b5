/*
 * Login screen that fills its fields from saved settings and from a stored history of recent user
 * numbers, then checks the server's version endpoint when it is created. A newer server version
 * leads, through the handler mhand, to a dialog that cannot be cancelled and offers an update or a
 * browser download. Otherwise the login runs on its own once both fields hold text. Login sends
 * the JSON parameters encrypted with a random 16-character key and sends that key encrypted as
 * well. On success it saves or clears the stored login data and opens MainActivity. The history
 * list mList is read in initlist, shown in the drop-down popup and written back, capped at five
 * entries, in onDestroy.
 */
package com.valtavik.cdkjroom.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.valtavik.cdkjroom.R;
import com.valtavik.cdkjroom.bean.BaseNewAct;
import com.valtavik.cdkjroom.manger.MainActivity;
import com.valtavik.cdkjroom.utils.CompareUtil;
import com.valtavik.cdkjroom.utils.DownloadUtil;
import com.valtavik.cdkjroom.utils.EnCode;
import com.valtavik.cdkjroom.utils.LogUtils;
import com.valtavik.cdkjroom.utils.SharPrefreUtils;
import com.valtavik.cdkjroom.utils.ToastUtils;
import com.valtavik.cdkjroom.utils.Utils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登陆
 */
public class LoginActivity extends BaseNewAct implements AdapterView.OnItemClickListener,
        PopupWindow.OnDismissListener {
    private TextView mBtRegister;// 注册

    private Button mBtLogin;// 登录
    private EditText mEdName;// 用户名
    private EditText mEdPassword;// 密码
    private CheckBox savepassword;// 是否保存密码
    private String userNo;
    private String password;
    private ImageView showPasswod = null;

    private PopupWindow mPopup;
    private ImageButton mIb_More_userNo;
    private ListView mListView;
    private ArrayAdapter<String> mAdapter;
    private boolean mShowing;
    private boolean mInitPopup;
    private TextView mTvReset;// 忘记密码
    /**
     * Static, so its value is shared by every instance of this screen and survives the activity
     * being recreated; onCreate sets it to 0 before a due version check.
     */
    private static int mstate = 0;
    private Dialog mDialogUpdata;
    /**
     * Update notes from the last successful version check; mhand puts them in the update dialog,
     * so they must be set before a message reaches it.
     */
    private String mRemark = "";
    private View mViewUpdata;
    private long time;
    private Dialog loadingDialog;
    private String json;

    private String version = "";

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.act_login);

        init();
        event();
        // UpdataTime holds the millisecond time of the last successful version check, saved as a
        // string by getVersionCDRoom. The default "1" parses to 1 ms, so on a first launch the gap
        // is huge and a check is made.
        SharedPreferences updataShap = getSharedPreferences("UpdataTime", Context.MODE_PRIVATE);
        String updataTime = updataShap.getString("UpdataTime", "1");
        long nowTime = System.currentTimeMillis();
        long time = Long.parseLong(updataTime);
        // Checks again when more than 1000 ms have passed since the saved time. For example, saved
        // 5000 and now 7000 gives 2000 > 1000, so mstate is reset and the version request is sent.
        if ((nowTime - time) > 1000 * 1) {
            mstate = 0;
            getVersionCDRoom();
        }
        if (mstate == 1) {
            getVersionCDRoom();
        }

    }

    /**
     * 初始化
     */
    private void init() {
        mBtRegister = (TextView) findViewById(R.id.regist);
        mIb_More_userNo = (ImageButton) findViewById(R.id.ib_more_userNo);
        mBtLogin = (Button) findViewById(R.id.Bt_Login);
        mTvReset = (TextView) findViewById(R.id.tv_reset);

        mEdName = (EditText) findViewById(R.id.edusername);
        mEdPassword = (EditText) findViewById(R.id.edpassword);
        showPasswod = (ImageView) findViewById(R.id.showpassword);
        savepassword = (CheckBox) findViewById(R.id.check);//记住密码
        // Order matters: initlist puts the newest history entry into the name field, and
        // savePassword then overwrites that field with the "config" value, or with an empty string
        // when none is stored.
        initlist();
        savePassword();

    }


    /**
     * 初始化记住密码复选框和已保存的数据
     */
    private void savePassword() {
        // The box starts checked on every launch, so a login keeps the credentials stored unless
        // the user unchecks it first.
        savepassword.setChecked(true);
        SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);
        String userNo = sp.getString("userNo", "");
        String password = sp.getString("password", "");
        mEdName.setText(userNo);
        mEdPassword.setText(password);
    }


    /**
     * 事件
     */
    private void event() {
        mBtRegister.setOnClickListener(listener);
        mTvReset.setOnClickListener(listener);
        mBtLogin.setOnClickListener(listener);
        showPasswod.setOnClickListener(listener);
        mIb_More_userNo.setOnClickListener(listener);
    }

    @SuppressWarnings("unchecked")
    private void initlist() {
        ObjectInputStream inSteam = null;
        try {
            // userNo.obj holds the serialized ArrayList written by onDestroy. A missing or
            // unreadable file is only printed, and mList keeps its empty starting list.
            InputStream ips = this.openFileInput("userNo.obj");
            inSteam = new ObjectInputStream(ips);
            mList = (ArrayList<String>) inSteam.readObject();
            if (mList.size() > 0) {
                // The last element is the most recently used user number, because onDestroy
                // appends the current name at the end.
                mEdName.setText(mList.get(mList.size() - 1));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (inSteam != null)
                    inSteam.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    private void initPopup() {
        // Built lazily on the first tap of the drop-down button. The adapter wraps mList itself,
        // so later changes to the list affect what it shows.
        mAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_dropdown_item_1line, mList);
        mListView = new ListView(this);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        // The popup takes the width the name field has at this moment, and it is focusable.
        // Touches outside it therefore close it and call onDismiss.
        mPopup = new PopupWindow(mListView, mEdName.getWidth(),
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopup.setOutsideTouchable(true);
        mPopup.setBackgroundDrawable(this.getResources().getDrawable(
                R.drawable.bg_edittext));
        mPopup.setOnDismissListener(this);
    }

    /**
     * Holds at most five recent user numbers, oldest first, once onDestroy has trimmed it.
     */
    private ArrayList<String> mList = new ArrayList<String>();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        String str = mEdName.getText().toString();
        // Removes the current name first, so a name already in the list moves to the end instead
        // of appearing twice. With [a,b,c,d,e] and name "c", the result is [a,b,d,e,c]; with name
        // "f", the list becomes [a,b,c,d,e,f] and index 0 is dropped, giving [b,c,d,e,f]. An empty
        // name is removed but not added.
        mList.remove(str);
        if (str.length() != 0)
            mList.add(str);
        if (mList.size() > 5)
            mList.remove(0);
        ObjectOutputStream outSteam = null;
        try {
            FileOutputStream ops;
            ops = this.openFileOutput("userNo.obj", Context.MODE_PRIVATE);
            outSteam = new ObjectOutputStream(ops);
            outSteam.writeObject(mList);
        } catch (Exception e) {
            // 保存失败时忽略
        } finally {
            if (outSteam != null)
                try {
                    outSteam.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Credentials left in RegisterActivity's static fields after registering replace the field
        // contents whenever this screen comes back to the front, if they are not empty.
        if (!RegisterActivity.RegisteruseNo.equals("") & RegisterActivity.RegisteruseNo.length() != 0) {
            mEdName.setText(RegisterActivity.RegisteruseNo);
        }
        if (!RegisterActivity.RegisterPassword.equals("") & RegisterActivity.RegisterPassword.length() != 0) {
            mEdPassword.setText(RegisterActivity.RegisterPassword);
        }
    }

    /**
     * 登陆
     */
    private void login() {
        userNo = mEdName.getText().toString();
        password = mEdPassword.getText().toString();

        // The name is checked before the password, so only one field shows an error at a time.
        // Neither leads to a request.
        if (Utils.isEmpty(userNo)) {
            mEdName.setError("用户名不能为空");
        } else if (Utils.isEmpty(password)) {
            mEdPassword.setError("密码不能为空");
        } else {
            loadingDialog = Utils.showLoading(LoginActivity.this);
            loadingDialog.show();
            HttpUtils http = new HttpUtils();
            RequestParams requestParams = new RequestParams();
            String deviceId = Utils.getDeviceId(LoginActivity.this);
            System.out.println("设备deviceId:" +deviceId);
            // The password and user number go through JSONObject.quote, which adds the quotes and
            // escapes special characters. The device id is placed between literal quotes as it is.
            String params = "{\"channelId\":\"CDROOM_ANDROID\",\"deviceId\":\"" + deviceId + "\",\"pwd\":" + JSONObject.quote(password) + ",\"userNo\":" + JSONObject.quote(userNo) + "}";
            //生成16位随机数
            String desKey = Utils.getStringRandom(16);
            //对参数进行DES加密
            String encodeParams = EnCode.enCodeData(params, desKey);
            //对desKey加密
            String encodeDesKey = EnCode.enDESKey(desKey);
            // The server receives two form fields: the encrypted random key and the parameters
            // encrypted with that key. It also gets the app version name in a header.
            requestParams.addBodyParameter("key", encodeDesKey);
            requestParams.addBodyParameter("params", encodeParams);
            requestParams.addHeader("version", Utils.getVersionName(LoginActivity.this));
            http.send(HttpRequest.HttpMethod.POST, "https://www.app-server.example:8013/cdroom/user/login", requestParams, new RequestCallBack() {
                @Override
                public void onSuccess(ResponseInfo responseInfo) {
                    final String result = responseInfo.result.toString();
                    LogUtils.d(result);
                    System.out.println("返回参数" + result);
                    // The response is handled on the UI thread because it dismisses the dialog,
                    // shows toasts and starts activities.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadingDialog.dismiss();
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                // Code "0" means success; the user details come from the "data"
                                // object, and getString throws JSONException if a field is
                                // missing, which ends the handling after only a stack trace.
                                if ("0".equals(jsonObject.getString("code"))) {
                                    JSONObject obj = jsonObject.getJSONObject("data");
                                    if (savepassword.isChecked()) {
                                        Utils.saveLoginInfo(LoginActivity.this, userNo, obj.getString("USER_NAME"), password, obj.getString("ACTOR_ID"), obj.getString("SYS_ACCOUNT"), obj.getString("USER_ID"), obj.getString("telHead"));
                                        // The optional "rel" object holds the shop data. Without
                                        // it, shop data saved earlier is cleared so a previous
                                        // account's shop does not remain.
                                        JSONObject relObj = obj.optJSONObject("rel");
                                        if (relObj != null) {
                                            Utils.saveShopInfo(LoginActivity.this, relObj);
                                        } else {
                                            Utils.clearShopInfo(LoginActivity.this);
                                        }
                                    } else {
                                        // When "remember password" is unchecked, any stored login
                                        // information is cleared.
                                        Utils.clearLoginInfo(LoginActivity.this);
                                    }
                                    String signInFlag = obj.optString("signInFlag");
                                    Toast.makeText(LoginActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
                                    SharPrefreUtils.setSignInFlag(LoginActivity.this, signInFlag);
                                    startActivity(new Intent(LoginActivity.this, MainActivity.class));
                                    // Finishing removes the login screen from the back stack, so
                                    // Back from MainActivity does not return here.
                                    finish();
                                } else if ("-3".equals(jsonObject.getString("code"))) {
                                    // For code "-3" the server message is passed to mhand, which
                                    // opens the update dialog with that text as its download path.
                                    Message msg = Message.obtain();
                                    msg.obj = jsonObject.getString("message");
                                    mhand.sendMessage(msg);
                                } else {
                                    Toast.makeText(LoginActivity.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                                }


                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });

                }

                @Override
                public void onFailure(HttpException e, String s) {
                    LogUtils.d("错误信息" + s);
                    // On network failure the loading dialog is closed and the user is asked to
                    // check the connection; the fields are kept for a retry.
                    loadingDialog.dismiss();
                    Toast.makeText(LoginActivity.this, "请检查网络环境", Toast.LENGTH_SHORT).show();
                }
            });

        }
    }





    /**********************************升级方法*****************************************************/
    private void getVersionCDRoom() {
        HttpUtils http = new HttpUtils();
        RequestParams Params = new RequestParams();
        http.send(HttpRequest.HttpMethod.GET, "https://www.app-server.example:8013/cdroom/version/getVersion",
                Params, new RequestCallBack() {
                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        ToastUtils.showToast(LoginActivity.this,"网络连接失败，无法获取版本更新信息");
                    }

                    @Override
                    public void onSuccess(ResponseInfo arg0) {
                        LogUtils.d(arg0.result.toString());
                        System.out.println(arg0.result.toString());
                        try {

                            // The time is saved before the body is parsed, so any response that
                            // reaches onSuccess restarts the interval onCreate uses, even if the
                            // JSON is bad.
                            SharedPreferences shap = LoginActivity.this.getSharedPreferences("UpdataTime", LoginActivity.this.MODE_PRIVATE);
                            SharedPreferences.Editor editor = shap.edit();
                            editor.putString("UpdataTime", System.currentTimeMillis() + "");
                            editor.commit();

                            JSONObject jsonObject = new JSONObject(arg0.result.toString());
                            String resultCode = jsonObject.getString("code");
                            if ("0".equals(resultCode)) {
                                JSONObject obj = jsonObject.getJSONObject("data");
                                version = obj.getString("version");
                                mRemark = obj.getString("remark");
                                System.out.println(version + "=" + Utils.getVersionName(LoginActivity.this));
                                // The server version is passed first and the installed version
                                // name second. A positive result leads to the update dialog, built
                                // through mhand with the "downPath" download path.
                                if (CompareUtil.version(version, Utils.getVersionName(LoginActivity.this)) > 0) {
                                    Message msg = Message.obtain();
                                    msg.obj = obj.getString("downPath");
                                    mhand.sendMessage(msg);
                                } else {
                                    // Without an update, the login runs on its own only when both
                                    // fields hold text, for example from saved preferences.
                                    if (mEdName.getText().toString().length() != 0 && mEdPassword.getText().toString().length() != 0) {
                                        login();
                                    }
                                }
                            } else {
                                ToastUtils.showToast(LoginActivity.this,"获取版本更新信息失败");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
    }

    /***********************************注册、登录选择*****************************************/
    private View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.regist:
                    Intent intent1 = new Intent(LoginActivity.this,
                            RegisterActivity.class);
                    LoginActivity.this.startActivity(intent1);
                    break;
                case R.id.tv_reset:
                    Intent intent2 = new Intent(LoginActivity.this, ForgetPassword_Activity.class);
                    LoginActivity.this.startActivity(intent2);
                    break;

                case R.id.Bt_Login:
                    login();
                    break;


                case R.id.showpassword:
                    // The selected state of the eye icon tracks whether the password is visible;
                    // each tap swaps the transformation and flips that state.
                    if (showPasswod.isSelected()) {
                        mEdPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                        showPasswod.setSelected(false);
                    } else {
                        mEdPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                        showPasswod.setSelected(true);
                    }
                    // Changing the transformation method resets the cursor, so it is moved back to
                    // the end of the text.
                    mEdPassword.setSelection(mEdPassword.getText().toString().length());

                    break;
                case R.id.ib_more_userNo:
                    // The popup is built only once and only when the history has entries; with an
                    // empty history mPopup stays null and the tap does nothing.
                    if (mList != null && mList.size() > 0) {
                        if (!mInitPopup) {
                            mInitPopup = true;
                            initPopup();
                            // The password is cleared only on the first opening, so a remembered
                            // password is not sent with a different chosen user number.
                            mEdPassword.setText("");
                        }
                    }
                    if (mPopup != null) {
                        // mShowing toggles between showing and dismissing. onDismiss resets it, so
                        // closing from outside also keeps it correct.
                        if (!mShowing) {

                            mPopup.showAsDropDown(mEdName, 15, -5);
                            mShowing = true;

                        } else {

                            mPopup.dismiss();

                        }
                    }

                    break;

                default:
                    break;
            }

        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The position indexes mList directly, since the adapter shows that list in the same
        // order.
        mEdName.setText(mList.get(position));
        mPopup.dismiss();
    }

    @Override
    public void onDismiss() {
        // Called on every close, whether through the button, an item choice or an outside touch.
        mShowing = false;
    }

    private Handler mhand = new Handler() {
        public void handleMessage(android.os.Message msg) {
            // msg.obj must be the download path string; the dialog also uses mRemark, set by the
            // latest version check.
            String path = (String) msg.obj;
            mViewUpdata = getViewOnDialogUpData(mRemark, path);
            mDialogUpdata = new Dialog(LoginActivity.this, R.style.Dialog);
            mDialogUpdata.setContentView(mViewUpdata);
            // Not cancellable, so Back cannot close it; the user must update, download in the
            // browser, or exit.
            mDialogUpdata.setCancelable(false);
            dialogWideUpdata();
        }


    };

    private View getViewOnDialogUpData(String remark, final String path) {
        View button_view = LayoutInflater.from(LoginActivity.this).inflate(
                R.layout.updata_dialog, null);
        TextView tvRemark = (TextView) button_view
                .findViewById(R.id.tvUpdataRemark);
        TextView tvBack = (TextView) button_view.findViewById(R.id.tvUpBreak);
        TextView tvUpdata = (TextView) button_view.findViewById(R.id.tvUpdata);
        TextView tvUpUrl = (TextView) button_view
                .findViewById(R.id.tvUpdataUrl);

        tvRemark.setText(remark);

        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ends the whole process instead of only this screen, so the app cannot be used
                // without updating.
                System.exit(0);
            }
        });

        tvUpUrl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the dialog and opens a fixed download address in an external viewer, such
                // as a browser, through an ACTION_VIEW intent.
                mDialogUpdata.dismiss();
                outDownload();
            }
        });

        tvUpdata.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialogUpdata.dismiss();

                // Clears the stored push type before DownloadUtil downloads the file from the
                // server path under the name "cdroom.apk".
                SharPrefreUtils.setPushType(LoginActivity.this, "");
                String downName = "cdroom.apk";
                new DownloadUtil(LoginActivity.this).download(path, downName);
            }
        });
        return button_view;

    }

    private void outDownload() {

        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri content_url = Uri
                .parse("https://www.app-server.example/download/cdroom.apk");
        intent.setData(content_url);
        startActivity(intent);
    }

    /**
     * The dialog is shown first so that its window attributes exist; the width is then set to 85%
     * of the display width, for example 1080 pixels becomes 918.
     */
    private void dialogWideUpdata() {
        /**
         * 显示更新对话框，宽度设为屏幕的85%
         */
        mDialogUpdata.show();

        WindowManager wManager = this.getWindowManager();
        Display display = wManager.getDefaultDisplay();

        android.view.WindowManager.LayoutParams lp = mDialogUpdata.getWindow()
                .getAttributes();

        lp.width = (int) (display.getWidth() * 0.85);

        mDialogUpdata.getWindow().setAttributes(lp);
    }
}
