/*
 * Shows a paged list of stored parcels fetched from the server, split into three tabs by status
 * and overdue days, with pull-to-refresh, load-more paging, per-row and select-all checkboxes,
 * batch reminder SMS sending and a dialog for editing a recipient's name, phone and address. Each
 * query goes through selectArrivelist, which rebuilds or appends to the shared list and then hands
 * control to a per-caller callback that rebinds the adapter. The tab fields STATE and delay,
 * together with the page counter mMax, are shared state. Refresh, load-more, batch send and
 * edit-submit all reuse these fields so that they repeat the query of the current tab.
 */
package com.valtavik.cdkjroom.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valtavik.cdkjroom.R;
import com.valtavik.cdkjroom.bean.BaseAct;
import com.valtavik.cdkjroom.bean.OverDateData;
import com.valtavik.cdkjroom.bean.SingleBean;
import com.valtavik.cdkjroom.bean.UpDataBean;
import com.valtavik.cdkjroom.utils.DateUtil;
import com.valtavik.cdkjroom.utils.HttpInfoUtils;
import com.valtavik.cdkjroom.utils.JsonUtils;
import com.valtavik.cdkjroom.utils.LogUtils;
import com.valtavik.cdkjroom.utils.OnhttpOverCallBack;
import com.valtavik.cdkjroom.utils.OrderInfoUtils;
import com.valtavik.cdkjroom.utils.ToastUtils;
import com.valtavik.cdkjroom.utils.Utils;
import com.valtavik.cdkjroom.view.PullToRefreshLayout;
import com.valtavik.cdkjroom.view.PullToRefreshLayout.OnRefreshListener;
import com.valtavik.cdkjroom.view.PullableListView;
import com.valtavik.cdkjroom.view.PullableListView.OnLoadListener;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The screen keeps one mutable list of SingleBean rows plus the current query parameters. Every
 * network callback switches to the UI thread before it touches these fields or the views.
 */
public class ArriveList_Fra_Activity extends BaseAct implements OnClickListener {
    private ImageView imageView;
    private int bmpW;
    /**
     * Left margin, in pixels, of the tab underline image inside one tab slot. It is computed in
     * initView and reused by imgGo to size each step of the slide.
     */
    private int offset = 0; // 动画图片偏移量
    /**
     * Index of the tab the underline currently sits under. imgGo uses it as the animation start
     * and then overwrites it.
     */
    private int currIndex = 0;// 当前页卡编号
    /**
     * Status value sent with every query: 0 for the first tab, 1 for the second and third tabs.
     */
    private int STATE = 0;
    /**
     * Page number of the last page requested. It is reset to 1 on every fresh load, incremented on
     * load-more and stepped back when a load-more request fails.
     */
    private int mMax = 1;
    /**
     * Overdue-day filter sent as the delay parameter. Only the third tab sets it to 3; the other
     * tabs send 0.
     */
    private int delay = 0;
    /**
     * Passed as acptState on every query this screen makes.
     */
    private int ACPT_STATE_All = -1; //受理情况
    private int ACPT_STATE_UNCOMFRI = 0;
    /**
     * Number of tab slots across the screen width, used to size and position the underline.
     */
    private int TABLE_NUM = 3;
    private String TITLE_RIGHT = "存件确认";

    private RadioButton mRb1; // 未生效
    private RadioButton mRb2; // 已生效
    private LinearLayout mRb3; // 已过期
    private TextView tv_4_1;
    private TextView tv_4_2;
    private RadioButton mRb_uncomfri; // 未响应

    private RelativeLayout mlayTotal; //总计布局
    private TextView mtvTotal; // 总计个数
    private CheckBox mcheckAll; // 全选
    private TextView title_right;
    private PullToRefreshLayout refreshview;
    private PullableListView mListView;
    private ArriveListAdapter adapter = null;
    private TextView mtvBatchSend; // 批量发送
    private View viewEmpty;
    /**
     * Shared row data. selectArrivelist replaces this object when it loads page 1, so any adapter
     * built earlier keeps pointing at the old list.
     */
    private ArrayList<SingleBean> list = new ArrayList<SingleBean>();
    private Dialog loadingDialog; // 加载动画
    private ProgressDialog dialog = null;

