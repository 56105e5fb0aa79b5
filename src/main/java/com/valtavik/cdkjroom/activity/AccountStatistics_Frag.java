/*
 * Fills the account statistics page from two independent requests started in onCreateView.
 * HttpInfoUtils.getBalance delivers a map of strings that feeds the balance, withdrawn amount and
 * SMS count. qryCommission calls chargeTrance/qryTrance without billType and reads only the totals
 * in its data object. The replies may arrive in either order, since each writes only its own text
 * views. Amounts pass through the shared two-decimal formatter.
 */
package com.valtavik.cdkjroom.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valtavik.cdkjroom.R;
import com.valtavik.cdkjroom.utils.HttpInfoUtils;
import com.valtavik.cdkjroom.utils.ToastUtils;
import com.valtavik.cdkjroom.utils.Utils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.text.DecimalFormat;
import java.util.HashMap;

import org.json.JSONObject;

/*账户统计：余额、已提现、短信条数(HttpInfoUtils.getBalance)与各类提成合计(chargeTrance/qryTrance 不带 billType)*/
public class AccountStatistics_Frag extends Fragment {
    private TextView tvBalance, tvOutMoney, tvSms, tvCommission, tvEffect, tvNoEffect;
    /**
     * Always two decimals; for example 12.5 shows as "12.50".
     */
    private final DecimalFormat df = new DecimalFormat("0.00");

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.frag_account_statistics, null);
        tvBalance = (TextView) v.findViewById(R.id.tvAccBalance);
        tvOutMoney = (TextView) v.findViewById(R.id.tvAccOutMoney);
        tvSms = (TextView) v.findViewById(R.id.tvAccSms);
        tvCommission = (TextView) v.findViewById(R.id.tvAccCommission);
        tvEffect = (TextView) v.findViewById(R.id.tvAccEffect);
        tvNoEffect = (TextView) v.findViewById(R.id.tvAccNoEffect);
        HttpInfoUtils.getBalance(getActivity(), new HttpInfoUtils.onHttpResult() {
            @Override
            @SuppressWarnings("unchecked")
            public void onSucc(Object obj) {
                HashMap<String, String> data = (HashMap<String, String>) obj;
                // BALANCE is parsed and reformatted, while outMoney below is shown as received.
                tvBalance.setText(df.format(Double.parseDouble(data.get("BALANCE"))) + "元");
                tvOutMoney.setText(data.get("outMoney") + "元");
                // Shows the sum of the two fields; for example smscount "100" and smsBalance "20"
                // give "120条".
                tvSms.setText((Integer.parseInt(data.get("smscount")) + Integer.parseInt(data.get("smsBalance"))) + "条");
            }

            @Override
            public void onFail(String msg) {
                ToastUtils.showToast(getActivity(), msg);
            }
        });
        // Runs alongside the balance request rather than after it.
        qryCommission();
        return v;
    }

    private void qryCommission() {
        RequestParams params = new RequestParams();
        params.addHeader("version", Utils.getVersionName(getActivity()));
        params.addQueryStringParameter("userNo", Utils.getUserNo(getActivity()));
        params.addQueryStringParameter("channelId", "CDROOM_ANDROID");
        params.addQueryStringParameter("pageNo", "1");
        // Only the totals in data are read below, so one row per page is enough.
        params.addQueryStringParameter("pageSize", "1");
        new HttpUtils().send(HttpRequest.HttpMethod.GET, "https://api.example:8013/cdroom/chargeTrance/qryTrance", params, new RequestCallBack() {
            @Override
            public void onSuccess(ResponseInfo responseInfo) {
                // The fragment may be detached by the time the reply arrives. getActivity() is
                // then null and no view is touched.
                if (getActivity() == null) {
                    return;
                }
                try {
                    JSONObject json = new JSONObject(responseInfo.result.toString());
                    // Any code other than "0" shows the server's message instead of the totals.
                    if (!"0".equals(json.getString("code"))) {
                        ToastUtils.showToast(getActivity(), json.getString("message"));
                        return;
                    }
                    JSONObject data = json.getJSONObject("data");
                    // For example, total 3 and amountTotal 4.5 give "3件,4.50元".
                    tvCommission.setText(data.getInt("total") + "件," + df.format(data.getDouble("amountTotal")) + "元");
                    tvEffect.setText(df.format(data.getDouble("effectTotal")) + "元");
                    tvNoEffect.setText(df.format(data.getDouble("notEffectTotal")) + "元");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                if (getActivity() != null) {
                    ToastUtils.showToast(getActivity(), "连接超时，请检查网络环境");
                }
            }
        });
    }
}
