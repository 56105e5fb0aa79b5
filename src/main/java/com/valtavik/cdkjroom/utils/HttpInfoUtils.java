/*
 * Sends the app's account requests with xUtils HttpUtils and turns the JSON replies into
 * callbacks, toasts or dialogs. Each request method builds RequestParams, calls an endpoint and
 * treats code "0" as success. Other codes report the server message unless call runs silently, and
 * network failures show a toast. params and call hold the shared pattern for requests against
 * HOST, and loadCompanies uses call to fill a company list. The static mView and mDialog belong to
 * the withdrawal success dialog, which wdSucces, getViewOnDialog and dialogWide build in that
 * order.
 */
package com.valtavik.cdkjroom.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.Toast;

import com.valtavik.cdkjroom.R;
import com.valtavik.cdkjroom.activity.Withdrawals_Activity;
import com.valtavik.cdkjroom.adapter.MyNodeAutoCompleteAdapter;
import com.valtavik.cdkjroom.bean.Node;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpInfoUtils {
    //公共常量
    private static Context mContext;
    /**
     * Rebuilt on every wdSucces call together with mDialog.
     */
    private static View mView;
    /**
     * Closed by the success dialog's button and replaced on each wdSucces call.
     */
    private static Dialog mDialog;
    // 获取余额
    private static final String QryBalance = "https://api.service.example:8013/cdroom/user/qryBalance";

    //传入提现交易请求的地址
    private static final String weChatMchPay = "https://api.service.example:8013/cdroom/wechat/pay/weChatMchPay";
    //传入更新个人的推荐信息的地址
    private static final String AddRelation = "https://api.service.example:8013/cdroom/basExpress/addRelation";
    //传入手续费的地址
    private static final String AddOrUpdServiceFeeConfig = "https://api.service.example:8013/cdroom/serviceFee/addOrUpdServiceFeeConfig";
    //查询交易明细
    public static final String qryDetail = "https://api.service.example:8013/cdroom/chargeTrance/qryDetail";

    /**
     * 更新我的分成方案
     *
     * @param fee
     * @param context
     */
    public static void rAddRelation(final String type, final Context context, String fee, final onHttpResult onResult) {
        // Posts the commission under the key commisson, with empty express ids. Code "0" calls
        // onSucc with an empty string, and other codes call onFail with the message. A malformed
        // reply only prints a stack trace, and a network failure only shows a toast, so in those
        // cases onResult is never called.
        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("userNo", Utils.getUserNo(context));
        params.addBodyParameter("type", type);
        params.addBodyParameter("expressId", "");
        params.addBodyParameter("expUserId", "");
        params.addBodyParameter("commisson", fee);
        params.addBodyParameter("channelId", "CDROOM_ANDROID");
        http.send(HttpRequest.HttpMethod.POST, AddRelation, params, new RequestCallBack() {
            @Override
            public void onSuccess(ResponseInfo responseInfo) {
                LogUtils.d(responseInfo.result.toString());
                try {
                    JSONObject obj = new JSONObject(responseInfo.result.toString());
                    String resultCode = obj.getString("code");
                    if ("0".equals(resultCode)) {
                        onResult.onSucc("");
                    } else {
                        onResult.onFail(obj.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Toast.makeText(context, "网络连接失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 新增或更新手续费
     *
     * @param context
     * @param fee
     */
    public static void addOrUpdServiceFeeConfig(final Context context, String fee, final onHttpResult onResult) {
        // Reply handling matches rAddRelation: onSucc("") on code "0", onFail(message) otherwise,
        // a toast and no callback on network failure, and only a stack trace on a malformed reply.
        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("userNo", Utils.getUserNo(context));
        params.addBodyParameter("fee", fee);
        params.addBodyParameter("channelId", "CDROOM_ANDROID");
        http.send(HttpRequest.HttpMethod.POST, AddOrUpdServiceFeeConfig, params, new RequestCallBack() {
            @Override
            public void onSuccess(ResponseInfo responseInfo) {
                LogUtils.d("success" + responseInfo.result.toString());
                try {
                    JSONObject obj = new JSONObject(responseInfo.result.toString());
                    String resultCode = obj.getString("code");
                    if ("0".equals(resultCode)) {
                        onResult.onSucc("");
                    } else {
                        onResult.onFail(obj.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Toast.makeText(context, "网络连接失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 点击提现
     *
     * @param context
     */
    public static void weChatMchPay(final Activity context, String openId, String amount) {
        // The loading dialog opens before the request and is dismissed in both the success and the
        // failure callback.
        final Dialog loadingDialog = Utils.showLoading(context);
        loadingDialog.show();
        HttpUtils http = new HttpUtils();
        RequestParams p = new RequestParams();
        // 各字段值经转义后拼入 JSON
        String params = "{\"amount\":" + JSONObject.quote(amount) + ","
                + "\"openId\":" + JSONObject.quote(openId) + ","
                + "\"userNo\":" + JSONObject.quote(Utils.getUserNo(context)) + "}";
        // Each value is wrapped by JSONObject.quote, so an amount of 1.5 is sent as the JSON
        // string "1.5" rather than a number, and embedded quotes are escaped.
        System.out.println("签名参数:" + params);
        // A fresh 16-character random key is made per request. EnCode.enCodeData takes it together
        // with the JSON text, EnCode.enDESKey transforms the key itself, and the two results go
        // out as params and key.
        String desKey = Utils.getStringRandom(16);
        String encodeParams = EnCode.enCodeData(params,desKey);
        String encodeDesKey = EnCode.enDESKey(desKey);
        p.addBodyParameter("key",encodeDesKey);
        p.addBodyParameter("params",encodeParams);
        p.addBodyParameter("channelId", "CDROOM_ANDROID");
        http.send(HttpRequest.HttpMethod.POST, weChatMchPay, p, new RequestCallBack() {
            @Override
            public void onSuccess(ResponseInfo responseInfo) {
                LogUtils.d(responseInfo.result.toString());
                System.out.println("提现返回信息"+responseInfo.result.toString());
                try {
                    // Dismissed before parsing, so the dialog closes even when the reply is not
                    // valid JSON.
                    loadingDialog.dismiss();
                    JSONObject obj = new JSONObject(responseInfo.result.toString());
                    String resultCode = obj.getString("code");
                    if ("0".equals(resultCode)) {
                        ToastUtils.showToast(context, "提现成功");
                        wdSucces(context);
                    } else {
                        ToastUtils.showToast(context, obj.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                System.out.println("错误信息"+s);
                loadingDialog.dismiss();
                ToastUtils.showToast(context, "连接超时，请检查网络环境");
            }
        });
    }

    /**
     * 定义接口回调
     */
    public interface onHttpResult {
        /**
         * Receives an empty string from the two update calls and a HashMap<String, String> from
         * getBalance and selectArtNo.
         */
        void onSucc(Object obj);

        /**
         * Only rAddRelation and addOrUpdServiceFeeConfig call this, passing the server's message.
         */
        void onFail(String msg);
    }

    /**
     * 判断是否安装微信客户端
     *
     * @param context
     * @return
     */
    public static boolean isWXAppInstalledAndSupported(Context context) {
        // A new IWXAPI is created and registered on each call. The result is true only when the
        // client is installed and also reports API support.
        final IWXAPI msgApi = WXAPIFactory.createWXAPI(context, null);
        msgApi.registerApp("YOUR_WECHAT_APP_ID");
        // 判断是否安装了微信客户端
        if (msgApi.isWXAppInstalled()) {
            // 判断微信是否支持当前API
            return msgApi.isWXAppSupportAPI();
        }
        return false;
    }

    /**
     * 微信提现成功时的弹框
     */
    private static void wdSucces(Context context) {
        //一定要重新创建
        mView = getViewOnDialog(context);
        // The view is inflated before this assignment, but its button reads mDialog only when
        // clicked, so the click closes this new dialog.
        mDialog = new Dialog(context, R.style.Dialog);
        mDialog.setContentView(mView);
        dialogWide();
    }
    private static View getViewOnDialog(Context context) {
        // Inflating with a null parent drops the root's layout parameters, and the width is set
        // later in dialogWide.
        View v = LayoutInflater.from(context).inflate(R.layout.recharge_success_dialog, null);
        Button bt = (Button) v.findViewById(R.id.btSucces);
        bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        return v;
    }
    private static void dialogWide() {
        /** 注意顺序 */
        mDialog.show();
        // Attributes are read and changed only after show(). The width comes from the static
        // Withdrawals_Activity.width, cast to int.
        WindowManager.LayoutParams params = mDialog.getWindow().getAttributes();
        params.width = (int)Withdrawals_Activity.width;
        mDialog.getWindow().setAttributes(params);
    }
    /**
     * 查询余额
     */
    public static void getBalance(final Context context, final onHttpResult onHttpResult) {
        // A zero cache expiry stops a repeated GET from being answered out of xUtils' cache, so
        // every call reads the current balance.
        HttpUtils h = new HttpUtils();
        h.configCurrentHttpCacheExpiry(0);
        RequestParams p = new RequestParams();
        // userNo and channelId go in the query string and the app version goes in a version
        // header, the same set that params builds.
        p.addQueryStringParameter("userNo", Utils.getUserNo(context));
        p.addQueryStringParameter("channelId", "CDROOM_ANDROID");
        p.addHeader("version", Utils.getVersionName(context));
        h.send(HttpRequest.HttpMethod.GET, QryBalance, p, new RequestCallBack() {
            @Override
            public void onSuccess(ResponseInfo responseInfo) {
                //解析数据并回调
                LogUtils.i("查询余额", responseInfo.result.toString());
                String result = responseInfo.result.toString();
                try {
                    JSONObject object = new JSONObject(result);
                    String code = object.getString("code");
                    if ("0".equals(code)) {
                        JSONObject obj = object.getJSONObject("data");
                        // BALANCE is read as a double and stored through string concatenation, so
                        // 12 becomes "12.0". The other four fields are kept as text. Any missing
                        // field throws, so onHttpResult is not called.
                        double BALANCE = obj.getDouble("BALANCE");
                        String outMoney = obj.getString("outMoney");
                        String smscount = obj.getString("smscount");
                        String smsBalance = obj.getString("smsBalance");
                        String allinpayFlag = obj.getString("allinpayFlag");
                        HashMap<String, String> data = new HashMap<String, String>();
                        data.put("BALANCE", "" + BALANCE);
                        data.put("outMoney", outMoney);
                        data.put("smscount", smscount);
                        data.put("smsBalance", smsBalance);
                        data.put("allinpayFlag", allinpayFlag);
                        onHttpResult.onSucc(data);
                    } else {
                        // A non-zero code only toasts the message here, and onHttpResult.onFail is
                        // never called.
                        ToastUtils.showToast(context, object.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                LogUtils.d(msg);
                ToastUtils.showToast(context, "连接超时，请检查网络环境");
            }
        });
    }

    /**
     * 查询 artNo 信息
     */
    public static void selectArtNo(final Context context, final onHttpResult onHttpResult) {
        // Posts userNo and channelId. On code "0" it hands onSucc a map whose single key artNo
        // holds data as text, and other codes toast the message.
        HttpUtils h = new HttpUtils();
        RequestParams p = new RequestParams();
        p.addBodyParameter("userNo", Utils.getUserNo(context));
        p.addBodyParameter("channelId", "CDROOM_ANDROID");
        h.send(HttpRequest.HttpMethod.POST, "https://api.service.example:8013/cdroom/artno/getArtNo", p, new RequestCallBack() {
            @Override
            public void onSuccess(ResponseInfo responseInfo) {
                String data = responseInfo.result.toString();
                LogUtils.d(data);
                //解析数据
                try {
                    JSONObject object = new JSONObject(data);
                    if ("0".equals(object.getString("code"))) {
                        HashMap<String, String> result = new HashMap<String, String>();
                        result.put("artNo", object.getString("data"));
                        onHttpResult.onSucc(result);
                    } else {
                        ToastUtils.showToast(context, object.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                ToastUtils.showToast(context, "连接超时，请检查网络环境");
            }
        });
    }

    //应用接口的主机
    public static final String HOST = "https://api.example:8013/cdroom/";

    //公共参数(都放在查询串里，POST 也一样)
    public static RequestParams params(Context c) {
        // Callers hand the result to call, which sends it unchanged apart from the method and the
        // HOST-relative path.
        RequestParams p = new RequestParams();
        p.addQueryStringParameter("userNo", Utils.getUserNo(c));
        p.addQueryStringParameter("channelId", "CDROOM_ANDROID");
        p.addHeader("version", Utils.getVersionName(c));
        return p;
    }

    public interface Done {
        /**
         * May throw JSONException, which call catches and only prints.
         */
        void ok(JSONObject o) throws JSONException;
    }

    //发送请求；shown 为 false 时不显示加载框，失败也不提示(收费标准等列表)
    public static void call(final Activity a, HttpRequest.HttpMethod m, String path, RequestParams p, final boolean shown, final Done done) {
        // The loading dialog exists only when shown is true, so both callbacks check for null
        // before dismissing it.
        final Dialog loading = shown ? Utils.showLoading(a) : null;
        HttpUtils h = new HttpUtils();
        h.configCurrentHttpCacheExpiry(0);
        // path is appended to HOST as is, for example basExpress/qryAllExpressOrg, and the zero
        // cache expiry keeps a repeated GET from being served from cache.
        h.send(m, HOST + path, p, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> info) {
                if (loading != null) {
                    loading.dismiss();
                }
                try {
                    JSONObject o = new JSONObject(info.result);
                    // optString turns a missing code into "", which fails the "0" test. Example:
                    // with code "1", shown true toasts the message, while shown false does nothing
                    // at all.
                    if ("0".equals(o.optString("code"))) {
                        done.ok(o);
                    } else if (shown) {
                        ToastUtils.showToast(a, o.optString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                if (loading != null) {
                    loading.dismiss();
                }
                if (shown) {
                    ToastUtils.showToast(a, "连接超时，请检查网络环境");
                }
            }
        });
    }

    //快递公司：填入 companies 和各公司的上级 upIds，并给 company 输入框做自动完成
    public static void loadCompanies(Activity a, final List<Node> companies, final Map<String, String> upIds, final AutoCompleteTextView company) {
        // Passes shown as false and an empty RequestParams, so this request carries no userNo,
        // channelId or version header.
        call(a, HttpRequest.HttpMethod.GET, "basExpress/qryAllExpressOrg", new RequestParams(), false, new Done() {
            @Override
            public void ok(JSONObject o) throws JSONException {
                JSONArray arr = o.getJSONArray("data");
                // Entries are appended without clearing companies, so a second call duplicates
                // them, and a missing upId maps to "". A missing id or name throws partway
                // through, which leaves the earlier entries added and no adapter set.
                for (int i = 0; i < arr.length(); i++) {
                    Node n = new Node();
                    n.setNodeId(arr.getJSONObject(i).getString("id"));
                    n.setNodeName(arr.getJSONObject(i).getString("name"));
                    upIds.put(n.getNodeId(), arr.getJSONObject(i).optString("upId"));
                    companies.add(n);
                }
                // The adapter is attached only after the whole list has been filled.
                company.setAdapter(new MyNodeAutoCompleteAdapter(companies));
            }
        });
    }

    //按名称在 companies 里找快递公司的 id，没有返回 ""
    public static String companyId(List<Node> companies, String name) {
        // Linear scan in which the first node whose name matches exactly, case included, wins, so
        // duplicate names resolve to the earliest entry.
        for (Node n : companies) {
            if (n.getNodeName().equals(name)) {
                return n.getNodeId();
            }
        }
        return "";
    }
}
