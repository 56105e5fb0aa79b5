/*
 * Android screen that lists delivery orders under three tabs, pages them in from a server and lets
 * the user confirm or cancel checked orders in a batch. onCreate builds the views, wires the
 * listeners and fetches the per-tab totals. The initial autoRefresh in initView, and any later
 * pull-to-refresh, reach onRefresh, which loads page 1 of the current type into the shared list.
 * The list is one instance shared by the adapter, the refresh and load-more listeners and the
 * response handler. The fields type, pageNo and COUNT_INT carry paging state between these
 * callbacks. A batch action posts the checked order ids, then reloads the totals and page 1.
 */
package com.valtavik.cdkjroom.activity;

import android.app.ProgressDialog;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valtavik.cdkjroom.R;
import com.valtavik.cdkjroom.adapter.DeliveryListAdapter;
import com.valtavik.cdkjroom.bean.BaseActivity;
import com.valtavik.cdkjroom.bean.SingleBean;
import com.valtavik.cdkjroom.utils.GsonUtils;
import com.valtavik.cdkjroom.utils.LogUtils;
import com.valtavik.cdkjroom.utils.OnhttpOverCallBack;
import com.valtavik.cdkjroom.utils.OrderInfoUtils;
import com.valtavik.cdkjroom.utils.ToastUtils;
import com.valtavik.cdkjroom.utils.U;
import com.valtavik.cdkjroom.utils.Utils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeliveryList_Activity extends BaseActivity implements View.OnClickListener {


    private ImageView title_back;

    private ListView mListView;
    private LinearLayout layWaitDelivery, layFinsh, layCancel;
    private ImageView imageView;
    /**
     * Left margin of the cursor image inside one tab cell, computed once in initView and reused by
     * imgGo.
     */
    private int offset = 0;
    private int bmpW;// 动画图片宽度
    /**
     * Tab slot (0 to 2) the cursor currently sits at, used as the start point of the next slide
     * animation.
     */
    private int currIndex = 0;// 当前页卡编号
    /**
     * Status code sent to the server as "type": 1, 2 or 3, always the clicked tab index plus one;
     * it starts at 1 to match the first tab.
     */
    private int type = 1;
    /**
     * One-based page counter: reset to 1 on refresh or tab change, raised by load-more and lowered
     * again when that page's request fails.
     */
    private int pageNo = 1;
    private int ACPT_STATE_All = -1, ACPT_STATE_UNCOMFRI = 0;
    /**
     * Number of tabs; the screen width is split into this many equal cells for the cursor.
     */
    private int TABLE_NUM = 3;

    private DeliveryListAdapter adapter = null;
    /**
     * The same instance is handed to every adapter built in setAdapter, so changes made here
     * appear once the adapter is notified.
     */
    private ArrayList<SingleBean> list = new ArrayList<SingleBean>();
    private CheckBox mcheckAll;
    private TextView mtvBatchSend;
    private TextView TvWaitDeliveryTotal;
    private TextView tvFinshTotal;
    private TextView tvCancelTotal;
    private TextView tvWaitDelivery;
    private TextView tvFinsh;
    private TextView tvCancel;
    private RelativeLayout rLayBatch;
    private SmartRefreshLayout refreshview;
    private ProgressDialog dialog = null;
    private View viewEmpty;
    private TextView batchCancel;
    /**
     * Total order count the server reported for the current type; load-more stops once the list
     * holds this many. It is 0 until the first successful response.
     */
    private int COUNT_INT = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_delivery_list);


        // initView must run first, because event() attaches listeners to the views it looks up.
        initView();

        event();

        // Tab totals come from their own request, separate from the paged list.
        queryServiceOrderIndex();

    }

    private void initView() {


        title_back = (ImageView) findViewById(R.id.title_back);
        TextView titleText = (TextView) findViewById(R.id.title_text);
        titleText.setText("送货列表");


        imageView = (ImageView) findViewById(R.id.cursorDeliveryList);
        bmpW = BitmapFactory.decodeResource(getResources(), R.drawable.ch_tab_low).getWidth();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenW = dm.widthPixels;
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        // Makes the cursor exactly one tab cell wide.
        layoutParams.width = screenW / TABLE_NUM;
        imageView.setLayoutParams(layoutParams);
        // Centres the bitmap in a cell by splitting the spare width: a 1080 px screen gives 360 px
        // cells, and with a 120 px bitmap the offset is (360 - 120) / 3 = 80.
        offset = (screenW / TABLE_NUM - bmpW) / TABLE_NUM;
        Matrix matrix = new Matrix();
        matrix.postTranslate(offset, 0);
        imageView.setImageMatrix(matrix);
        layWaitDelivery = (LinearLayout) findViewById(R.id.layWaitDelivery);
        layFinsh = (LinearLayout) findViewById(R.id.layFinsh);
        layCancel = (LinearLayout) findViewById(R.id.layCancel);


        viewEmpty = findViewById(R.id.view_empty);
        TvWaitDeliveryTotal = (TextView) findViewById(R.id.TvWaitDeliveryTotal);
        tvFinshTotal = (TextView) findViewById(R.id.tvFinshTotal);
        tvCancelTotal = (TextView) findViewById(R.id.tvCancelTotal);

        tvWaitDelivery = (TextView) findViewById(R.id.tvWaitDelivery);
        tvFinsh = (TextView) findViewById(R.id.tvFinsh);
        tvCancel = (TextView) findViewById(R.id.tvCancel);
        rLayBatch = (RelativeLayout) findViewById(R.id.rLayBatch);

        // Tab indexes 0, 1 and 2 are turned into server types 1, 2 and 3 by MyOnClickListener.
        layWaitDelivery.setOnClickListener(new MyOnClickListener(0));
        layFinsh.setOnClickListener(new MyOnClickListener(1));
        layCancel.setOnClickListener(new MyOnClickListener(2));
        // Highlights the first tab so the labels match the default type of 1.
        setTextColor(1);


        mtvBatchSend = (TextView) findViewById(R.id.batchSendAllList);
        batchCancel = (TextView) findViewById(R.id.batchCancel);
        refreshview = (SmartRefreshLayout) findViewById(R.id.refreshview);
        mListView = (ListView) findViewById(R.id.DeliveryView);
        mcheckAll = (CheckBox) findViewById(R.id.saveCheckAllList);
        setAdapter();
        // Starts a pull-to-refresh, which is handled by the onRefresh listener set up in event().
        refreshview.autoRefresh();
    }


    //适配器
    private void setAdapter() {
        // Builds a fresh adapter each call around the shared list and the batch-send label, so
        // rows are rebuilt after check states change.
        adapter = new DeliveryListAdapter(mtvBatchSend, list, this);
        mListView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }


    //事件
    private void event() {

        title_back.setOnClickListener(this);
        batchCancel.setOnClickListener(this);
        mtvBatchSend.setOnClickListener(this);
        mcheckAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Marks every bean in the list checked or unchecked, then refreshes the count
                // shown on the batch-send label.
                OrderInfoUtils.setOrderDeliveryAllCheke(list, b);
                OrderInfoUtils.Deliverycount(mtvBatchSend, list);
                setAdapter();
            }
        });

        refreshview.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Page 1 makes the response handler clear the list before adding rows, so a
                // refresh replaces the contents rather than appending.
                pageNo = 1;
                // Re-enables load-more, which may have been switched off when the list reached the
                // total.
                refreshlayout.setLoadmoreFinished(false);
                selectArrivelist(type, pageNo, new OnhttpOverCallBack() {
                    @Override
                    public void onResult(Object msg) {
                        setAdapter();
                    }
                });
            }
        });
        refreshview.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {


                // With pageSize 10 and a total of 23: after two pages (20 rows) pageNo goes from 2
                // to 3 and page 3 is requested; at 23 rows load-more is closed off instead.
                if (list.size() >= COUNT_INT) {
                    refreshlayout.finishLoadmore();
                    refreshlayout.setLoadmoreFinished(true);
                } else {
                    pageNo++;
                    selectArrivelist(type, pageNo, new OnhttpOverCallBack() {
                        @Override
                        public void onResult(Object msg) {
                            // New rows were appended to the list the adapter already holds, so a
                            // notify is enough.
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        }
                    });
                }


            }
        });
    }

    @Override
    public void showLoadView() {
        U.showLoadView(refreshview);

    }

    @Override
    public void hideLoadView() {
        U.hideLoadView(refreshview);
    }

    /**
     * 改变图片
     */
    private void imgGo(int i) {

        // Distance between neighbouring tab slots: with offset 80 and bitmap 120 it is 80 * 3 +
        // 120 = 360, so moving from tab 0 to tab 2 slides from 0 to 720 px.
        int one = offset * TABLE_NUM + bmpW;
        Animation animation = new TranslateAnimation(currIndex * one, one * i, 0, 0);
        // Updated after the animation is built, so the start position still uses the previous tab.
        currIndex = i;
        // Keeps the cursor at its end position; without this it would jump back after 300 ms.
        animation.setFillAfter(true);
        animation.setDuration(300);
        imageView.startAnimation(animation);
    }

    /**
     * 设置顶部文字颜色
     */
    private void setTextColor(int type) {

        // Every label is reset to grey first, so only the tab chosen below stays highlighted; this
        // type parameter hides the field of the same name.
        tvWaitDelivery.setTextColor(Color.parseColor("#323232"));
        tvFinsh.setTextColor(Color.parseColor("#323232"));
        tvCancel.setTextColor(Color.parseColor("#323232"));

        TvWaitDeliveryTotal.setTextColor(Color.parseColor("#323232"));
        tvFinshTotal.setTextColor(Color.parseColor("#323232"));
        tvCancelTotal.setTextColor(Color.parseColor("#323232"));


        switch (type) {
            case 1:
                tvWaitDelivery.setTextColor(Color.parseColor("#0588ff"));
                TvWaitDeliveryTotal.setTextColor(Color.parseColor("#0588ff"));
                break;
            case 2:
                tvFinsh.setTextColor(Color.parseColor("#0588ff"));
                tvFinshTotal.setTextColor(Color.parseColor("#0588ff"));

                break;
            case 3:
                // The cancelled tab uses a different blue value from the other two tabs.
                tvCancel.setTextColor(Color.parseColor("#0475dc"));
                tvCancelTotal.setTextColor(Color.parseColor("#0475dc"));

                break;
        }

    }

    /**
     * 头部滑动条监听事件
     */
    private class MyOnClickListener implements View.OnClickListener {

        /**
         * Tab position this listener was built for, fixed at construction.
         */
        private int index = 0;

        public MyOnClickListener(int i) {
            index = i;
        }

        @Override
        public void onClick(View v) {
            imgGo(index);

            // Each case sets the server type, highlights the tab and resets to page 1. Only the
            // finished tab hides the batch bar here; otherwise its visibility is set when a list
            // response arrives.
            switch (index) {
                case 0:
                    type = 1;//待发货
                    setTextColor(1);
                    // Restores the batch button label, which the adapter and OrderInfoUtils may
                    // have changed to show a selection count.
                    mtvBatchSend.setText("确认送货");
                    pageNo = 1;
                    showLoadView();
                    break;
                case 1:
                    type = 2;//已发货
                    setTextColor(2);
                    pageNo = 1;
                    rLayBatch.setVisibility(View.GONE);
                    showLoadView();


                    break;
                case 2:
                    type = 3;//已取消
                    setTextColor(3);

                    pageNo = 1;
                    showLoadView();
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {

        // Dispatches by view id, because the activity is the shared listener for the back,
        // batch-cancel and batch-send views.
        switch (v.getId()) {


            case R.id.title_back:
                finish();
                break;

            case R.id.batchCancel://批量取消
                // Both batch buttons share batchSend and differ only in the opType sent: 2 for
                // cancel, 1 for send.
                batchSend(2);
                break;

            case R.id.batchSendAllList://批量发货
                batchSend(1);
                break;
        }

    }

    //按状态分页请求订单列表
    private void selectArrivelist(int type, final int pageNo, final OnhttpOverCallBack onResult) {

        // Timeout of 15000 ms; a cache expiry of 0 stops a repeated identical request from being
        // answered out of xUtils' response cache.
        HttpUtils http = new HttpUtils(15000);
        http.configCurrentHttpCacheExpiry(0);

        RequestParams params = new RequestParams();
        params.addBodyParameter("userNo", Utils.getUserNo(this));
        params.addBodyParameter("channelId", "CDROOM_ANDROID");
        params.addBodyParameter("pageNo", pageNo + "");
        params.addBodyParameter("pageSize", "10");
        // Uses the type passed in rather than the field, so the request matches the caller's tab
        // at the time of the call.
        params.addBodyParameter("type", type + "");
        params.addHeader("version", Utils.getVersionName(this));
        LogUtils.i("saveParcel", "请求参数:" + params);
        http.send(HttpRequest.HttpMethod.POST,
                "https://api.delivery.example:8013/cdroom/appServiceOrder/queryServiceOrderByStatus", params, new RequestCallBack() {

                    @Override
                    public void onSuccess(ResponseInfo responseInfo) {

                        final String result = responseInfo.result.toString();
                        LogUtils.i("saveParcel", "成功返回" + result);

                        // Moves the handling onto the UI thread, because it touches views and the
                        // list that the adapter reads.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                hideLoadView();
                                // Only the first page clears the old rows; later pages append to
                                // them.
                                if (1 == pageNo) {
                                    list.clear();
                                    adapter.notifyDataSetChanged();
                                }


                                try {
                                    JSONObject object = new JSONObject(result);
                                    // A code of "0" means success; any other code shows the
                                    // server's message instead.
                                    if ("0".equals(object.getString("code"))) {

                                        JSONObject obj = object.getJSONObject("data");

                                        JSONArray array = obj.getJSONArray("list");

                                        String totalNum = obj.getString("total");
                                        // Stored for the load-more check in event().
                                        COUNT_INT = Integer.parseInt(totalNum);
                                        Date date = new Date();
                                        for (int i = 0; i < array.length(); i++) {
                                            JSONObject ob = array.getJSONObject(i);
                                            SingleBean bean = new SingleBean();
                                            // Fields read with get* throw JSONException when
                                            // missing; the catch then ends the loop, so beans
                                            // already added stay in the list and onResult is not
                                            // called.
                                            bean.setCompany(ob.getString("expressCompanyName"));
                                            bean.setDestTel(ob.getString("destTel"));
                                            bean.setOrderId(ob.getString("onsiteServiceDetailId"));
                                            bean.setCommission(ob.getDouble("serviceFee"));
                                            bean.setArtNo(ob.getString("artNo"));
                                            // Status, address and remark are optional: opt* gives
                                            // 0 or an empty string when a key is missing.
                                            bean.setState(ob.optInt("status"));
                                            bean.setDestAddr(ob.optString("destAddr"));
                                            bean.setRemark(ob.optString("remark"));

                                            String crtDate = ob.getString("preTime");
                                            bean.setDate(crtDate);
                                            list.add(bean);
                                        }

                                        // The caller's callback runs before the batch bar and
                                        // empty view are updated, and it receives the shared list.
                                        onResult.onResult(list);
                                        // The batch bar appears only on the first tab, and only
                                        // when rows exist.
                                        if (list.size() > 0 && type == 1) {
                                            rLayBatch.setVisibility(View.VISIBLE);

                                        } else {
                                            rLayBatch.setVisibility(View.GONE);

                                        }
                                        // Shows the placeholder view when nothing is loaded at
                                        // all, including after a page-1 response with no rows.
                                        if (list.isEmpty()) {
                                            viewEmpty.setVisibility(View.VISIBLE);
                                        } else {
                                            viewEmpty.setVisibility(View.GONE);
                                        }
                                    } else {
                                        // Undoes the load-more increment so the next load-more
                                        // asks for the same page again; page 1 is never lowered.
                                        if (pageNo > 1) {
                                            DeliveryList_Activity.this.pageNo--;
                                        }
                                        ToastUtils.showToast(DeliveryList_Activity.this, object.getString("message"));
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
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                hideLoadView();
                                // Same rollback as for a server error, so a failed page is retried
                                // rather than skipped.
                                if (pageNo > 1) {
                                    DeliveryList_Activity.this.pageNo--;
                                }
                                ToastUtils.showToast(DeliveryList_Activity.this, "连接超时，请检查网络环境");
                            }
                        });

                    }
                });
    }

    private void batchSend(int type) {

        // Collects the beans that OrderInfoUtils reports as checked.
        ArrayList<SingleBean> orderlist = OrderInfoUtils.getChekeData(list);

        // With nothing checked the user gets a toast and no request is sent.
        if (orderlist.size() == 0) {
            ToastUtils.showToast(this, "当前没有数据");
            return;
        }
        List<String> orders = new ArrayList<>();


        for (int i = 0; i < orderlist.size(); i++) {
            orders.add(orderlist.get(i).getOrderId());
        }

        LogUtils.w("提交数据" + GsonUtils.toJsonStr(orders));

        // The ids go as one JSON array string, for example ["a","b"], in the detailIds parameter.
        oprServiceOrder(GsonUtils.toJsonStr(orders), type);
    }


    //批量操作选中的订单
    private void oprServiceOrder(String listInfo, final int opType) {
        // The dialog is held in a field so the response callbacks can cancel it.
        dialog = Utils.showDialog(this, "加载中...");
        dialog.show();
        System.out.println("提交信息:" + listInfo);


        HttpUtils http = new HttpUtils();

        RequestParams params = new RequestParams();


        params.addBodyParameter("userNo", Utils.getUserNo(this));
        params.addBodyParameter("channelId", "CDROOM_ANDROID");
        params.addBodyParameter("detailIds", listInfo);
        // 1 comes from the batch-send button, 2 from the batch-cancel button.
        params.addBodyParameter("opType", opType + "");
        params.addHeader("version", Utils.getVersionName(this));

        http.send(HttpRequest.HttpMethod.POST, "https://api.delivery.example:8013/cdroom/serviceOrder/oprServiceOrder",
                params,

                new RequestCallBack() {


                    @Override
                    public void onSuccess(ResponseInfo responseInfo) {
                        final String result = responseInfo.result.toString();
                        System.out.println("返回信息" + result);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                JSONObject object;
                                try {
                                    object = new JSONObject(result);
                                    if ("0".equals(object.getString("code"))) {
                                        // The dialog is cancelled before queryServiceOrderIndex
                                        // replaces the field with a new dialog.
                                        dialog.cancel();
                                        ToastUtils.showToast("操作成功");
                                        // If the box was checked, this fires the check-all
                                        // listener, which unchecks every bean and rebuilds the
                                        // adapter.
                                        mcheckAll.setChecked(false);
                                        mtvBatchSend.setText("确认送货");
                                        // Totals are fetched again because the operation moves
                                        // orders between tabs.
                                        queryServiceOrderIndex();
                                        // Page 1 makes the reload replace the list, since the
                                        // processed orders have left the current tab.
                                        pageNo = 1;
                                        selectArrivelist(type, pageNo, new OnhttpOverCallBack() {
                                            @Override
                                            public void onResult(Object msg) {
                                                // Reattaches the adapter so the list view redraws
                                                // against the reloaded data.
                                                mListView.setAdapter(adapter);
                                                adapter.notifyDataSetChanged();

                                            }
                                        });

                                    } else {
                                        ToastUtils.showToast(DeliveryList_Activity.this, object.getString("message"));
                                        dialog.cancel();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }


                            }
                        });


                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.showToast(DeliveryList_Activity.this, "连接超时，请检查网络环境");
                                dialog.cancel();

                            }
                        });
                    }

                });

    }


    //查询各状态订单数量
    private void queryServiceOrderIndex() {
        // Stays up until the totals response is handled.
        dialog = Utils.showDialog(this, "加载中...");
        dialog.show();
        HttpUtils http = new HttpUtils();

        http.configCurrentHttpCacheExpiry(0);

        RequestParams params = new RequestParams();
        // Sent as query parameters because this request is a GET.
        params.addQueryStringParameter("userNo", Utils.getUserNo(this));
        params.addQueryStringParameter("channelId", "CDROOM_ANDROID");

        params.addHeader("version", Utils.getVersionName(this));

        http.send(HttpRequest.HttpMethod.GET, "https://api.delivery.example:8013/cdroom/appServiceOrder/queryServiceOrderIndex",
                params,

                new RequestCallBack() {


                    @Override
                    public void onSuccess(ResponseInfo responseInfo) {
                        final String result = responseInfo.result.toString();
                        System.out.println("返回信息" + result);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                JSONObject object;
                                try {
                                    object = new JSONObject(result);
                                    if ("0".equals(object.getString("code"))) {
                                        dialog.cancel();
                                        JSONObject obj = object.getJSONObject("data");


                                        // The keys dfh, yfh and yqx fill the three tab totals in
                                        // order; a missing key gives an empty string, which shows
                                        // as "()".
                                        TvWaitDeliveryTotal.setText("(" + obj.optString("dfh") + ")");

                                        tvFinshTotal.setText("(" + obj.optString("yfh") + ")");

                                        tvCancelTotal.setText("(" + obj.optString("yqx") + ")");


                                    } else {
                                        ToastUtils.showToast(DeliveryList_Activity.this, object.getString("message"));
                                        dialog.cancel();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }


                            }
                        });


                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.showToast(DeliveryList_Activity.this, "连接超时，请检查网络环境");
                                dialog.cancel();

                            }
                        });
                    }

                });

    }
}
