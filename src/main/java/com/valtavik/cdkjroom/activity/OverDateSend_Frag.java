/*
 * Lists overdue send orders, ten to a page, with pull-to-refresh and load-more. onCreateView finds
 * the views, registers both listeners through event(), then loads page 1. The adapter is built
 * only inside that first callback, and the listeners use it afterwards. selectArrivelist fills the
 * shared listSendData, saves the server total in COUNT_INT and decides whether more pages exist.
 * mMax tracks the latest page asked for and is stepped back when a later page fails.
 */
package com.valtavik.cdkjroom.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valtavik.cdkjroom.R;
import com.valtavik.cdkjroom.adapter.SendListAdapter;
import com.valtavik.cdkjroom.bean.SingleBean;
import com.valtavik.cdkjroom.utils.DateUtil;
import com.valtavik.cdkjroom.utils.LogUtils;
import com.valtavik.cdkjroom.utils.OnhttpOverCallBack;
import com.valtavik.cdkjroom.utils.Utils;
import com.valtavik.cdkjroom.view.PullToRefreshLayout;
import com.valtavik.cdkjroom.view.PullableListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 逾期寄件列表
 */

public class OverDateSend_Frag extends Fragment {
    private PullToRefreshLayout refreshview;
    private PullableListView mListView;


    /**
     * Status sent with each request here; 2 for this list.
     */
    private int STATE = 2;
    /**
     * Latest page number requested. It starts at 1, and a completed refresh puts it back to 1.
     */
    private int mMax = 1;

    /**
     * Order total from the most recent successful reply. While it is 0, the page count is 0.
     */
    private int COUNT_INT = 0;
    /**
     * Sent as pageSize, while the page arithmetic below uses a literal 10.
     */
    private int pageSize = 10;
    /**
     * Sent as the delay parameter, fixed at 3 in this fragment.
     */
    private int delay = 3;
    private SendListAdapter adapter = null;

    /**
     * Backing list for the adapter. Each reply appends to it, and a page-1 reply empties it first.
     */
    private List<SingleBean> listSendData = new ArrayList<SingleBean>();