    /**
     * Server-reported total number of orders for the current query. It is compared with
     * list.size() to decide whether more pages exist.
     */
    private int COUNT_INT = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_arrive_list);
        // initView must run before event, because event attaches listeners to views that initView
        // looks up.
        initView();
        event();
    }

    private void initView() {
        findViewById(R.id.title_back).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.title_text)).setText("存件列表");
        imageView = (ImageView) findViewById(R.id.cursorArriveList);
        // The natural width of the underline drawable feeds the offset arithmetic below.
        bmpW = BitmapFactory.decodeResource(getResources(),
                R.drawable.ch_tab_low).getWidth();
        // 获取分辨率
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenW = dm.widthPixels;

        android.view.ViewGroup.LayoutParams layoutParams = imageView
                .getLayoutParams();
        // The underline view is made exactly one tab slot wide, for example 1080 / 3 = 360 px.
        layoutParams.width = screenW / TABLE_NUM;
        imageView.setLayoutParams(layoutParams);

        // Integer arithmetic. With screenW 1080 and bmpW 200, the slot is 360 and offset = (360 -
        // 200) / 3 = 53 px.
        offset = ((screenW / TABLE_NUM) - bmpW) / TABLE_NUM;
        // imgageview设置平移，使下划线在滑动界面为居中
        Matrix matrix = new Matrix();
        matrix.postTranslate(offset, 0);
        imageView.setImageMatrix(matrix);// 设置动画初始位置

        mRb1 = (RadioButton) findViewById(R.id.btn_ArriveList1);
        mRb2 = (RadioButton) findViewById(R.id.btn_ArriveList2);
        mRb3 = (LinearLayout) findViewById(R.id.btn_ArriveList3);
        viewEmpty = findViewById(R.id.view_empty);
        tv_4_1 = (TextView) findViewById(R.id.btn_ArriveList3_1);
        tv_4_2 = (TextView) findViewById(R.id.btn_ArriveList3_2);
        mlayTotal = (RelativeLayout) findViewById(R.id.layTotal);
        mtvTotal = (TextView) findViewById(R.id.tvArriveTotal); // 待办总计数量
        mRb_uncomfri = (RadioButton) findViewById(R.id.btn_ArriveList_uncomfir);

        // Tab indexes 0, 1 and 2 select the query variant inside MyOnClickListener and the
        // underline position inside imgGo.
        mRb1.setOnClickListener(new MyOnClickListener(0));
        mRb2.setOnClickListener(new MyOnClickListener(1));
        mRb3.setOnClickListener(new MyOnClickListener(2));
        title_right = (TextView) findViewById(R.id.title_right);
        title_right.setText(TITLE_RIGHT);
        title_right.setVisibility(View.VISIBLE);
        title_right.setOnClickListener(new OnClickListener() {          
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ArriveList_Fra_Activity.this,SavaConfirm_Activity.class));
            }
        }); //存件确认

        // Highlights the first tab to match the initial query made by selectAll below.
        setTextColor(1); // 默认为一个选中状态
        mtvBatchSend = (TextView) findViewById(R.id.batchSendAllList);
        refreshview = (PullToRefreshLayout) findViewById(R.id.SaveAllRefresh_view1);
        mListView = (PullableListView) findViewById(R.id.SaveAllListView1);
        mcheckAll = (CheckBox) findViewById(R.id.saveCheckAllList);
        // Shows the loading indicator for the first load. selectArrivelist dismisses it when the
        // response or a failure arrives.
        if (loadingDialog == null) {
            loadingDialog = Utils.showLoading(ArriveList_Fra_Activity.this);
        } else {
            loadingDialog.show();
        }

        // The adapter starts over the still-empty list so the ListView has an adapter before any
        // data arrives.
        adapter = new ArriveListAdapter(mtvBatchSend, list);
        mListView.setAdapter(adapter);
        // Starts the first query. Its callback replaces this adapter once data is in.
        selectAll();

    }

    /**
     * Loads page 1 with the first tab's parameters (status 0, delay 0) and resets the page counter
     * to match.
     */
    private void selectAll() {
        mMax = 1;
        selectArrivelist(0, 1, 0, ACPT_STATE_All, new OnhttpOverCallBack() {         
            @Override
            public void onResult(Object obj) {
                // A new adapter is needed because page 1 replaced the list object that the old
                // adapter holds.
                adapter = new ArriveListAdapter(mtvBatchSend, list);
                mListView.setAdapter(adapter);
                mListView.finishLoading();
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Wires batch send, select-all, pull-to-refresh and load-more. All of these reuse STATE and
     * delay, so they act on whichever tab is showing.
     */
    private void event() {

        // 批量发送短信
        mtvBatchSend.setOnClickListener(new OnClickListener() {         
            @Override
            public void onClick(View v) {
                batchSend();
            }
        });

        // 全选
        mcheckAll.setOnCheckedChangeListener(new OnCheckedChangeListener() {         
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // OrderInfoUtils.setOrderAllCheke receives the list and the new state. Rebuilding
                // the adapter makes every row rebind its checkbox from the beans, and count
                // updates the batch-send label from the list.
                OrderInfoUtils.setOrderAllCheke(list, isChecked);              
                adapter = new ArriveListAdapter(mtvBatchSend, list);
                mListView.setAdapter(adapter);
                OrderInfoUtils.count(mtvBatchSend, list);

            }
        });

        refreshview.setOnRefreshListener(new OnRefreshListener() {

            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // Posting defers the reload to a later turn of the main looper, after the refresh
                // callback returns.
                new Handler().post(new Runnable() {

                    @Override
                    public void run() {
                        mMax = 1;
                        // The pull gesture has its own indicator, so the full-screen loading
                        // dialog is closed before reloading.
                        loadingDialog.dismiss();
                        // Refresh always restarts at page 1 of the current tab. The callback must
                        // build a new adapter because the list object is replaced.
                        selectArrivelist(STATE, 1, delay, ACPT_STATE_All, new OnhttpOverCallBack() {                       
                            @Override
                            public void onResult(Object obj) {
                                adapter = new ArriveListAdapter(mtvBatchSend, list);
                                mListView.setAdapter(adapter);
                                adapter.notifyDataSetChanged();
                                // Re-enables paging after a refresh. selectArrivelist may turn it
                                // off again if the total is already reached.
                                mListView.setHasMoreData(true);
                                mListView.finishLoading();

                            }
                        });

                    }
                });
            }
        });
        mListView.setOnLoadListener(new OnLoadListener() {
            @Override
            public void onLoad(PullableListView pullableListView) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Requests the next page; selectArrivelist's failure path undoes this
                        // increment if the request fails.
                        mMax++;
                        loadingDialog.dismiss();
                        selectArrivelist(STATE, mMax, delay, ACPT_STATE_All, new OnhttpOverCallBack() {
                            @Override
                            public void onResult(Object obj) {
                                if (adapter != null) {
                                    // Later pages are appended to the same list object, so
                                    // notifying the existing adapter is enough here.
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
     * Click handler for one tab. It remembers the tab index, slides the underline and reloads page
     * 1 with that tab's status and delay.
     */
    private class MyOnClickListener implements OnClickListener {
        private int index = 0;

        public MyOnClickListener(int i) {
            index = i;
        }

        /**
         * 切换动画
         */
        @Override
        public void onClick(View v) {
            // The underline animation starts before the data request so the tab change shows
            // immediately.
            imgGo(index);
            switch (index) {
                case 0:
                    STATE = 0;
                    delay = 0;
                    mMax = 1;
                    setTextColor(1);
                    mListView.setHasMoreData(true);
                    // Unchecking select-all fires its change listener only when it was checked,
                    // which also clears every row flag in the current list.
                    mcheckAll.setChecked(false);
                    mtvBatchSend.setText("批量发送催收短信");
                    selectArrivelist(0, mMax, 0, ACPT_STATE_All, new OnhttpOverCallBack() {
                        @Override
                        public void onResult(Object obj) {
                            if (adapter != null) {
                                // The list was replaced for page 1, so the adapter is rebuilt over
                                // the new list.
                                adapter = new ArriveListAdapter(mtvBatchSend, list);
                                mListView.setAdapter(adapter);
                                mListView.finishLoading();
                                adapter.notifyDataSetChanged();
                                mListView.setHasMoreData(true);
                            }
                            mListView.finishLoading();
                        }
                    });
                    break;
                case 1:
                    STATE = 1;
                    delay = 0;
                    mMax = 1;
                    setTextColor(3);
                    mcheckAll.setChecked(false);
                    mtvBatchSend.setText("批量发送催收短信");
                    mListView.setHasMoreData(true);
                    selectArrivelist(1, mMax, 0, ACPT_STATE_All, new OnhttpOverCallBack() {
                        @Override
                        public void onResult(Object obj) {
                            if (adapter != null) {
                                adapter = new ArriveListAdapter(mtvBatchSend, list);
                                mListView.setAdapter(adapter);
                                mListView.finishLoading();
                                adapter.notifyDataSetChanged();
                            }
                            mListView.finishLoading();
                        }
                    });
                    break;
                // The third tab shares status 1 with the second tab but adds a 3-day overdue
                // filter, and delay is stored so refresh and paging keep that filter.
                case 2:
                    STATE = 1;
                    delay = 3;
                    mMax = 1;
                    setTextColor(4);
                    mcheckAll.setChecked(false);
                    mtvBatchSend.setText("批量发送催收短信");
                    mListView.setHasMoreData(true);
                    selectArrivelist(1, mMax, 3, ACPT_STATE_All, new OnhttpOverCallBack() {
                        @Override
                        public void onResult(Object obj) {
                            if (adapter != null) {
                                adapter = new ArriveListAdapter(mtvBatchSend, list);
                                mListView.setAdapter(adapter);
                                mListView.finishLoading();
                                adapter.notifyDataSetChanged();
                            }
                            mListView.finishLoading();
                        }
                    });
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Slides the underline from the current tab slot to slot i and remembers i as the new start.
     */
    private void imgGo(int i) {
        // The distance between adjacent tab positions. With offset 53 and bmpW 200, one = 53 * 3 +
        // 200 = 359 px, so moving from tab 0 to tab 2 animates x from 0 to 718.
        int one = offset * TABLE_NUM + bmpW;// 页卡1 -> 页卡2 偏移量
        Animation animation = new TranslateAnimation(currIndex * one, i * one, 0, 0);
        // currIndex is read for the start position before it is overwritten with the target.
        currIndex = i;
        // Without fillAfter the image would snap back to its layout position when the 300 ms
        // animation ends.
        animation.setFillAfter(true);
        animation.setDuration(300);
        imageView.startAnimation(animation);
    }

    /**
     * Resets every tab label to the base color and then highlights only the requested one. Index 1
     * is the first tab, 3 the second, and 4 the third tab's two text views.
     */
    private void setTextColor(int i) {
        mRb1.setTextColor(Color.parseColor("#323232"));
        mRb2.setTextColor(Color.parseColor("#323232"));
        tv_4_1.setTextColor(Color.parseColor("#323232"));
        // The third tab's second text view uses a different base color from the other labels.
        tv_4_2.setTextColor(Color.parseColor("#b4b4b4"));
        mRb_uncomfri.setTextColor(Color.parseColor("#323232"));

        switch (i) {
            case 1: // 未生效
                mRb1.setTextColor(Color.parseColor("#0475dc"));
                break;
            case 2: // 未响应
                mRb_uncomfri.setTextColor(Color.parseColor("#0475dc"));
                break;
            case 3://已生效
                mRb2.setTextColor(Color.parseColor("#0475dc"));
                break;
            case 4://已过期
                tv_4_1.setTextColor(Color.parseColor("#0475dc"));
                tv_4_2.setTextColor(Color.parseColor("#0475dc"));
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * 存件列表
     * @param state 0:未生效，1；已生效
     * @param pageNo 当前页
     * @param overdue_day 0:未获取过期，3 ，过期 3天
     * @param onResult 回调
     */
    private void selectArrivelist(int state, final int pageNo, int overdue_day, int acptState, final OnhttpOverCallBack onResult) {
        // The constructor argument is a 10000 ms timeout, and GET responses for identical requests
        // are cached for 3 seconds.
        HttpUtils h = new HttpUtils(10000);
        h.configCurrentHttpCacheExpiry(1000 * 3);
        RequestParams p = new RequestParams();
        System.out.println("开始时间" + Utils.getFirstDate() + "结束时间" + Utils.getDateStr());
        // 开始时间到现在的时间戳
        Utils.StringDateToLong(Utils.getFirstDate()).longValue();
        // 结束时间到现在的时间戳
        Utils.StringDateToLong(Utils.getDateStr()).longValue();
        // All query parameters travel in the query string. Page size is fixed at 10, so page n
        // covers rows 10(n-1)+1 to 10n of the server total.
        p.addQueryStringParameter("userNo", Utils.getUserNo(this));
        p.addQueryStringParameter("channelId", "CDROOM_ANDROID");
        p.addQueryStringParameter("pageNo", pageNo + "");
        p.addQueryStringParameter("pageSize", "10");
        p.addQueryStringParameter("status", state + ""); // 0:未生效，1：生效；
        p.addQueryStringParameter("billType", "1");
        // Receives 3 for the third tab and 0 otherwise.
        p.addQueryStringParameter("delay", overdue_day + ""); // 逾期的天数
        p.addQueryStringParameter("acptState ", acptState + "");
        p.addHeader("version", Utils.getVersionName(this));
        LogUtils.i("saveParcel", "请求参数:" + p);
        // The callback runs off the UI thread, so every view update below is posted with
        // runOnUiThread.
        h.send(HttpRequest.HttpMethod.GET, "https://api.parcelroom.example:8013/cdroom/orderQry/qryOrder", p, new RequestCallBack() {
            @Override
            public void onSuccess(ResponseInfo info) {
                final String result = info.result.toString();
                LogUtils.i("saveParcel", "成功返回" + result);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Indicators are stopped first, so they end even if the JSON parsing below
                        // throws.
                        loadingDialog.dismiss();
                        mListView.finishLoading();
                        refreshview.refreshFinish(0);
                        // A page-1 response starts a new list; any other page appends to the
                        // existing one.
                        if (pageNo == 1) {
                            list = new ArrayList<>();
                        }
                        try {
                            JSONObject object = new JSONObject(result);
                            // Only code "0" counts as success. Any other code goes to the else
                            // branch, which shows the server's message.
                            if ("0".equals(object.getString("code"))) {
                                JSONObject obj = object.getJSONObject("data");
                                JSONArray array = obj.getJSONArray("orderList");
                                String totalNum = obj.getString("total");
                                // The server total drives both the paging cutoff and the total
                                // label.
                                COUNT_INT = Integer.parseInt(totalNum);
                                Date nowDate = new Date();
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject ob = array.getJSONObject(i);
                                    SingleBean bean = new SingleBean();
                                    bean.setBillNo(ob.getString("billNo"));
                                    bean.setDestTel(ob.getString("destTel"));
                                    bean.setOrderId(ob.getString("orderId"));
                                    bean.setCompany(ob.getString("expCompanyName"));
                                    bean.setCommission(ob.getDouble("advFee"));
                                    bean.setOrderType(ob.getString("orderType"));
                                    bean.setArtNo(ob.getString("artNo"));
                                    // destCont and destAddr may be absent and default to empty
                                    // strings, which the adapter treats as missing. The other
                                    // fields are read with getString or getInt, which throw
                                    // JSONException when a key is absent, and that exception ends
                                    // the loop.
                                    bean.setDestCont(ob.has("destCont") ? ob.getString("destCont") : "");
                                    bean.setDestAddr(ob.has("destAddr") ? ob.getString("destAddr") : "");
                                    bean.setRcyDate(ob.getString("rcvTime"));                                                  
                                    String crtDate = ob.getString("crtDate");
                                    bean.setDate(crtDate);
                                    // crtDate is parsed with the default date-time pattern and
                                    // measured against the current time. The adapter shows the
                                    // resulting day count as an overdue label when it is 3 or
                                    // more.
                                    Date date = DateUtil.format(crtDate, DateUtil.DEFAULT_DATE_TIME_PATTERN);
                                    int bet = DateUtil.getDateDaySpace(nowDate, date);
                                    LogUtils.d("bet：  " + bet);
                                    bean.setOverdue(bet);
                                    bean.setIsSign(ob.getInt("tspState"));
                                    bean.setAcptState(ob.getInt("acptState"));
                                    bean.setIsNotice(ob.getInt("smsFlag"));
                                    list.add(bean);
                                }                             
                                // Paging stops once all rows are loaded. With a total of 23, pages
                                // 1 to 3 give 10, 20 and 23 rows, and 23 >= 23 turns load-more
                                // off.
                                if (list.size() >= COUNT_INT) {
                                    mListView.setHasMoreData(false);
                                } else {
                                    mListView.setHasMoreData(true);
                                }
                                // The total bar appears only when the server reports at least one
                                // order.
                                if (COUNT_INT > 0) {
                                    mlayTotal.setVisibility(View.VISIBLE);
                                    mtvTotal.setText("总计:" + COUNT_INT + "件");
                                } else {
                                    mlayTotal.setVisibility(View.GONE);
                                }
                                // The caller's callback runs after the list is filled and before
                                // the empty view is toggled.
                                onResult.onResult(list);
                                
                                // With no rows, the list's state text is hidden and the empty-view
                                // layout is shown instead.
                                if (list.isEmpty()) {
                                    mListView.hindStateTextView();
                                    viewEmpty.setVisibility(View.VISIBLE);
                                } else {
                                    mListView.showStateTextView();
                                    viewEmpty.setVisibility(View.GONE);
                                }
                            } else {
                                // On a non-success code, paging is disabled and both refresh
                                // indicators are stopped.
                                refreshview.refreshFinish(0);
                                mListView.finishLoading();
                                mListView.setHasMoreData(false);
                                ToastUtils.showToast(ArriveList_Fra_Activity.this, object.getString("message"));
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
                        loadingDialog.dismiss();
                        // Undoes the load-more increment so the next pull retries the same page.
                        // If mMax was 3 when the request failed, it returns to 2, and the next
                        // load asks for 3 again.
                        if (pageNo > 1) {
                            mMax--;
                        }
                        refreshview.refreshFinish(0);
                        mListView.finishLoading();
                        mlayTotal.setVisibility(View.GONE);
                        ToastUtils.showToast(ArriveList_Fra_Activity.this, "连接超时，请检查网络环境");
                    }
                });

            }
        });

    }

    /**
     * 批量发送催收短信
     */
    private void batchSend() {

        // OrderInfoUtils.getChekeData builds the orders to send from the current list. An empty
        // result shows a toast and sends nothing.
        ArrayList<SingleBean> orderlist = OrderInfoUtils.getChekeData(list);
        if (orderlist.size() == 0) {
            ToastUtils.showToast(this, "当前没有数据");
        } else {
            ArrayList<OverDateData> orders = new ArrayList<OverDateData>();
            // Each request entry carries only the order id.
            for (int i = 0; i < orderlist.size(); i++) {
                OverDateData order = new OverDateData();
                order.setOrderId(orderlist.get(i).getOrderId());
                orders.add(order);
            }
            LogUtils.d("提交数据" + orders.toString());
            // Utils.bechSendNoti performs the request. Its callbacks are re-posted to the UI
            // thread before touching views.
            Utils.bechSendNoti(this, orders, new HttpInfoUtils.onHttpResult() {
                @Override
                public void onSucc(Object obj) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // After a successful send, page 1 of the current tab is reloaded so
                            // the rows show their new SMS state. Select-all is then cleared and
                            // the button label is restored.
                            mMax = 1;
                            selectArrivelist(STATE, 1, delay, ACPT_STATE_All, new OnhttpOverCallBack() {                   
                                @Override
                                public void onResult(Object obj) {
                                    adapter = new ArriveListAdapter(mtvBatchSend, list);
                                    mListView.setAdapter(adapter);
                                    adapter.notifyDataSetChanged();
                                    mcheckAll.setChecked(false);
                                    mtvBatchSend.setText("批量发送催收短信");

                                }
                            });
                        }
                    });
                }

                @Override
                public void onFail(String msg) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showToast(ArriveList_Fra_Activity.this, "连接超时，请检查网络环境");
                        }
                    });
                }
            });
        }      
    }

    
    /**
     * Opens an edit form for the row at position, prefilled from that row's bean. On valid input
     * it submits the change for that order id.
     */
    private void updataData(final int position){
        final AlertDialog myDialog = new AlertDialog.Builder(this).create();
        myDialog.setView(new EditText(this));
        // show() runs before the window content is replaced, so the window exists when
        // setContentView swaps in the update form.
        myDialog.show();
        myDialog.getWindow().setContentView(R.layout.updata_info);
        Window window = myDialog.getWindow();
        final EditText edName = (EditText)window.findViewById(R.id.edUpdataName);
        final EditText edTel = (EditText)window.findViewById(R.id.edUpdataTel);
        final EditText edAaddr = (EditText)window.findViewById(R.id.edUpdataAddr);
        // position indexes the shared list, so it must still refer to the same row when the dialog
        // opens.
        edName.setText(list.get(position).getDestCont());
        edTel.setText(list.get(position).getDestTel());
        edAaddr.setText(list.get(position).getDestAddr());
        
        myDialog.getWindow().findViewById(R.id.btUpdataCancel).setOnClickListener(new OnClickListener() {          
            @Override
            public void onClick(View v) {
                myDialog.cancel();               
            }
        });
        myDialog.getWindow().findViewById(R.id.btUpdataSubmit).setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                String name = edName.getText().toString();
                String tel = edTel.getText().toString();
                String addr = edAaddr.getText().toString();
                // Checks run in order (name, mobile number, address), and only the first failure
                // is reported. The dialog stays open until all three pass.
                if(TextUtils.isEmpty(name)){
                    ToastUtils.showToast(ArriveList_Fra_Activity.this, "姓名不能为空");
                }else  if (Utils.isMobileNO(tel) == false) {
                    ToastUtils.showToast(ArriveList_Fra_Activity.this, "电话收入有误");                 
                }else if(TextUtils.isEmpty(addr)){
                    ToastUtils.showToast(ArriveList_Fra_Activity.this, "地址不能为空");
                }else{
                    ArrayList<UpDataBean> listInfo = new ArrayList<UpDataBean>();
                    UpDataBean bean = new UpDataBean();
                    bean.setDestCont(name);
                    bean.setDestTel(tel);
                    bean.setDestAddr(addr);
                    bean.setOrderId(list.get(position).getOrderId());
                    listInfo.add(bean);
                    // The body is a JSON array holding one UpDataBean. The dialog closes right
                    // after the request is started.
                    submit(JsonUtils.toJson(listInfo));
                    myDialog.cancel();
                }
            }
        });
        
    }

    /**
     * 更新提交保存
     * @param listInfo
     */
    private void submit(String listInfo){
        // A progress dialog covers the POST and is cancelled on network failure or on a success
        // code.
        dialog = Utils.showDialog(ArriveList_Fra_Activity.this, "加载中...");
        dialog.show();
        System.out.println("提交信息:" + listInfo);
        HttpUtils h = new HttpUtils();
        RequestParams p = new RequestParams();
        p.addBodyParameter("userNo", Utils.getUserNo(this));
        p.addBodyParameter("channelId", "CDROOM_ANDROID");
        // The JSON array is sent as the orderList form field in a POST body.
        p.addBodyParameter("orderList", listInfo);
        p.addHeader("version", Utils.getVersionName(ArriveList_Fra_Activity.this));
        h.send(HttpRequest.HttpMethod.POST, "https://api.parcelroom.example:8013/cdroom/order/updateOrderInfo", p, new RequestCallBack() {
            
            @Override
            public void onSuccess(ResponseInfo info) {
                final String result = info.result.toString();
                System.out.println("返回信息" + result);
                runOnUiThread(new Runnable() {
                    @Override  
                    public void run() {
                        try {
                            JSONObject object = new JSONObject(result);
                            // On success the list reloads from page 1 with the current tab's
                            // filters, so the edited row shows the server's new values.
                            if ("0".equals(object.getString("code"))) {
                                // 加载列表数据
                                dialog.cancel();
                                mMax= 1;
                                selectArrivelist(STATE , 1, delay, ACPT_STATE_All, new OnhttpOverCallBack() {                           
                                    @Override
                                    public void onResult(Object obj) {
                                        adapter = new ArriveListAdapter(mtvBatchSend, list);
                                        mListView.setAdapter(adapter);
                                        mListView.finishLoading();
                                        adapter.notifyDataSetChanged();
                                    }
                                });
                            } else {
                                // A non-success code shows the server's message.
                                ToastUtils.showToast(ArriveList_Fra_Activity.this, object.getString("message"));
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
                        ToastUtils.showToast(ArriveList_Fra_Activity.this, "连接超时，请检查网络环境");
                        // On network failure the toast is shown and the progress dialog is closed.
                        dialog.cancel();
                    }
                });
            }
        });
        
        
    }
    
    /**
     * Binds SingleBean rows to the item layout, reusing recycled row views through ViewHolder. The
     * checkbox writes back into the beans, and tapping the update area opens the edit dialog.
     */
    class ArriveListAdapter extends BaseAdapter {
        /**
         * Every construction in this activity passes mtvBatchSend here. OrderInfoUtils.count
         * updates it when a row checkbox changes.
         */
        private TextView mtvTotal;
        private ArrayList<SingleBean> list;

        public ArriveListAdapter(TextView mtvTotal, ArrayList<SingleBean> list) {
            super();
            this.mtvTotal = mtvTotal;
            // The adapter keeps the list reference it was given. When selectArrivelist replaces
            // the activity's list, callers build a new adapter.
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }      
        @Override
        public long getItemId(int position) {
            // Row ids are plain positions, which shift whenever the list is rebuilt.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Child views are looked up once per inflated row and cached in the tag. Recycled rows
            // skip the lookups.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(ArriveList_Fra_Activity.this).inflate(R.layout.arrive_list_item, null);
                viewHolder.tvTel = (TextView) convertView.findViewById(R.id.List_Mobile);
                viewHolder.tvOverdue = (TextView) convertView.findViewById(R.id.List_OutDay);
                viewHolder.tvNoti = (TextView) convertView.findViewById(R.id.List_IsNoti);
                viewHolder.tvEffect = (TextView) convertView.findViewById(R.id.List_State);
                viewHolder.tvCompany = (TextView) convertView.findViewById(R.id.List_Company);
                viewHolder.tvDate = (TextView) convertView.findViewById(R.id.List_date);
                viewHolder.cb = (CheckBox) convertView.findViewById(R.id.List_CheckBox);
                viewHolder.mLay = (RelativeLayout) convertView.findViewById(R.id.layUpData);
                viewHolder.tvName = (TextView) convertView.findViewById(R.id.List_tvName);
                viewHolder.tvAddr = (TextView) convertView.findViewById(R.id.list_tvAddr);
                viewHolder.tvArtNo = (TextView) convertView.findViewById(R.id.List_tvArtNo);
  
                viewHolder.tvbtn_unconfirm = (TextView)convertView.findViewById(R.id.tvbtn_unconfirm);
                
                viewHolder.iv = (ImageView) convertView.findViewById(R.id.ivPerfect);
                viewHolder.layName = (LinearLayout) convertView.findViewById(R.id.layListName);
                viewHolder.layAddr = (LinearLayout) convertView.findViewById(R.id.layListAddr);
                viewHolder.layRcvTime = (LinearLayout) convertView.findViewById(R.id.layRcvTime);
                viewHolder.layArtNo = (LinearLayout) convertView.findViewById(R.id.layListArtNo);
                viewHolder.tvRcyDate = (TextView) convertView.findViewById(R.id.List_rcvTime);
                viewHolder.tvType = (TextView) convertView.findViewById(R.id.tvType);
                viewHolder.tvBillNo = (TextView) convertView.findViewById(R.id.List_BillNo);
                viewHolder.layCompany = (LinearLayout) convertView.findViewById(R.id.layCompany);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Every visible field is set or hidden on each bind, because a recycled view still
            // carries the previous row's state.
            SingleBean bean = list.get(position);
            if (Utils.isEmpty(bean.getCompany())) {
                viewHolder.layCompany.setVisibility(View.GONE);
            } else {
                viewHolder.layCompany.setVisibility(View.VISIBLE);
                viewHolder.tvCompany.setText(bean.getCompany());
            }

            if (list.get(position) != null) {
                // Phone orders show the artNo in the bill-number slot and hide the separate artNo
                // line. Other orders show billNo there and show the artNo line only when it is
                // present.
                if ("tel".equals(bean.getOrderType())) {
                    // 电话单
                    viewHolder.tvType.setText("货        号:");
                    viewHolder.tvBillNo.setText(bean.getArtNo());
                    viewHolder.layArtNo.setVisibility(View.GONE);
                } else {
                    viewHolder.tvType.setText("运  单  号:");
                    viewHolder.tvBillNo.setText((bean.getBillNo()));
                    if (Utils.isEmpty(bean.getArtNo())) {
                        viewHolder.layArtNo.setVisibility(View.GONE);
                    } else {
                        viewHolder.tvArtNo.setText(bean.getArtNo());
                        viewHolder.layArtNo.setVisibility(View.VISIBLE);
                    }
                }

                viewHolder.tvTel.setText(bean.getDestTel());
                viewHolder.tvDate.setText(bean.getDate());
                // The overdue label appears from day 3 on, for example "超过5天" for a day count of
                // 5.
                if (bean.getOverdue() >= 3) {
                    viewHolder.tvOverdue.setVisibility(View.VISIBLE);
                    viewHolder.tvOverdue.setText("超过" + bean.getOverdue() + "天");
                } else {
                    viewHolder.tvOverdue.setVisibility(View.GONE);
                }
                LogUtils.i("saveState", "acptState="+bean.getAcptState()+",tspState ="+bean.getIsSign());
                // Only tspState 12 together with acptState 1 shows the commission as active with
                // its amount. That case also hides the overdue label.
                if (bean.getIsSign() ==12&&bean.getAcptState()==1) {
                    viewHolder.tvEffect.setText(Html.fromHtml("<font color = 'saveconfirm_item_title'>"
                            + bean.gettspStateToString() + "</font>" +
                                    "<font color = 'cdroom_theme'>" + "(提成已生效:" + bean.getCommission() + "元)" + "</font>"));
                    viewHolder.tvOverdue.setVisibility(View.GONE);
                } else {
                    viewHolder.tvEffect.setText(Html.fromHtml("<font color = 'saveconfirm_item_title'>" + bean.gettspStateToString() +
                            "</font><font color = 'RED'>" + "(提成未生效)" + "</font>"));
                }
                // The receive time row is shown only for tspState 12.
                if (bean.getIsSign()==12) {
                    viewHolder.tvRcyDate.setText(bean.getRcyDate());
                    viewHolder.layRcvTime.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.layRcvTime.setVisibility(View.GONE);
                }

                // smsFlag mapping: 0, 2 and 3 show the not-notified text, 1 and 4 hide the label,
                // 8 shows send-failed and 9 shows unknown.
                if (bean.getIsNotice() == 0) {
                    viewHolder.tvNoti.setText("短信未通知");
                    viewHolder.tvNoti.setVisibility(View.VISIBLE);
                }
                if (bean.getIsNotice() == 1 || bean.getIsNotice() == 4) {
                    viewHolder.tvNoti.setVisibility(View.GONE);
                }
                else if (bean.getIsNotice() == 0 || bean.getIsNotice() == 2 || bean.getIsNotice() == 3) {
                    viewHolder.tvNoti.setText("短信未通知");
                    viewHolder.tvNoti.setVisibility(View.VISIBLE);
                }
                // 8:短信发送失败
                else if (bean.getIsNotice() == 8) {
                    viewHolder.tvNoti.setText("短信发送失败");
                    viewHolder.tvNoti.setVisibility(View.VISIBLE);
                } else if (bean.getIsNotice() == 9) {
                    viewHolder.tvNoti.setText("短信情况未知");
                    viewHolder.tvNoti.setVisibility(View.VISIBLE);
                }

                // An empty destCont, which includes a missing one from the parser, hides the name
                // row.
                if (!"".equals(bean.getDestCont())) {
                    viewHolder.layName.setVisibility(View.VISIBLE);
                    viewHolder.tvName.setText(bean.getDestCont());
                } else if ("".equals(bean.getDestCont())) {
                    viewHolder.layName.setVisibility(View.GONE);
                }

                if (!"".equals(bean.getDestAddr())) {
                    viewHolder.layAddr.setVisibility(View.VISIBLE);
                    viewHolder.tvAddr.setText(bean.getDestAddr());
                } else if ("".equals(bean.getDestAddr())) {
                    viewHolder.layAddr.setVisibility(View.GONE);
                }

                // The info-complete image appears only when both name and address are non-empty.
                if (!"".equals(bean.getDestAddr()) && !"".equals(bean.getDestCont())) {
                    viewHolder.iv.setVisibility(View.VISIBLE);
                } else if ("".equals(bean.getDestAddr()) || "".equals(bean.getDestCont())) {
                    viewHolder.iv.setVisibility(View.GONE);
                }

                // The new listener must be attached before setChecked. Otherwise a recycled row's
                // old listener would write this row's state into another row's bean.
                viewHolder.cb.setOnCheckedChangeListener(new OnCheckedChangeListener() {                 
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {                   
                        list.get(position).setCheck(isChecked);                     
                        OrderInfoUtils.count(mtvTotal, list);
                    }
                });

                // Because the listener already points at this position, setting the stored value
                // only writes the same flag back.
                viewHolder.cb.setChecked(bean.isCheck());
                // Tapping the update area opens the edit dialog for this row's position.
                viewHolder.mLay.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        updataData(position);                    
                    }
                });

            }
            return convertView;
        }
    }

    /**
     * Caches one row's child views so getView finds them once per inflated view.
     */
    private class ViewHolder {
        TextView tvTel; // 电话号码
        TextView tvEffect; // "未生效"、"已生效"
        TextView tvDate;
        TextView tvCompany;// 快递公司名
        TextView tvNoti;
        TextView tvOverdue;
        CheckBox cb; // 是否选中
        RelativeLayout mLay; // 数据更新
        ImageView iv; // 信息完善
        TextView tvName; // 收件人姓名
        LinearLayout layName;
        LinearLayout layAddr;
        LinearLayout layRcvTime;
        LinearLayout layArtNo;
        TextView tvAddr; // 收件人地址
        TextView tvArtNo; // 货号
        TextView tvbtn_unconfirm; // 未受理
        TextView tvRcyDate; // 收货时间
        TextView tvType;// 订单类型
        TextView tvBillNo;
        LinearLayout layCompany;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the loading dialog if it is still showing when the activity is destroyed.
        loadingDialog.dismiss();
        dialog = null;
    }
}
