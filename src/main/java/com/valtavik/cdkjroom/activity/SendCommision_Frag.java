/*
 * Shows a paged list of commission records fetched from a remote query, with a count and amount
 * summary, inside a fragment. onCreateView binds an adapter over listSendData, then init loads
 * page 1 and event wires the tab clicks, pull-to-refresh and load-more listeners. Every load goes
 * through selectSendCommission, which sends a GET for one page and, on the UI thread, parses the
 * reply into listSendData, updates the summary text and the has-more flag, then runs the caller's
 * callback to refresh the adapter. mMax is the shared page counter: refresh resets it to 1,
 * load-more raises it, and a failed later page lowers it again.
 */
package com.valtavik.cdkjroom.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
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

/*发出佣金*/
public class SendCommision_Frag extends Fragment implements View.OnClickListener {

    /**
     * Filter tab labels plus the summary view; mtvTotal receives the count and sum text built
     * after each successful load.
     */
    private TextView mtvAll, mtvNoSign, mtv3, mtvTotal, mtvComeIntoEffect, mtvNoComeIntoEffect;
    private LinearLayout mlayNoSign;
    /**
     * Adapter data; a page-1 load replaces this with a new list instead of clearing it, so any
     * adapter built earlier still holds the old instance.
     */
    private List<SingleBean> listSendData = new ArrayList<SingleBean>();
    /**
     * Page number of the latest request, starting at 1.
     */
    private int mMax = 1;
    private PullToRefreshLayout refreshview;
    private PullableListView mListView;
    private ListView mListview;
    private int STATE;

    /**
     * Record total reported by the server, compared with listSendData.size() to decide whether
     * more pages exist.
     */
    private int COUNT_INT = 0;

