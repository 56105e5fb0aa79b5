/*
 * Shows the signed-in user's sign-in history. onCreate wires the title bar and a two-line list,
 * then sends one uncached GET for the records. The response callback parses each row into a
 * HistorySignBean, appends it to list and notifies adapter, which renders list. The list's empty
 * view shows until rows arrive. A non-"0" code shows the server's message, and a network failure
 * shows a timeout toast.
 */
package com.valtavik.cdkjroom.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.valtavik.cdkjroom.R;
import com.valtavik.cdkjroom.bean.BaseAct;
import com.valtavik.cdkjroom.bean.HistorySignBean;
import com.valtavik.cdkjroom.utils.ToastUtils;
import com.valtavik.cdkjroom.utils.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 签到记录
 */
public class HistorySign_Act extends BaseAct {
    /**
     * Backing store shared with adapter; only the request callback fills it, so rows appear after
     * the response.
     */
    private final List<HistorySignBean> list = new ArrayList<>();
    private ArrayAdapter<HistorySignBean> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because a window feature cannot be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.act_history_sign);
        ((TextView) findViewById(R.id.title_text)).setText("签到记录");
        findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Overrides getView so each bean fills both lines of the built-in two-line layout instead
        // of only its toString().
        adapter = new ArrayAdapter<HistorySignBean>(this, android.R.layout.simple_list_item_2, android.R.id.text1, list) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // super inflates or reuses simple_list_item_2 and puts toString() into text1; the
                // next lines overwrite both lines. For example, smscount 5 shows "<lottoDt>
                // 签到获得短信5条" above createTime.
                View v = super.getView(position, convertView, parent);
                HistorySignBean bean = getItem(position);
                ((TextView) v.findViewById(android.R.id.text1)).setText(bean.getLottoDt() + "  签到获得短信" + bean.getSmscount() + "条");
                ((TextView) v.findViewById(android.R.id.text2)).setText(bean.getCreateTime());
                return v;
            }
        };
        ListView listView = (ListView) findViewById(R.id.lvHistorySign);
        listView.setAdapter(adapter);
        // The empty view is shown while list has no rows, both before the response and when data
        // is an empty array.
        listView.setEmptyView(findViewById(R.id.tvHistoryEmpty));
        RequestParams p = new RequestParams();
        p.addQueryStringParameter("userNo", Utils.getUserNo(this));
        p.addQueryStringParameter("channelId", "CDROOM_ANDROID");
        p.addHeader("version", Utils.getVersionName(this));
        HttpUtils http = new HttpUtils();
        // Expiry 0 stops xUtils from answering this GET from its cache, so every open shows
        // current records.
        http.configCurrentHttpCacheExpiry(0);
        http.send(HttpRequest.HttpMethod.GET, "https://www.app-server.example:8013/cdroom/signIn/qrySignIn", p, new RequestCallBack() {
            @Override
            public void onSuccess(ResponseInfo responseInfo) {
                try {
                    JSONObject json = new JSONObject(responseInfo.result.toString());
                    // Only code "0" counts as success; any other code shows the server's message
                    // and leaves the list as it was.
                    if (!"0".equals(json.getString("code"))) {
                        ToastUtils.showToast(HistorySign_Act.this, json.getString("message"));
                        return;
                    }
                    JSONArray rows = json.getJSONArray("data");
                    for (int i = 0; i < rows.length(); i++) {
                        JSONObject o = rows.getJSONObject(i);
                        HistorySignBean bean = new HistorySignBean();
                        bean.setLottoDt(o.getString("lottoDt"));
                        bean.setCreateTime(o.getString("createTime"));
                        // getInt throws if smscount is missing or not numeric; the JSONException
                        // is caught below and only logged, so no toast appears.
                        bean.setSmscount(o.getInt("smscount"));
                        list.add(bean);
                    }
                    // Needed because rows were added to the backing list directly rather than
                    // through adapter.add.
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                ToastUtils.showToast(HistorySign_Act.this, "连接超时，请检查网络环境");
            }
        });
    }
}
