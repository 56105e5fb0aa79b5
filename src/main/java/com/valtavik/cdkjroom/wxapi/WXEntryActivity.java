/*
 * Receives the WeChat SDK's result for a request the app started. On a successful login it
 * exchanges the returned one-time code for an openid and access token, then fetches the user
 * profile. onCreate and onNewIntent hand the intent to the shared static IWXAPI, which calls back
 * onReq or onResp on this activity. onResp chains getWxUserOpenId into getUserInfo through two
 * asynchronous POST requests, and the final openid is handed to
 * Withdrawals_Activity.setWechatInfo. setIWXAPI must be called before this activity starts,
 * because both intent handlers dereference mApi.
 */
package com.valtavik.cdkjroom.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.valtavik.cdkjroom.R;
import com.valtavik.cdkjroom.activity.Withdrawals_Activity;
import com.valtavik.cdkjroom.utils.LogUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    /**
     * Static so that setIWXAPI can supply it before the SDK launches this activity; every instance
     * shares it.
     */
    private static IWXAPI mApi;
    public static final String weChatGetWxToken = "https://api.weixin.qq.com/sns/oauth2/access_token";
    public static final String weChatGetUserInfo = "https://api.weixin.qq.com/sns/userinfo";
    /**
     * Kept as a field so the anonymous HTTP callbacks can show toasts through it.
     */
    private Context context = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_withdrawals);
        // Makes the SDK read the result carried in the launching intent and dispatch it to onReq
        // or onResp on this activity.
        mApi.handleIntent(this.getIntent(), this);
    }

    public static void setIWXAPI(IWXAPI mIWXAPI) {
        mApi = mIWXAPI;
    }

    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent keeps getIntent matching the newest callback when the
        // running activity is reused.
        this.setIntent(intent);
        mApi.handleIntent(intent, this);
    }

    // 微信发送请求到第三方应用时，会回调到该方法
    @Override
    public void onReq(BaseReq req) {
        // Requests sent from WeChat are not processed; the activity simply closes.
        finish();

    }

    @Override
    public void onResp(BaseResp resp) {
        switch (resp.errCode) {
            //认证被否决
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
                break;
            //发送取消
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
                break;
            //发送成功
            case BaseResp.ErrCode.ERR_OK:
                // 类型 2 为分享消息的回调，其余为登录授权
                if (2 == resp.getType()) {
                    Toast.makeText(context, "", Toast.LENGTH_LONG).show();
                } else {
                    // 具体看SendAuth.Resp类里的注释即可,即拿code
                    LogUtils.d("微信登录成功");
                    // 在微信上登录成功，由微信返回码作为参数。获取一次性Code，App 服务端根据code,去换取微信服务端的授权信息
                    String code = ((SendAuth.Resp) resp).code;
                    LogUtils.d( code + "");
                    getWxUserOpenId(code);
                }
                break;
            default:
                break;
        }
        // Runs for every errCode, including after a successful login, so the activity closes while
        // the token request started above is still pending; the callbacks reach the UI through the
        // stored context.
        finish();
    }

    /**
     * 用授权 code 换取 openid 和 access_token
     *
     * @param code
     */
    private void getWxUserOpenId(String code) {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("appid", "");
        requestParams.addBodyParameter("secret", "");
        requestParams.addBodyParameter("code", code);
        requestParams.addBodyParameter("grant_type", "authorization_code");
        // Posts the code with grant_type authorization_code. The JSON reply must carry both openid
        // and access_token; if either is absent, getString throws and the error toast is shown
        // instead of calling getUserInfo.
        httpUtils.send(HttpRequest.HttpMethod.POST, weChatGetWxToken, requestParams, new RequestCallBack() {
            @Override
            public void onSuccess(ResponseInfo responseInfo) {
                try {
                    JSONObject jsonObjects = new JSONObject(responseInfo.result.toString());
                    String openid = jsonObjects.getString("openid");
                    String access_token = jsonObjects.getString("access_token");
                    LogUtils.d(  "" + openid);
                    getUserInfo(openid, access_token);
                } catch (JSONException e) {
                    LogUtils.d( "");
                    Toast.makeText(context, "", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(HttpException e, String s) {
                LogUtils.d(  "");
                Toast.makeText(context, "", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * 获取用户信息
     *
     * @param openId
     * @param accessToken
     */
    private void getUserInfo(String openId, String accessToken) {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("access_token", accessToken);
        requestParams.addBodyParameter("openid", openId);
        httpUtils.send(HttpRequest.HttpMethod.POST, weChatGetUserInfo, requestParams, new RequestCallBack() {
            @Override
            public void onSuccess(ResponseInfo responseInfo) {
                String result = responseInfo.result.toString();
                LogUtils.d(  "" + result);
                try {
                    JSONObject jsonObjects = new JSONObject(result);
                    // nickname and headimgurl are read with getString only for its check, so a
                    // reply lacking either throws before setWechatInfo runs; unionid uses
                    // optString and may be absent.
                    jsonObjects.getString("nickname");
                    jsonObjects.optString("unionid");
                    String openid = jsonObjects.getString("openid");
                    jsonObjects.getString("headimgurl");
                    // Only the openid from the profile reply is passed on; the other fields are
                    // discarded.
                    Withdrawals_Activity.setWechatInfo(openid);
                } catch (JSONException e) {
                    LogUtils.d(  "");
                    Toast.makeText(context, "", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(HttpException e, String s) {
                // A network failure here ends the chain, and no openid reaches
                // Withdrawals_Activity.
                LogUtils.d( "");
                Toast.makeText(context, "", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