    private int pageSize = 10;
    /**
     * Sum of amount over all loaded records, reset on page 1; after pages summing 30.5 and 12.25
     * it holds 42.75.
     */
    private double TotalCommission = 0;
    private CommissionAdapter adapter;
    /**
     * Placeholder shown only when a successful load leaves the list empty.
     */
    private View viewEmpty;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.act_send_commission, null);
        mtvAll = (TextView) v.findViewById(R.id.tvSendCommisionAll);
        mlayNoSign = (LinearLayout) v.findViewById(R.id.laySendNoSign);
        mtvNoSign = (TextView) v.findViewById(R.id.nosigin);
        mtv3 = (TextView) v.findViewById(R.id.tvsend3);
        mtvTotal = (TextView) v.findViewById(R.id.tvSendCommisionTotal);
        mtvComeIntoEffect = (TextView) v.findViewById(R.id.tvSendComeIntoEffect);
        mtvNoComeIntoEffect = (TextView) v.findViewById(R.id.tvSendNoEntryIntoForce);
        refreshview = (PullToRefreshLayout) v.findViewById(R.id.SendCommissionRefresh_view);
        mListView = (PullableListView) v.findViewById(R.id.SendCommissionListView);
        viewEmpty = v.findViewById(R.id.view_empty);
        // Binds an adapter before any data arrives so the list is never without one; init replaces
        // it once page 1 is loaded.
        adapter = new CommissionAdapter(getActivity(), listSendData);
        mListView.setAdapter(adapter);

        // init runs before event, so the first request is already sent before any listener is
        // attached.
        init();
        event();
        return v;
    }

    /**
     * Loads page 1; the callback builds a new adapter because the page-1 load swapped listSendData
     * for a new list that the previous adapter does not see.
     */
    private void init() {
        mMax = 1;
        selectSendCommission(mMax, new OnhttpOverCallBack() {
            @Override
            public void onResult(Object obj) {
                adapter = new CommissionAdapter(getActivity(), listSendData);
                mListView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                mListView.finishLoading();
            }
        });

    }

    /**
     * Attaches the tab click handler and the two list gestures, which differ only in how they set
     * mMax before calling selectSendCommission.
     */
    private void event() {
        mtvAll.setOnClickListener(this);
        mlayNoSign.setOnClickListener(this);
        mtvComeIntoEffect.setOnClickListener(this);
        mtvNoComeIntoEffect.setOnClickListener(this);

        refreshview.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
                // Posting through a new Handler defers the reload to a later pass of the main
                // thread's message queue.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        // Refresh always restarts from page 1, which also resets the list and
                        // total inside selectSendCommission.
                        mMax = 1;
                        selectSendCommission(mMax, new OnhttpOverCallBack() {
                            @Override
                            public void onResult(Object obj) {
                                adapter = new CommissionAdapter(getActivity(), listSendData);
                                mListView.setAdapter(adapter);
                                adapter.notifyDataSetChanged();
                                // Runs after selectSendCommission has already set the has-more
                                // flag, so the value set here is the one that remains.
                                mListView.setHasMoreData(true);
                                mListView.finishLoading();
                            }
                        });
                    }
                });
            }
        });

        mListView.setOnLoadListener(new PullableListView.OnLoadListener() {
            @Override
            public void onLoad(PullableListView pullableListView) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Advanced before the request; onFailure lowers it again for pages above
                        // 1, so the next load-more asks for the same page.
                        mMax++;
                        selectSendCommission(mMax, new OnhttpOverCallBack() {
                            @Override
                            public void onResult(Object obj) {
                                // Later pages are appended to the same list instance, so notifying
                                // the current adapter is enough.
                                if (adapter != null) {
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

    /**
     * Only restyles the tabs: the tapped one gets the 0xffffffff text colour and the select
     * background, the rest get 0xffACACAC and click_recharge; no data is reloaded.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            // This tab highlights both mtvNoSign and mtv3 together.
            case R.id.laySendNoSign:
                mtvAll.setTextColor(0xffACACAC);
                mtvNoSign.setTextColor(0xffffffff);
                mtv3.setTextColor(0xffffffff);
                mtvComeIntoEffect.setTextColor(0xffACACAC);
                mtvNoComeIntoEffect.setTextColor(0xffACACAC);
                mtvAll.setBackgroundResource(R.drawable.click_recharge);
                mlayNoSign.setBackgroundResource(R.drawable.select);
                mtvComeIntoEffect.setBackgroundResource(R.drawable.click_recharge);
                mtvNoComeIntoEffect.setBackgroundResource(R.drawable.click_recharge);
                break;
            case R.id.tvSendComeIntoEffect:

                mtvAll.setTextColor(0xffACACAC);
                mtvNoSign.setTextColor(0xffACACAC);
                mtv3.setTextColor(0xffACACAC);
                mtvComeIntoEffect.setTextColor(0xffffffff);
                mtvNoComeIntoEffect.setTextColor(0xffACACAC);

                mtvAll.setBackgroundResource(R.drawable.click_recharge);
                mlayNoSign.setBackgroundResource(R.drawable.click_recharge);
                mtvComeIntoEffect.setBackgroundResource(R.drawable.select);
                mtvNoComeIntoEffect.setBackgroundResource(R.drawable.click_recharge);

                break;
            case R.id.tvSendCommisionAll:
                mtvAll.setTextColor(0xffffffff);
                mtvNoSign.setTextColor(0xffACACAC);
                mtv3.setTextColor(0xffACACAC);
                mtvComeIntoEffect.setTextColor(0xffACACAC);
                mtvNoComeIntoEffect.setTextColor(0xffACACAC);

                mtvAll.setBackgroundResource(R.drawable.select);
                mlayNoSign.setBackgroundResource(R.drawable.click_recharge);
                mtvComeIntoEffect.setBackgroundResource(R.drawable.click_recharge);
                mtvNoComeIntoEffect.setBackgroundResource(R.drawable.click_recharge);


                break;
            case R.id.tvSendNoEntryIntoForce:

                mtvAll.setTextColor(0xffACACAC);
                mtvNoSign.setTextColor(0xffACACAC);
                mtv3.setTextColor(0xffACACAC);
                mtvComeIntoEffect.setTextColor(0xffACACAC);
                mtvNoComeIntoEffect.setTextColor(0xffffffff);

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
     * Fetches one page of records with a 15000 ms timeout and merges it into listSendData;
     * onResult runs only when the reply parses and its code is "0", so failures never reach the
     * caller's adapter update.
     */
    private void selectSendCommission(final int pageNo, final OnhttpOverCallBack onResult) {

        HttpUtils httpUtils = new HttpUtils(15000);
        RequestParams params = new RequestParams();
        // Sets a 2000 ms expiry for this request's cached GET responses.
        httpUtils.configCurrentHttpCacheExpiry(1000 * 2);
        params.addQueryStringParameter("userNo", Utils.getUserNo(getActivity()));
        params.addQueryStringParameter("channelId", "CDROOM_ANDROID");
        // Page numbers are 1-based, matching the reset in the refresh and init paths.
        params.addQueryStringParameter("pageNo", pageNo + "");//当前第几页
        params.addQueryStringParameter("pageSize", "10");  //每页显示条数
        params.addQueryStringParameter("billType", "2");
        params.addHeader("version", Utils.getVersionName(getActivity()));
        httpUtils.send(HttpRequest.HttpMethod.GET, "https://api.example:8013/cdroom/chargeTrance/qryTrance",
                params, new RequestCallBack() {
                    @Override
                    public void onSuccess(ResponseInfo responseInfo) {
                        // Read on the callback thread; all view and list changes below are posted
                        // to the UI thread.
                        final String result = responseInfo.result.toString();
                        LogUtils.d("成功返回" + result);
                        // The fragment may be detached by the time the reply arrives, and
                        // getActivity() then returns null, so the whole result is dropped.
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    // Both the refresh header and the load-more footer are stopped
                                    // up front, whichever one started this request.
                                    mListView.finishLoading();
                                    refreshview.refreshFinish(0);
                                    // Page 1 starts a fresh list and total, so a refresh never
                                    // adds duplicates of earlier pages.
                                    if (pageNo == 1) {
                                        TotalCommission = 0;
                                        listSendData = new ArrayList<SingleBean>();
                                    }

                                    try {
                                        JSONObject object = new JSONObject(result);
                                        if ("0".equals(object.getString("code"))) {
                                            JSONObject ob = object.getJSONObject("data");
                                            JSONArray data = ob.getJSONArray("detailList");
                                            // Fewer than 10 rows means this was the last page; the
                                            // size check below then sets the flag again.
                                            if (data.length() < 10) {
                                                mListView.setHasMoreData(false);
                                            }
                                            COUNT_INT = ob.getInt("total");

                                            for (int i = 0; i < data.length(); i++) {
                                                ob = data.getJSONObject(i);
                                                SingleBean bean = new SingleBean();
                                                bean.setBillNo(ob.getString("billNo"));
                                                bean.setCompany(ob.getString("compName"));
                                                bean.setCommission(ob.getDouble("amount"));
                                                // Adds each row's amount to the running total across
                                                // pages.
                                                TotalCommission = TotalCommission + ob.getDouble("amount");
                                                listSendData.add(bean);
                                            }


                                            // With a total of 23, pages of 10, 10 and 3 rows bring
                                            // the size to 23, so loading more stops after the
                                            // third page.
                                            if (listSendData.size() >= COUNT_INT) {
                                                mListView.setHasMoreData(false);

                                            } else {
                                                mListView.setHasMoreData(true);
                                            }
                                            // Two fixed decimals: 42.75 prints as 42.75 and 5 as
                                            // 5.00.
                                            DecimalFormat df = new DecimalFormat("0.00");
                                            mtvTotal.setText("总计:" + COUNT_INT + "件,提成" + df.format(TotalCommission) + "元");
                                            // Called after the summary is set but before the
                                            // empty-state switch, so the callback sees the filled
                                            // list.
                                            onResult.onResult(listSendData);

                                            // The state footer is hidden and the placeholder shown
                                            // only when no record at all has been loaded.
                                            if (listSendData.isEmpty()) {
                                                mListView.hindStateTextView();
                                                viewEmpty.setVisibility(View.VISIBLE);
                                            } else {
                                                mListView.showStateTextView();
                                                viewEmpty.setVisibility(View.GONE);
                                            }

                                        } else {
                                            refreshview.refreshFinish(0);//失败了更新刷新头部
                                            mListView.finishLoading();
                                            // A non-"0" code stops further paging and shows the
                                            // server's message; the list and total stay as they
                                            // were.
                                            mListView.setHasMoreData(false);
                                            ToastUtils.showToast(getActivity(), object.getString("message"));
                                        }
                                    } catch (JSONException e) {
                                        // Malformed JSON is only printed; the spinners were
                                        // already stopped above, so the screen keeps its previous
                                        // content.
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        LogUtils.d(msg);
                        // Rolls back the increment from load-more; page 1 needs no rollback
                        // because init and refresh set it directly.
                        if (pageNo > 1) {
                            mMax--;
                        }
                        // Detached fragments skip the UI updates, but the page counter has already
                        // been rolled back.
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
