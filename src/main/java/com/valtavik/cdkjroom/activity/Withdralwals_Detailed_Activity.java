/*
 * Shows a paged list of the current user's withdrawal records, each row a remark with the balance
 * after it and a creation time. Pull-to-refresh asks for page 1 and scrolling to the end asks for
 * pageNo + 1. Both go through load, which sends a GET and, on a good reply, replaces the rows for
 * page 1 or appends them for later pages. pageNo advances only once a page has arrived, so a
 * failed request is retried for the same page.
 */
package com.valtavik.cdkjroom.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.valtavik.cdkjroom.R;
import com.valtavik.cdkjroom.bean.BaseAct;
import com.valtavik.cdkjroom.utils.HttpInfoUtils;
import com.valtavik.cdkjroom.utils.ToastUtils;
import com.valtavik.cdkjroom.utils.Utils;
import com.valtavik.cdkjroom.view.PullToRefreshLayout;
import com.valtavik.cdkjroom.view.PullableListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 提现明细
 */
public class Withdralwals_Detailed_Activity extends BaseAct {
    /**
     * Backs the SimpleAdapter directly, so it is changed in place and the adapter notified rather
     * than being replaced.
     */
    private final List<Map<String, String>> list = new ArrayList<>();
    private SimpleAdapter adapter;
    private PullableListView mListView;
    private PullToRefreshLayout refreshview;
    /**
     * Last page successfully loaded; starts at 1 to match the first load in onCreate.
     */
    private int pageNo = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_recharge_record);
        ((TextView) findViewById(R.id.title_text)).setText("提现明细");
        findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        refreshview = (PullToRefreshLayout) findViewById(R.id.RechargeRecordRefresh_view);
        mListView = (PullableListView) findViewById(R.id.Recharge_RecordListview);
        adapter = new SimpleAdapter(this, list, android.R.layout.simple_list_item_2,
                new String[]{"remark", "crtDt"}, new int[]{android.R.id.text1, android.R.id.text2});
        mListView.setAdapter(adapter);
        refreshview.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                load(1);
            }
        });
        mListView.setOnLoadListener(new PullableListView.OnLoadListener() {
            @Override
            public void onLoad(PullableListView pullableListView) {
                load(pageNo + 1);
            }
        });
        load(1);
    }

    private void load(final int page) {
        RequestParams p = new RequestParams();
        p.addQueryStringParameter("userNo", Utils.getUserNo(this));
        p.addQueryStringParameter("channelId", "CDROOM_ANDROID");
        p.addQueryStringParameter("type", "2");// 2: 提现
        p.addQueryStringParameter("pageNo", "" + page);
        p.addHeader("version", Utils.getVersionName(this));
        HttpUtils http = new HttpUtils();
        // Cache expiry 0 so every refresh or load-more reaches the server instead of reusing an
        // earlier reply.
        http.configCurrentHttpCacheExpiry(0);
        http.send(HttpRequest.HttpMethod.GET, HttpInfoUtils.qryDetail, p, new RequestCallBack() {
            @Override
            public void onSuccess(ResponseInfo responseInfo) {
                // Both spinners are stopped on every reply, whichever one triggered it, so neither
                // stays stuck even when the reply carries an error code.
                refreshview.refreshFinish(PullToRefreshLayout.SUCCEED);
                mListView.finishLoading();
                try {
                    JSONObject json = new JSONObject(responseInfo.result.toString());
                    if (!"0".equals(json.getString("code"))) {
                        ToastUtils.showToast(Withdralwals_Detailed_Activity.this, json.getString("message"));
                        return;
                    }
                    JSONObject data = json.getJSONObject("data");
                    JSONArray rows = data.getJSONArray("smsDetail");
                    // Clearing only when page 1 arrives keeps the old rows visible during a
                    // refresh until the new ones are in hand.
                    if (page == 1) {
                        list.clear();
                    }
                    pageNo = page;
                    for (int i = 0; i < rows.length(); i++) {
                        JSONObject o = rows.getJSONObject(i);
                        Map<String, String> row = new HashMap<>();
                        row.put("remark", o.getString("remark") + "  余额: " + o.getString("afterBalance"));
                        row.put("crtDt", o.getString("crtDt"));
                        list.add(row);
                    }
                    // More pages exist while fewer rows are held than the server total: with total
                    // 25 and 20 rows loaded, load-more stays on; after the next page adds 5, 25 <
                    // 25 is false and it stops.
                    mListView.setHasMoreData(list.size() < data.getInt("total"));
                    // The empty view appears only after a reply that leaves no rows, including a
                    // refreshed page 1 with zero records.
                    findViewById(R.id.view_empty).setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                refreshview.refreshFinish(PullToRefreshLayout.FAIL);
                mListView.finishLoading();
                ToastUtils.showToast(Withdralwals_Detailed_Activity.this, "连接超时，请检查网络环境");
            }
        });
    }
}
