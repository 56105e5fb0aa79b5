/*
 * Lists delivery commission records page by page, with pull-to-refresh, load-more and a running
 * total. load stores the page number in mMax and calls selectDeliveryCommission. That method
 * applies the reply on the UI thread: it clears the list for page 1, appends the page, sums the
 * amounts and sets hasMoreData from the server's total. It then calls back so load can rebind or
 * notify the adapter. The list, total and counters are fields shared by every request, so a page-1
 * reply resets them. Clicking one of the four tab views restyles the whole tab row.
 */
package com.valtavik.cdkjroom.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valtavik.cdkjroom.R;
import com.valtavik.cdkjroom.adapter.CommissionAdapter;
import com.valtavik.cdkjroom.bean.SingleBean;
import com.valtavik.cdkjroom.utils.LogUtils;
import com.valtavik.cdkjroom.utils.OnhttpOverCallBack;
import com.valtavik.cdkjroom.utils.ToastUtils;
import com.valtavik.cdkjroom.utils.Utils;
import com.valtavik.cdkjroom.view.PullToRefreshLayout;
import com.valtavik.cdkjroom.view.PullableListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*送货提成：同存件提成 SaveCommission_Frag、寄件提成 SendCommision_Frag，chargeTrance/qryTrance billType=3*/
public class DeliveryCommission_Frag extends Fragment implements View.OnClickListener {
    private TextView tvTotal;
    private View[] tabs;
    private CommissionAdapter adapter;
    private PullableListView mListView;
    private PullToRefreshLayout refreshview;
    private List<SingleBean> listDeliveryData = new ArrayList<SingleBean>();
    /**
     * mMax is the last page requested, COUNT_INT is the server's total record count, and pageSize
     * is the number of rows asked for per page.
     */
    private int mMax = 1, COUNT_INT = 0, pageSize = 10;
    private View viewEmpty;
    /**
     * Sum of the amounts over all loaded pages; reset when a page-1 reply arrives.
     */
    private double TotalCommission = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_delivery_commission, null);
        tabs = new View[]{view.findViewById(R.id.tvDeliveryCommisionAll), view.findViewById(R.id.layDeliveryNoSign),
                view.findViewById(R.id.tvDeliveryComeIntoEffect), view.findViewById(R.id.tvDeliveryNoEntryIntoForce)};
        tvTotal = (TextView) view.findViewById(R.id.tvDeliveryCommisionTotal);
        refreshview = (PullToRefreshLayout) view.findViewById(R.id.DeliveryCommissionRefresh_view);
        mListView = (PullableListView) view.findViewById(R.id.DeliveryCommissionListView);
        viewEmpty = view.findViewById(R.id.delivery_empty);
        adapter = new CommissionAdapter(getActivity(), listDeliveryData);
        mListView.setAdapter(adapter);
        for (View t : tabs) {
            t.setOnClickListener(this);
        }
        // The first page loads as soon as the view is built.
        load(1);
        refreshview.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // Posted to the main looper instead of running inside the refresh callback.
                // Turning more-data back on first lets load-more work again after a list that had
                // ended.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        mListView.setHasMoreData(true);
                        load(1);
                    }
                });
            }
        });
        //上拉加载更多
        mListView.setOnLoadListener(new PullableListView.OnLoadListener() {
            @Override
            public void onLoad(PullableListView pullableListView) {
                // Asks for the page after the last one requested; for example 3 after pages 1 and
                // 2.
                load(mMax + 1);
            }
        });
        return view;
    }

    private void load(int pageNo) {
        // Set before the request, so the callback reads it to tell whether this was page 1. A
        // later load call overwrites it.
        mMax = pageNo;
        selectDeliveryCommission(pageNo, new OnhttpOverCallBack() {
            @Override
            public void onResult(Object obj) {
                // A page-1 reply gets a new adapter over the same list; later pages only notify
                // the existing one.
                if (mMax == 1) {
                    adapter = new CommissionAdapter(getActivity(), listDeliveryData);
                    mListView.setAdapter(adapter);
                }
                adapter.notifyDataSetChanged();
                mListView.finishLoading();
            }
        });
    }

    @Override
    public void onClick(View v) {
        //选中的标签白字、select 底色，其余灰字、click_recharge 底色
        for (View t : tabs) {
            // Only the clicked view gets the select background and white text; the others turn
            // grey.
            boolean on = t == v;
            t.setBackgroundResource(on ? R.drawable.select : R.drawable.click_recharge);
            if (t instanceof TextView) {
                ((TextView) t).setTextColor(on ? Color.WHITE : 0xffacacac);
            } else {
                // The second tab is a layout, so its children are recoloured one by one, and each
                // child must be a TextView.
                for (int i = 0; i < ((ViewGroup) t).getChildCount(); i++) {
                    ((TextView) ((ViewGroup) t).getChildAt(i)).setTextColor(on ? Color.WHITE : 0xffacacac);
                }
            }
        }
    }

    private void selectDeliveryCommission(final int pageNo, final OnhttpOverCallBack onResult) {
        HttpUtils httpUtils = new HttpUtils(15000);
        RequestParams params = new RequestParams();
        httpUtils.configCurrentHttpCacheExpiry(2000);
        params.addHeader("version", Utils.getVersionName(getActivity()));
        params.addQueryStringParameter("userNo", Utils.getUserNo(getActivity()));
        params.addQueryStringParameter("channelId", "CDROOM_ANDROID");
        params.addQueryStringParameter("pageNo", pageNo + "");
        params.addQueryStringParameter("pageSize", pageSize + "");
        params.addQueryStringParameter("billType", "3");
        httpUtils.send(HttpRequest.HttpMethod.GET, "https://api.example:8013/cdroom/chargeTrance/qryTrance", params, new RequestCallBack() {
            @Override
            public void onSuccess(ResponseInfo responseInfo) {
                final String result = responseInfo.result.toString();
                LogUtils.d("成功返回" + result);
                // A detached fragment has no views to update, so the reply is dropped.
                if (getActivity() == null) {
                    return;
                }
                // All view and field updates run on the UI thread.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Both loading indicators are closed first, so they stop even if parsing
                        // fails below.
                        mListView.finishLoading();
                        refreshview.refreshFinish(0);
                        // A fresh first page replaces everything, including the running total.
                        if (pageNo == 1) {
                            TotalCommission = 0;
                            listDeliveryData.clear();
                        }
                        try {
                            JSONObject json = new JSONObject(result);
                            // On an error code, load-more is switched off and the list keeps its
                            // rows, or stays cleared if this was page 1.
                            if (!"0".equals(json.getString("code"))) {
                                mListView.setHasMoreData(false);
                                ToastUtils.showToast(getActivity(), json.getString("message"));
                                return;
                            }
                            JSONObject data = json.getJSONObject("data");
                            JSONArray array = data.getJSONArray("detailList");
                            // The server's count of all records, not just this page.
                            COUNT_INT = data.getInt("total");
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject json2 = array.getJSONObject(i);
                                SingleBean bean = new SingleBean();
                                bean.setBillNo(json2.getString("billNo"));
                                bean.setOrderType(json2.getString("orderType"));
                                bean.setArtNo(json2.getString("artNo"));
                                bean.setCompany(json2.getString("compName"));
                                bean.setCommission(json2.getDouble("amount"));
                                // Adds this page's amounts to the running total; for example pages
                                // summing 12.30 and 4.20 show 16.50.
                                TotalCommission += json2.getDouble("amount");
                                listDeliveryData.add(bean);
                            }
                            // For example, with total 25 and pageSize 10, 10 and 20 rows keep
                            // loading, and 25 rows stops.
                            mListView.setHasMoreData(listDeliveryData.size() < COUNT_INT);
                            DecimalFormat df = new DecimalFormat("0.00");
                            // The count comes from the server, while the commission is the sum of
                            // the rows loaded so far.
                            tvTotal.setText("总计:" + COUNT_INT + "件" + ",提成" + df.format(TotalCommission) + "元");
                            // load's callback runs here, before the empty-state switch, and
                            // rebinds or notifies the adapter.
                            onResult.onResult(listDeliveryData);
                            // An empty result hides the list's state text and shows the empty view
                            // instead.
                            if (listDeliveryData.isEmpty()) {
                                mListView.hindStateTextView();
                                viewEmpty.setVisibility(View.VISIBLE);
                            } else {
                                mListView.showStateTextView();
                                viewEmpty.setVisibility(View.GONE);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                LogUtils.d(msg);
                // Skipped when detached; otherwise both indicators stop and the list stays as it
                // was.
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        refreshview.refreshFinish(0);
                        mListView.finishLoading();
                        ToastUtils.showToast(getActivity(), "连接超时，请检查网络环境");
                    }
                });
            }
        });
    }
}
