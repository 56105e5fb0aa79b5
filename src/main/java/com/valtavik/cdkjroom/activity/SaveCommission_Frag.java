/*
 * Fragment listing commission records with pull-to-refresh, load-more, a summary line of count and
 * total amount, and four filter tabs. mMax holds the current page number. init and refresh reset
 * it to 1, load-more increments it, and a failed request for a later page decrements it back.
 * selectSaveCommission sends a GET request. On success it rebuilds or extends
 * listSaveCommissionData and TotalCommission, updates the summary text and the empty view, then
 * calls the supplied OnhttpOverCallBack, which rebinds or notifies the adapter. The tab clicks
 * only change text colours and backgrounds and send no request.
 */
package com.valtavik.cdkjroom.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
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

public class SaveCommission_Frag extends Fragment implements View.OnClickListener {
    private TextView tvTotal, mtvAll, mtvNoSign, mtv3, mtvComeIntoEffect, mtvNoComeIntoEffect;
    private LinearLayout mlayNoSign;
    private CommissionAdapter adapter = null;
    private PullableListView mListView;
    private PullToRefreshLayout refreshview;
    /**
     * Rows shared with the adapter; a page-1 response replaces this field with a new list, while
     * later pages append to the existing one.
     */
    private List<SingleBean> listSaveCommissionData = new ArrayList<SingleBean>();
    /**
     * mMax is the last requested page and COUNT_INT the server's total record count; pageSize is
     * sent in the request URL.
     */
    private int mMax = 1, COUNT_INT = 0, pageSize = 10, delay = 0, STATE;
    private View viewEmpty;
    /**
     * Running sum of every loaded record's amount, reset on page 1 and shown in tvTotal.
     */
    private double TotalCommission = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_save_commomission, null);
        mtvAll = (TextView) view.findViewById(R.id.tvSaveCommisionAll);
        mlayNoSign = (LinearLayout) view.findViewById(R.id.layNoSign);
        mtvNoSign = (TextView) view.findViewById(R.id.tvnoSign1);
        mtv3 = (TextView) view.findViewById(R.id.tvSend3);
        tvTotal = (TextView) view.findViewById(R.id.tvSaveCommisionTotal);
        mtvComeIntoEffect = (TextView) view.findViewById(R.id.tvComeIntoEffect);
        mtvNoComeIntoEffect = (TextView) view.findViewById(R.id.tvNoEntryIntoForce);
        refreshview = (PullToRefreshLayout) view.findViewById(R.id.SaveCommissionRefresh_view);
        mListView = (PullableListView) view.findViewById(R.id.SaveCommissionListView);
        viewEmpty = view.findViewById(R.id.view_empty);
        // Bound to the still-empty list so the view has an adapter before the first response
        // arrives.
        adapter = new CommissionAdapter(getActivity(), listSaveCommissionData);
        mListView.setAdapter(adapter);
        init();
        event();
        return view;
    }

    private void init() {
        mMax = 1;
        selectSaveCommission(1, new OnhttpOverCallBack() {
            @Override
            public void onResult(Object obj) {
                // The adapter is rebuilt around the current listSaveCommissionData, since a page-1
                // response has just replaced that field with a new list object.
                adapter = new CommissionAdapter(getActivity(), listSaveCommissionData);
                mListView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                mListView.finishLoading();
            }
        });
    }
    private void event() {
        mtvAll.setOnClickListener(this);
        mlayNoSign.setOnClickListener(this);
        mtvComeIntoEffect.setOnClickListener(this);
        mtvNoComeIntoEffect.setOnClickListener(this);
        refreshview.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        // Refresh restarts paging, so a following load-more asks for page 2.
                        mMax = 1;
                        selectSaveCommission(mMax, new OnhttpOverCallBack() {

                            @Override
                            public void onResult(Object obj) {
                                adapter = new CommissionAdapter(getActivity(),
                                        listSaveCommissionData);
                                mListView.setAdapter(adapter);
                                adapter.notifyDataSetChanged();
                                // Runs after the success handler has set the load-more state from
                                // the total, and turns loading more back on.
                                mListView.setHasMoreData(true);
                                mListView.finishLoading();
                            }
                        });
                    }

                });
            }
        });
        //上拉加载更多
        mListView.setOnLoadListener(new PullableListView.OnLoadListener() {
            @Override
            public void onLoad(PullableListView pullableListView) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The page is advanced before the request. onFailure undoes it for pages
                        // above 1, so a failed page 3 sets mMax back to 2, and the next load asks
                        // for page 3 again.
                        mMax++;
                        selectSaveCommission(mMax, new OnhttpOverCallBack() {

                            @Override
                            public void onResult(Object obj) {
                                if (adapter != null) {
                                    // Later pages append to the same list object the adapter
                                    // already holds, so a notify is enough here, unlike the
                                    // rebuild done on refresh.
                                    adapter.notifyDataSetChanged();
                                }
                                mListView.finishLoading();

                            }
                        });
                    }
                });
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Each case marks one tab as selected, with white text and the select background, and
            // sets the others to grey 0xffacacac with the click_recharge background.
            case R.id.tvSaveCommisionAll:
                //点击全部时初始化
                mtvAll.setTextColor(Color.WHITE);
                mtvNoSign.setTextColor(0xffacacac);
                mtv3.setTextColor(0xffacacac);
                mtvComeIntoEffect.setTextColor(0xffacacac);
                mtvNoComeIntoEffect.setTextColor(0xffacacac);
                mtvAll.setBackgroundResource(R.drawable.select);
                mlayNoSign.setBackgroundResource(R.drawable.click_recharge);
                mtvComeIntoEffect.setBackgroundResource(R.drawable.click_recharge);
                mtvNoComeIntoEffect.setBackgroundResource(R.drawable.click_recharge);
                break;
            case R.id.layNoSign:
                mtvAll.setTextColor(0xffacacac);
                // The layNoSign tab contains two labels, mtvNoSign and mtv3, so both turn white
                // together.
                mtvNoSign.setTextColor(Color.WHITE);
                mtv3.setTextColor(Color.WHITE);
                mtvComeIntoEffect.setTextColor(0xffacacac);
                mtvNoComeIntoEffect.setTextColor(0xffacacac);
                mtvAll.setBackgroundResource(R.drawable.click_recharge);
                mlayNoSign.setBackgroundResource(R.drawable.select);
                mtvComeIntoEffect.setBackgroundResource(R.drawable.click_recharge);
                mtvNoComeIntoEffect.setBackgroundResource(R.drawable.click_recharge);
                break;
            case R.id.tvComeIntoEffect:
                mtvAll.setTextColor(0xffacacac);
                mtvNoSign.setTextColor(0xffacacac);
                mtv3.setTextColor(0xffacacac);
                mtvComeIntoEffect.setTextColor(Color.WHITE);
                mtvNoComeIntoEffect.setTextColor(0xffacacac);

                mtvAll.setBackgroundResource(R.drawable.click_recharge);
                mlayNoSign.setBackgroundResource(R.drawable.click_recharge);
                mtvComeIntoEffect.setBackgroundResource(R.drawable.select);
                mtvNoComeIntoEffect.setBackgroundResource(R.drawable.click_recharge);
                break;
            case R.id.tvNoEntryIntoForce:
                mtvAll.setTextColor(0xffacacac);
                mtvNoSign.setTextColor(0xffacacac);
                mtv3.setTextColor(0xffacacac);
                mtvComeIntoEffect.setTextColor(0xffacacac);
                mtvNoComeIntoEffect.setTextColor(Color.WHITE);
                mtvAll.setBackgroundResource(R.drawable.click_recharge);
                mlayNoSign.setBackgroundResource(R.drawable.click_recharge);
                mtvComeIntoEffect.setBackgroundResource(R.drawable.click_recharge);
                mtvNoComeIntoEffect.setBackgroundResource(R.drawable.select);
                break;
            default:
                break;
        }

    }

    /**
     * Fetches one page of commission records (billType=1), merges it into the list and totals on
     * success, and hands the list to onResult. onResult is not called on failure, on a non-zero
     * code or on malformed JSON.
     */
    private void selectSaveCommission(final int pageNo, final OnhttpOverCallBack onResult) {
        HttpUtils httpUtils = new HttpUtils(15000);
        RequestParams params = new RequestParams();
        // The query string is built by hand; only the version header goes through params.
        String mURl = "https://www.service.example:8013/cdroom/chargeTrance/qryTrance?userNo=" + Utils.getUserNo(getActivity()) + "&channelId=" + "CDROOM_ANDROID" + "&pageNo=" + pageNo + "&pageSize=" + pageSize + "&billType=1";
        LogUtils.d("访问地址" + mURl);
        // Cached GET responses expire after 2000 ms, so a repeated request within that window may
        // be answered from the cache.
        httpUtils.configCurrentHttpCacheExpiry(2000);
        params.addHeader("version", Utils.getVersionName(getActivity()));
        httpUtils.send(HttpRequest.HttpMethod.GET, mURl, params, new RequestCallBack() {

            @Override
            public void onSuccess(ResponseInfo responseInfo) {
                final String result = responseInfo.result.toString();
                System.out.println("成功返回" + result);
                // A detached fragment has no activity, so the response is dropped rather than
                // touching views.
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mListView.finishLoading();
                            refreshview.refreshFinish(0);
                            // Page 1 starts from an empty list and a zero total, so a refresh does
                            // not add to the earlier amounts.
                            if (pageNo == 1) {
                                TotalCommission = 0;
                                listSaveCommissionData = new ArrayList<SingleBean>();
                            }
                            try {
                                JSONObject json = new JSONObject(result);
                                String code = json.getString("code");
                                if ("0".equals(code)) {
                                    JSONObject data = json.getJSONObject("data");
                                    JSONArray array = data.getJSONArray("detailList");
                                    // The server's total record count, not the size of this page.
                                    COUNT_INT = data.getInt("total");
                                    for (int i = 0; i < array.length(); i++) {
                                        JSONObject json2 = array.getJSONObject(i);
                                        SingleBean bean = new SingleBean();
                                        bean.setBillNo(json2.getString("billNo"));
                                        bean.setOrderType(json2.getString("orderType"));
                                        bean.setArtNo(json2.getString("artNo"));
                                        bean.setCompany(json2.getString("compName"));
                                        bean.setCommission(json2.getDouble("amount"));
                                        // For example, amounts 12.5 and 3.25 make a total of
                                        // 15.75, which the "0.00" format below prints as 15.75.
                                        TotalCommission += json2.getDouble("amount");
                                        listSaveCommissionData.add(bean);
                                    }
                                    // For example, with a total of 23, pages of 10, 10 and 3 bring
                                    // the size to 23 and stop further loads.
                                    if (listSaveCommissionData.size() >= COUNT_INT) {
                                        mListView.setHasMoreData(false);
                                    } else {
                                        mListView.setHasMoreData(true);
                                    }
                                    LogUtils.d("总数:" + COUNT_INT);
                                    DecimalFormat df = new DecimalFormat("0.00");
                                    tvTotal.setText("总计:" + COUNT_INT + "件" + ",提成" + df.format(TotalCommission) + "元");
                                    // The callback runs before the empty-state check, so the
                                    // adapter is already bound to this list when the empty view is
                                    // chosen.
                                    onResult.onResult(listSaveCommissionData);
                                    if (listSaveCommissionData.isEmpty()) {
                                        mListView.hindStateTextView();
                                        viewEmpty.setVisibility(View.VISIBLE);
                                    } else {
                                        mListView.showStateTextView();
                                        viewEmpty.setVisibility(View.GONE);
                                    }

                                } else {
                                    // A non-zero code stops both indicators, turns off loading
                                    // more and shows the server's message; the list and totals
                                    // keep their previous content.
                                    refreshview.refreshFinish(0);
                                    mListView.finishLoading();
                                    mListView.setHasMoreData(false);
                                    ToastUtils.showToast(getActivity(), json.getString("message"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                LogUtils.d(msg);
                // Restores the page counter that load-more advanced, so the failed page is
                // requested again next time; page 1 is never decremented.
                if (pageNo > 1) {
                    mMax--;
                }
                // the fragment may already be detached when the request fails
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