    public OverDateSend_Frag() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.frag_over_date_send_list, null);
        refreshview = (PullToRefreshLayout) v.findViewById(R.id.OverDateSendRefresh_view);
        mListView = (PullableListView) v.findViewById(R.id.OverDateSendListView);
        event();
        // The callback runs however the request ends, so the adapter is attached even when the
        // first load fails.
        selectArrivelist(STATE, mMax, new OnhttpOverCallBack() {
            @Override
            public void onResult(Object obj) {
                adapter = new SendListAdapter(getActivity(), listSendData);
                mListView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                mListView.finishLoading();
            }
        });
        return v;
    }
    private void event() {
        // 下拉刷新监听
        refreshview.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
                // Waits one second, clears and redraws the list, then requests page 1. mMax is
                // reset only in that request's callback.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listSendData.clear();
                        adapter.notifyDataSetChanged();
                        selectArrivelist(STATE, 1, new OnhttpOverCallBack() {
                            @Override
                            public void onResult(Object obj) {
                                mMax = 1;
                                adapter.notifyDataSetChanged();
                                mListView.setHasMoreData(true);
                                mListView.finishLoading();
                            }
                        });
                        // Refreshing is marked finished straight after sending, without waiting
                        // for the reply.
                        pullToRefreshLayout.refreshFinish(0);
                    }
                }, 1000);
            }
        });
        // 列表加载监听
        mListView.setOnLoadListener(new PullableListView.OnLoadListener() {

            @Override
            public void onLoad(final PullableListView pullableListView) {
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        // Rounds the total up to whole pages. For example, 31 orders give 3 + 1 =
                        // 4, 30 give 3, and 0 give 0, which never matches mMax and so still leads
                        // to another fetch.
                        int count = COUNT_INT % 10 == 0 ? COUNT_INT / 10 : COUNT_INT / 10 + 1;
                        if (mMax == count) {
                            mListView.setHasMoreData(false);
                        } else {
                            // The page number goes up before the fetch, so the reply is checked
                            // against the page it asked for.
                            mMax = mMax + 1;
                            selectArrivelist(STATE, mMax, new OnhttpOverCallBack() {
                                @Override
                                public void onResult(Object obj) {
                                    adapter.notifyDataSetChanged();
                                    mListView.finishLoading();
                                }
                            });

                        }

                    }
                }, 1000);

            }
        });

    }

    /**
     * Requests one page of orders for the given status and appends them to listSendData. onResult
     * is called on success, on a non-zero code, on a JSON error and on a network failure alike.
     */
    private void selectArrivelist(final int state, final int pageNo, final OnhttpOverCallBack onResult) {
        HttpUtils h = new HttpUtils();
        RequestParams p = new RequestParams();
        // A cache expiry of 0 keeps this GET from being served from the xUtils HTTP cache.
        h.configCurrentHttpCacheExpiry(0);
        // All query values are written into the URL itself, and p only adds the version header.
        String url = "https://www.api-host.example:8013/cdroom/orderQry/qryOrder?" + "userNo=" +  Utils.getUserNo(getActivity()) + "&channelId=CDROOM_ANDROID" + "&pageNo=" + pageNo + "&pageSize=" + pageSize + "&status=" + state + "&billType=2&delay=" + delay;
        LogUtils.d("访问地址" + url);
        h.configCurrentHttpCacheExpiry(0);
        p.addHeader("version", Utils.getVersionName(getActivity()));
        h.send(HttpRequest.HttpMethod.GET, url, p, new RequestCallBack() {

            @Override
            public void onSuccess(ResponseInfo responseInfo) {
                String result = responseInfo.result.toString();
                LogUtils.d("成功返回"+result);
                // Page 1 starts from an empty list, cleared before the code is even checked.
                if (pageNo == 1) {
                    listSendData.clear();
                }
                try {
                    JSONObject object = new JSONObject(result);
                    if ("0".equals(object.getString("code"))) {
                        JSONObject obj = object.getJSONObject("data");
                        JSONArray array = obj.getJSONArray("orderList");
                        // Fewer than ten entries turns load-more off, though the total check
                        // further down has the last word.
                        if (array.length() < 10) {
                            /** 设置是否显示已加载所有数据 */
                            mListView.setHasMoreData(false);
                        }
                        String totalNum = obj.getString("total");
                        // Stored for the page count used here and by onLoad.
                        COUNT_INT = Integer.parseInt(totalNum);
                        Date nowDate=new Date();
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject ob = array.getJSONObject(i);
                            SingleBean bean = new SingleBean();
                            bean.setBillNo(ob.getString("billNo"));
                            bean.setCompany(ob.getString("expCompanyName"));
                            bean.setDestTel(ob.getString("sendTel"));
                            bean.setCode(ob.getString("orderId"));
                            String crtDate=ob.getString("crtDate");
                            bean.setDate(crtDate);
                            Date date=  DateUtil.format(crtDate,DateUtil.DEFAULT_DATE_TIME_PATTERN);
                            // bet is DateUtil's day gap between now and the order's creation time,
                            // kept as the overdue value.
                            int bet=DateUtil.getDateDaySpace(nowDate,date);
                            LogUtils.d("bet："+"  "+bet);
                            bean.setOverdue(bet);
                            bean.setIsSign(ob.getInt("tspState"));
                            // Each order here is marked with notice flag 1.
                            bean.setIsNotice(1);
                            listSendData.add(bean);
                        }
                        // Called before the flag is set below, so the flag from the total check is
                        // the one that stays.
                        onResult.onResult(listSendData);

                        // For example, 25 orders make 2 + 1 = 3 pages, so load-more ends only when
                        // mMax reaches 3.
                        int count = COUNT_INT % 10 == 0 ? COUNT_INT / 10 : COUNT_INT / 10 + 1;
                        if (mMax == count) {
                            /** 设置是否显示已加载所有数据 */
                            mListView.setHasMoreData(false);
                        } else {
                            mListView.setHasMoreData(true);
                        }
                    } else {
                        // Gives back the page that onLoad added, so scrolling again retries that
                        // page. A page-1 request leaves mMax alone.
                        if (pageNo > 1) {
                            mMax--;
                        }
                        onResult.onResult(listSendData);
                    }
                } catch (JSONException e) {
                    // Entries parsed before the error stay in the list, and load-more is turned
                    // off.
                    e.printStackTrace();
                    onResult.onResult(listSendData);
                    /** 设置是否显示已加载所有数据 */
                    mListView.setHasMoreData(false);
                }

            }

            @Override
            public void onFailure(HttpException error, String msg) {
                LogUtils.d(msg);
                // A network failure on a later page takes mMax back in the same way and keeps the
                // list as it was.
                if (pageNo > 1) {
                    mMax--;
                }
                onResult.onResult(listSendData);
            }
        });

    }


}
