/*
 * Shows a paged list of failed message-send records in two tabs, re-sends or deletes them, and
 * lets the user tag a record with a phone-call outcome. Tab 0 loads records with dealFlag 2 and
 * may show the resend button; tab 1 loads dealFlag 1 and hides it. In both tabs selectFail fetches
 * one page and adds it to listFail, which backs the list adapter. Pull-to-refresh, onResume, tab
 * clicks and each successful resend, delete or tag update reload page 1, which clears listFail
 * first. The shared fields mMax, COUNT_INT, dealFlag and isAllCheck decide which page comes next,
 * whether more remain, which tab is active and whether row checkboxes show.
 */
package com.valtavik.cdkjroom.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valtavik.cdkjroom.R;
import com.valtavik.cdkjroom.adapter.NotiTagAdapter;
import com.valtavik.cdkjroom.bean.BaseNewAct;
import com.valtavik.cdkjroom.bean.ReturnBean;
import com.valtavik.cdkjroom.bean.SingleBean;
import com.valtavik.cdkjroom.manger.MainActivity;
import com.valtavik.cdkjroom.utils.GsonUtils;
import com.valtavik.cdkjroom.utils.JsonUtils;
import com.valtavik.cdkjroom.utils.LogUtils;
import com.valtavik.cdkjroom.utils.OnhttpOverCallBack;
import com.valtavik.cdkjroom.utils.OrderInfoUtils;
import com.valtavik.cdkjroom.utils.ToastUtils;
import com.valtavik.cdkjroom.utils.Utils;
import com.valtavik.cdkjroom.view.SwipeMenuLayout;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.mcxtzhang.commonadapter.lvgv.CommonAdapter;
import com.mcxtzhang.commonadapter.lvgv.ViewHolder;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Fail_Noti_NewActivity extends BaseNewAct {

    /**
     * Shared progress dialog. It is created in init and replaced by a new one in SendFail and
     * DeletedData. The callbacks of selectFail, SendFail and DeletedData dismiss whichever
     * instance the field holds when they run.
     */
    private Dialog loadingDialog;
    private ListView swList;
    /**
     * Width in pixels of the tab cursor bitmap. Together with offset it centres the cursor and
     * sets how far it slides.
     */
    private int bmpW;
    /**
     * Rows currently shown. The list is cleared when page 1 arrives and added to for later pages,
     * so its size is the count loaded so far.
     */
    private ArrayList<SingleBean> listFail = new ArrayList<>();
    private Button mbtSend;
    private RadioButton mRbNoSure, mRbSure;
    private SmartRefreshLayout sm;
    /**
     * mMax is the page number most recently requested, starting at 1. COUNT_INT is the total the
     * server reports; load-more compares it with listFail.size() to decide whether anything is
     * left.
     */
    private int mMax = 1, COUNT_INT = 0;
    /**
     * Options for the tag dialog. setData rebuilds them so each dialog opens with the first option
     * checked.
     */
    private List<ReturnBean> mTagList = new ArrayList<>();
    private NotiTagAdapter mAdapter;
    /**
     * Status code sent by setNotiType. It starts at -1 and keeps its last value if the confirmed
     * text matches none of the options.
     */
    private int tab = -1;
    private View viewEmpty, mViewTag;
    private Dialog mDialogSetTag;
    private CommonAdapter adapter;
    private RelativeLayout rlayDe;
    private TextView tvAllDel;
    private CheckBox cbAll;
    private TextView tvDeAll;
    /**
     * When true, every row shows its checkbox, the bottom delete bar is visible and the resend
     * button is hidden.
     */
    private boolean isAllCheck; //判断是否是全选状态
    private int offset = 0;// 动画图片偏移量
    private int currIndex = 1;// 当前页卡编号
    private ImageView imageView;// 动画图片
    /**
     * Tab 1 switches this to 1. It is sent as a query parameter and also decides whether the
     * resend button may show.
     */
    private int dealFlag = 2;//默认读取2状态的发送失败记录列表

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_fail_newnoti);
        // init must run before event, because event attaches listeners to views that init looks
        // up. setData fills the options the tag dialog uses later.
        init();
        event();
        setData();


    }

    /**
     * Reloads the current tab from page 1. Resetting mMax makes later load-more requests count on
     * from page 2.
     */
    private void sendFail() {
        mMax = 1;
        selectFail(mMax, dealFlag, new OnhttpOverCallBack() {
            @Override
            public void onResult(Object obj) {
                adapter.notifyDataSetChanged();
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Reloads every time the screen returns to the foreground, for example after the call
        // activity started from a row closes.
        sendFail();
    }

    private void init() {
        imageView = (ImageView) findViewById(R.id.cursorNotiFail);
        rlayDe = (RelativeLayout) findViewById(R.id.rlayDe);
        tvAllDel = (TextView) findViewById(R.id.tvDeledAll);
        tvDeAll = (TextView) findViewById(R.id.tvDeAll);
        cbAll = (CheckBox) findViewById(R.id.cbAll);
        //获取图片宽度
        Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.ch_tab_low);
        bmpW = bmp.getWidth();
        //获取分辨率宽度
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenW = dm.widthPixels;

        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        // The cursor view spans half the screen, which is one tab's width.
        layoutParams.width = screenW / 2;
        imageView.setLayoutParams(layoutParams);

        // Centres the bitmap inside its half. For a 1080-pixel screen and a 200-pixel bitmap,
        // offset = (540 - 200) / 2 = 170.
        offset = (screenW / 2 - bmpW) / 2;
        Matrix matrix = new Matrix();
        matrix.postTranslate(offset, 0);
        // The matrix only places the image inside its view; imgGo does the slide between tabs with
        // a TranslateAnimation.
        imageView.setImageMatrix(matrix);

        mRbNoSure = (RadioButton) findViewById(R.id.btn_Noti_noSure);
        mRbSure = (RadioButton) findViewById(R.id.btn_Noti_Sure);
        // Index 0 is the tab read with dealFlag 2 and index 1 the tab read with dealFlag 1, as set
        // in MyOnClickListener.
        mRbNoSure.setOnClickListener(new MyOnClickListener(0));
        mRbSure.setOnClickListener(new MyOnClickListener(1));
        // Highlights the first tab to match the default dealFlag of 2.
        setTextColor(1);
        sm = (SmartRefreshLayout) findViewById(R.id.sm);
        swList = (ListView) findViewById(R.id.swList);
        mbtSend = (Button) findViewById(R.id.bt_noti_fail);
        viewEmpty = findViewById(R.id.view_empty);
        //加载进度条
        if (loadingDialog == null) {
            // The field is null on the first pass, so a dialog is created here. The first response
            // or failure of selectFail dismisses it.
            loadingDialog = Utils.showLoading(this);

        } else {
            loadingDialog.show();
        }

        // Binds each SingleBean to a row. Rows are recycled, so each call sets the texts,
        // visibilities and listeners again for the current bean and position.
        adapter = new CommonAdapter<SingleBean>(this, listFail, R.layout.noti_fail_new_item) {
            @Override
            public void convert(ViewHolder viewHolder, final SingleBean bean, final int position) {
                View v = viewHolder.getConvertView();
                ImageButton ib = (ImageButton) v.findViewById(R.id.notiCall);
                CheckBox cbNoti = (CheckBox) v.findViewById(R.id.cbNoti);

                TextView tvShelfNo = (TextView) v.findViewById(R.id.tvNotiShelfNo);
                TextView tvDate = (TextView) v.findViewById(R.id.tvNotiDate);
                TextView tvTel = (TextView) v.findViewById(R.id.tvNotiTel);
                TextView tvState = (TextView) v.findViewById(R.id.tvNotiState);
                TextView tvMsg = (TextView) v.findViewById(R.id.tvMsg);
                TextView tvTag = (TextView) v.findViewById(R.id.NotiItemTag);
                Button btnDelete = (Button) v.findViewById(R.id.btnDelete);
                LinearLayout lay = (LinearLayout) v.findViewById(R.id.layOnclik);
                //显示货柜号
                String billNo = bean.getShelfNo();
                // Voice-call records show the full order number. Other numbers longer than 5
                // characters show only their last 4: "1234567" becomes "4567", while a 5-character
                // number is shown whole.
                if ("tel".equals(bean.getOrderType())) {
                    //语音通知显示字符串
                    tvShelfNo.setText("货号" + billNo);
                } else {
                    if (billNo.length() > 5) {
                        tvShelfNo.setText("货号" + billNo.substring(billNo.length() - 4, billNo.length()));
                    } else {
                        tvShelfNo.setText("货号" + billNo);
                    }
                }
                tvDate.setText(bean.getDate());
                tvTel.setText(bean.getDestTel());
                tvState.setText(bean.getRemark());
                tvMsg.setText(bean.getErrorMsg());

                // The state holds the telFlag code parsed in selectFail, or -1 when it is absent.
                // Codes 0 to 5 get a label matching the tag dialog options; any other value hides
                // the label.
                if (bean.getState() == 0) {
                    tvTag.setText("电话已通知");
                    tvTag.setVisibility(View.VISIBLE);
                } else if (1 == bean.getState()) {
                    tvTag.setText("手机号为空号");
                    tvTag.setVisibility(View.VISIBLE);
                } else if (2 == bean.getState()) {
                    tvTag.setText("手机号停机");
                    tvTag.setVisibility(View.VISIBLE);
                } else if (3 == bean.getState()) {
                    tvTag.setText("拨号打不通");
                    tvTag.setVisibility(View.VISIBLE);
                } else if (4 == bean.getState()) {
                    tvTag.setText("拨通无人接");
                    tvTag.setVisibility(View.VISIBLE);
                } else if (5 == bean.getState()) {
                    tvTag.setText("电话已关机");
                    tvTag.setVisibility(View.VISIBLE);
                } else {
                    tvTag.setVisibility(View.GONE);
                }

                // Starts a call to the record's number, then opens the tag dialog for this row so
                // the outcome can be recorded.
                ib.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_CALL);
                        intent.setData(Uri.parse("tel:" + bean.getDestTel()));
                        startActivity(intent);
                        setTag(position);
                    }
                });
                lay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setTag(position);
                    }
                });


                // Calls quickClose on the row's swipe layout, then sends a one-item id list to
                // DeletedData, which reloads page 1 on success.
                btnDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((SwipeMenuLayout) viewHolder.getConvertView()).quickClose();
                        List<String> listDe = new ArrayList<>();
                        listDe.add(bean.getSmsId());
                        DeletedData(listDe);
                    }
                });

                // The listener is set before setChecked, so restoring a recycled row's state
                // writes into this bean. Otherwise the listener left over from the view's previous
                // bean would receive the change. Each change recounts the selection shown in
                // tvDeAll.
                cbNoti.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        bean.setCheck(isChecked);
                        OrderInfoUtils.countDeled(tvDeAll, listFail);
                    }
                });

                cbNoti.setChecked(bean.isCheck());
                // Checkboxes show only in batch-delete mode.
                cbNoti.setVisibility(isAllCheck ? View.VISIBLE : View.GONE);

            }
        };
        swList.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    private void imgGo(int index) {
        // Distance between the two cursor positions: 2 * offset + bmpW, which is half the screen
        // width up to integer rounding. With the numbers above, 2 * 170 + 200 = 540.
        int one = offset * 2 + bmpW;// 页卡1 -> 页卡2 偏移量
        // Slides from the previous tab's position to the new one. The new index is then stored as
        // the starting point for the next slide.
        Animation animation = new TranslateAnimation(one * currIndex, one * index, 0, 0);
        currIndex = index;
        animation.setFillAfter(true);// True:图片停在动画结束位置
        animation.setDuration(300);
        imageView.startAnimation(animation);
    }

    /**
     * 设置textVeiw消息提示的颜色
     * 1,2  分别对应第一、第二个页签
     */
    private void setTextColor(int i) {

        mRbNoSure.setTextColor(Color.parseColor("#323232"));
        mRbSure.setTextColor(Color.parseColor("#323232"));

        // Both tabs are reset to the plain color first, so only the selected one keeps the
        // highlight. A value other than 1 or 2 leaves both plain.
        switch (i) {
            case 1:
                mRbNoSure.setTextColor(Color.parseColor("#0475dc"));

                break;
            case 2:
                mRbSure.setTextColor(Color.parseColor("#0475dc"));

                break;
        }
    }

    private void event() {

        tvAllDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Toggles batch-delete mode. Leaving it brings the resend button back only on the
                // dealFlag 2 tab; entering it hides the button and shows the bottom delete bar.
                // Both branches refresh the adapter so the row checkboxes appear or disappear.
                if (isAllCheck) {
                    isAllCheck = false;
                    tvAllDel.setText("批量删除");
                    //收起底部全删
                    rlayDe.setVisibility(View.GONE);
                    mbtSend.setVisibility(dealFlag == 2 ? View.VISIBLE : View.GONE);
                    adapter.notifyDataSetChanged();
                } else {
                    isAllCheck = true;
                    tvAllDel.setText("取消");
                    rlayDe.setVisibility(View.VISIBLE);
                    mbtSend.setVisibility(View.GONE);
                    adapter.notifyDataSetChanged();
                }
            }
        });

        mbtSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SendFail();
            }
        });

        //下拉刷新
        sm.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Pull-to-refresh restarts at page 1, and selectFail clears listFail when pageNo
                // is 1.
                mMax = 1;
                addData();
            }
        });
        //加载更多
        sm.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // If every record the server counted is already loaded, there is nothing to fetch,
                // so the load-more spinner is ended here. Otherwise the next page is requested,
                // and selectFail undoes this increment if that request fails.
                if (COUNT_INT == listFail.size()) {
                    ToastUtils.showToast("没有更多数据了");
                    sm.finishRefresh();
                    sm.finishLoadmore(true);
                } else {
                    mMax++;
                    addData();
                }
            }

        });

        cbAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Sets every loaded row to the box's state, then redraws the list and recounts the
                // selection.
                OrderInfoUtils.setOrderAllCheke(listFail, isChecked);
                adapter.notifyDataSetChanged();
                OrderInfoUtils.countDeled(tvDeAll, listFail);
            }
        });

        tvDeAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Collects the ids of the checked rows. An empty list makes DeletedData show a
                // message instead of sending anything.
                List<String> smsIdList = new ArrayList<>();
                for (int i = 0; i < listFail.size(); i++) {
                    if (listFail.get(i).isCheck()) {
                        smsIdList.add(listFail.get(i).getSmsId());
                    }
                }
                DeletedData(smsIdList);
            }
        });

    }

    /**
     * Fetches page mMax for the current tab. Both refresh and load-more use it and set mMax
     * beforehand.
     */
    private void addData() {
        selectFail(mMax, dealFlag, new OnhttpOverCallBack() {
            @Override
            public void onResult(Object obj) {
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Requests one page of 10 failed records and applies the response on the UI thread. onResult
     * is called after listFail and the button text have been updated. The dealFlag parameter hides
     * the field, so the request and the badge use the value passed when the call was made.
     */
    private void selectFail(final int pageNo, final int dealFlag, final OnhttpOverCallBack onResult) {
        // Built with a connection timeout of 15 * 1000 ms. A cache expiry of 0 keeps a repeated
        // GET for the same page from being answered from the cache.
        HttpUtils h = new HttpUtils(15 * 1000);
        h.configCurrentHttpCacheExpiry(0);
        RequestParams p = new RequestParams();
        p.addQueryStringParameter("userNo", Utils.getUserNo(this));
        p.addQueryStringParameter("channelId", "CDROOM_ANDROID");
        p.addQueryStringParameter("pageNo", pageNo + "");
        p.addQueryStringParameter("pageSize", "10");
        p.addQueryStringParameter("dealFlag", dealFlag + "");
        //添加版本信息
        p.addHeader("version", Utils.getVersionName(this));
        h.send(HttpRequest.HttpMethod.GET, "https://server.example:8013/cdroom/sms/qryFailed", p, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                final String result = responseInfo.result.toString();

                System.out.println("成功返回" + result);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The spinner and both refresh animations are stopped before parsing, so
                        // they also stop on an error code or bad JSON.
                        loadingDialog.dismiss();
                        sm.finishRefresh();
                        sm.finishLoadmore(true);

                        // Page 1 replaces the list; later pages are added below it.
                        if (pageNo == 1) {
                            listFail.clear();
                            adapter.notifyDataSetChanged();
                        }

                        try {
                            JSONObject object = new JSONObject(result);
                            if ("0".equals(object.getString("code"))) {
                                JSONObject obj = object.getJSONObject("data");
                                JSONArray array = obj.getJSONArray("smsList");
                                String totalNum = obj.getString("total");
                                // total counts records across all pages, not the size of this
                                // page. Load-more compares it with listFail.size().
                                COUNT_INT = Integer.parseInt(totalNum);
                                for (int i = 0; i < array.length(); i++) {

                                    JSONObject ob = array.getJSONObject(i);
                                    SingleBean bean = new SingleBean();
                                    bean.setSmsId(ob.getString("id"));
                                    bean.setDestTel(ob.getString("mobileno"));
                                    bean.setShelfNo(ob.getString("orderNo"));
                                    bean.setRemark(ob.getString("receivestatusDescribe"));
                                    bean.setDate(ob.getString("gmtCreate"));
                                    bean.setErrorMsg(ob.getString("msg"));

                                    // optInt returns -1 when telFlag is missing or not numeric, so
                                    // such rows show no status label.
                                    Integer telFlalg = ob.optInt("telFlag", -1);
                                    bean.setState(telFlalg == null ? -1 : telFlalg);
                                    bean.setOrderType(ob.getString("orderType"));
                                    listFail.add(bean);
                                }

                                //判断是否是未发送的消息列表
                                if (dealFlag == 2) {
                                    // The badge on MainActivity's tab shows the total: 1 to 99 as
                                    // the number itself, above 99 as "99+" (150 shows "99+"), and
                                    // 0 hides it. Only the dealFlag 2 list updates the badge.
                                    boolean hasFailed = COUNT_INT > 0;
                                    boolean upTo99 = COUNT_INT <= 99;
                                    if (hasFailed & upTo99) {
                                        MainActivity.main_tab_new_message.setVisibility(View.VISIBLE);
                                        MainActivity.main_tab_new_message.setText(totalNum + "");
                                    } else if (COUNT_INT > 99) {
                                        MainActivity.main_tab_new_message.setVisibility(View.VISIBLE);
                                        MainActivity.main_tab_new_message.setText("99+");
                                    } else {
                                        MainActivity.main_tab_new_message.setVisibility(View.GONE);
                                    }
                                }

                                // The resend button counts the rows loaded so far, not the server
                                // total. An empty result also leaves batch mode and hides the
                                // batch-delete toggle.
                                if (listFail.size() > 0) {
                                    mbtSend.setText("一键重发(" + listFail.size() + ")");
                                    tvAllDel.setVisibility(View.VISIBLE);
                                } else {
                                    mbtSend.setText("一键重发");
                                    rlayDe.setVisibility(View.GONE);
                                    isAllCheck = false;
                                    tvAllDel.setVisibility(View.GONE);
                                }

                                // The callback runs before the empty view is toggled below. The
                                // callers in this class only refresh the adapter.
                                onResult.onResult(listFail);

                                if (listFail.isEmpty()) {
                                    viewEmpty.setVisibility(View.VISIBLE);
                                    mbtSend.setVisibility(View.GONE);
                                } else {
                                    viewEmpty.setVisibility(View.GONE);
                                    mbtSend.setVisibility(dealFlag == 2 ? View.VISIBLE : View.GONE);
                                }
                            } else {
                                // An error code on a later page rolls mMax back, so the next
                                // load-more asks for the same page again. A failed page 3 leaves
                                // mMax at 2.
                                if (pageNo > 1) {
                                    mMax--;
                                }
                                ToastUtils.showToast(Fail_Noti_NewActivity.this, object.getString("message"));
                            }

                        } catch (JSONException e) {
                            // A malformed body is only printed here; the spinner and the refresh
                            // animations were already stopped above.
                            e.printStackTrace();
                        }

                    }
                });
            }

            @Override
            public void onFailure(HttpException error, final String msg) {
                LogUtils.d(msg);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingDialog.dismiss();
                        sm.finishRefresh();
                        sm.finishLoadmore(true);
                        // Same rollback as for an error code, so a timed-out load-more does not
                        // skip a page.
                        if (pageNo > 1) {
                            mMax--;
                        }
                        ToastUtils.showToast(Fail_Noti_NewActivity.this, "连接超时，请检查网络环境");
                    }
                });

            }
        });
    }

    /**
     * Re-sends every loaded record as a JSON id list with type 1. This covers all pages fetched so
     * far, not only the checked rows. On success page 1 of the current tab is reloaded.
     */
    private void SendFail() {
        if (listFail.size() == 0) {
            ToastUtils.showToast(this, "当前没有需要重发的消息");
        } else {
            // A new dialog is created and stored in the field, so the callbacks below dismiss this
            // one.
            loadingDialog = Utils.showLoading(this);
            loadingDialog.show();
            List<String> smsIdList = new ArrayList<>();
            for (int i = 0; i < listFail.size(); i++) {
                smsIdList.add(listFail.get(i).getSmsId());
            }
            LogUtils.d("提交数据:" + JsonUtils.toJson(smsIdList));
            System.out.println("提交数据:" + JsonUtils.toJson(smsIdList));
            HttpUtils h = new HttpUtils();
            RequestParams p = new RequestParams();
            p.addBodyParameter("userNo", Utils.getUserNo(this));
            p.addBodyParameter("channelId", "CDROOM_ANDROID");
            p.addBodyParameter("smsIdList", JsonUtils.toJson(smsIdList));
            p.addBodyParameter("type", "1");
            //添加版本信息
            p.addHeader("version", Utils.getVersionName(this));

            h.send(HttpRequest.HttpMethod.POST, "https://server.example:8013/cdroom/sms/sendFailed", p, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    loadingDialog.dismiss();
                    String result = responseInfo.result.toString();
                    LogUtils.d(result);
                    System.out.println(result);

                    try {
                        JSONObject object = new JSONObject(result);
                        if ("0".equals(object.getString("code"))) {
                            ToastUtils.showToast(Fail_Noti_NewActivity.this, "发送成功");
                            sendFail();
                        } else {
                            ToastUtils.showToast(Fail_Noti_NewActivity.this, object.getString("message"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    LogUtils.d(msg);
                    loadingDialog.dismiss();
                    ToastUtils.showToast(Fail_Noti_NewActivity.this, "连接超时，请检查网络环境");
                }
            });
        }

    }

    /**
     * Deletes the given record ids in one request. On success it leaves batch-delete mode, clears
     * the select-all box and reloads page 1.
     */
    private void DeletedData(final List<String> listDe) {
        if (listDe.size() == 0) {
            ToastUtils.showToast(this, "当前没有要删除的短信");
        } else {
            String smsIds = GsonUtils.toJsonStr(listDe);
            loadingDialog = Utils.showLoading(this);
            loadingDialog.show();
            System.out.println("提交数据:" + smsIds);
            HttpUtils h = new HttpUtils();
            RequestParams p = new RequestParams();
            p.addBodyParameter("userNo", Utils.getUserNo(this));
            p.addBodyParameter("channelId", "CDROOM_ANDROID");
            p.addBodyParameter("smsIds", smsIds);
            p.addHeader("version", Utils.getVersionName(this));

            h.send(HttpRequest.HttpMethod.POST, "https://server.example:8013/cdroom/sms/deleteFailSmses", p, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    loadingDialog.dismiss();
                    String result = responseInfo.result.toString();
                    LogUtils.d(result);
                    System.out.println(result);

                    try {
                        JSONObject object = new JSONObject(result);
                        if ("0".equals(object.getString("code"))) {
                            ToastUtils.showToast(Fail_Noti_NewActivity.this, "删除成功");
                            isAllCheck = false;
                            // If cbAll was checked, unchecking it fires its listener, which
                            // unchecks every loaded row and recounts before the reload.
                            cbAll.setChecked(false);
                            tvAllDel.setText("批量删除");
                            rlayDe.setVisibility(View.GONE);
                            sendFail();
                        } else {
                            ToastUtils.showToast(Fail_Noti_NewActivity.this, object.getString("message"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    LogUtils.d(msg);
                    loadingDialog.dismiss();
                    ToastUtils.showToast(Fail_Noti_NewActivity.this, "连接超时，请检查网络环境");
                }
            });

        }
    }

    /**
     * Rebuilds the six options with codes 0 to 5 and the first one checked. It runs before each
     * dialog and after each successful update, so a new dialog never starts with the previous
     * choice.
     */
    private void setData() {
        mTagList = new ArrayList<>();
        ReturnBean bean = new ReturnBean("已电话通知", true, 0);
        ReturnBean bean01 = new ReturnBean("手机号空号", false, 1);
        ReturnBean bean02 = new ReturnBean("手机号停机", false, 2);
        ReturnBean bean03 = new ReturnBean("拨号打不通", false, 3);
        ReturnBean bean04 = new ReturnBean("拨号无人接", false, 4);
        ReturnBean bean05 = new ReturnBean("电话已关机", false, 5);
        mTagList.add(bean);
        mTagList.add(bean01);
        mTagList.add(bean02);
        mTagList.add(bean03);
        mTagList.add(bean04);
        mTagList.add(bean05);
    }

    /**
     * 弹框设置标签
     */
    private void setTag(final int position) {
        // Fresh options each time, so the dialog opens with the first option checked.
        setData();

        // position is the row in listFail whose record the confirmed tag is sent for.
        mViewTag = getTagViewOnDialog(position);
        // 显示对话框
        mDialogSetTag = new Dialog(this, R.style.Dialog);
        mDialogSetTag.setContentView(mViewTag);

        // dialogWide shows the dialog, then sets its width.
        dialogWide();
    }


    /**
     * 设置自定义对话框控件
     */
    private View getTagViewOnDialog(final int position) {
        //tag布局
        View view = LayoutInflater.from(this).inflate(R.layout.noti_tag_dialog, null);
        ListView lv = (ListView) view.findViewById(R.id.ListView_notiTag);
        TextView tvNotiCancel = (TextView) view.findViewById(R.id.tvNotiCancel);
        TextView tvNotiSure = (TextView) view.findViewById(R.id.tvNotiSure);
        // The third argument is 0 here and the clicked index on later clicks.
        mAdapter = new NotiTagAdapter(mTagList, Fail_Noti_NewActivity.this, 0);
        lv.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Keeps one option checked: clear all, check the clicked one, then rebuild the
                // adapter with that index. This listener's position is the option index and hides
                // the outer row position.
                for (ReturnBean tag : mTagList) {
                    tag.setCheked(false);
                }
                mTagList.get(position).setCheked(true);
                mAdapter = new NotiTagAdapter(mTagList, Fail_Noti_NewActivity.this, position);
                lv.setAdapter(mAdapter);
            }
        });
        tvNotiCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialogSetTag.dismiss();
            }
        });

        tvNotiSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the text of the checked option and maps it back to its code by matching
                // the strings from setData: "拨号打不通" gives 3.
                String info = "";
                for (int i = 0; i < mTagList.size(); i++) {
                    if (mTagList.get(i).isCheked()) {
                        info = mTagList.get(i).getMsg();
                    }
                }
                if ("已电话通知".equals(info)) {
                    tab = 0;
                } else if ("手机号空号".equals(info)) {
                    tab = 1;
                } else if ("手机号停机".equals(info)) {
                    tab = 2;
                } else if ("拨号打不通".equals(info)) {
                    tab = 3;
                } else if ("拨号无人接".equals(info)) {
                    tab = 4;
                } else if ("电话已关机".equals(info)) {
                    tab = 5;
                }

                mDialogSetTag.dismiss();
                System.out.println("选择信息：" + info);
                // Uses the outer row position, that is, the row that opened the dialog.
                setNotiType(listFail.get(position).getSmsId(), tab);

            }
        });
        return view;
    }

    private void dialogWide() {
        mDialogSetTag.show();
        // 将对话框的大小按屏幕大小的百分比设置
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = mDialogSetTag.getWindow().getAttributes();

        // Width is 80% of the display, cast down to an int: a 1080-pixel display gives 864.
        lp.width = (int) (display.getWidth() * 0.8); // 宽度设置为屏幕的0.8
        mDialogSetTag.getWindow().setAttributes(lp);
    }

    /**
     * Posts the chosen status code for one record. On success it resets the options and reloads
     * page 1, so rows are redrawn from the server's data; on failure it shows a network message.
     */
    private void setNotiType(String smsId, int tab) {
        System.out.println("提交信息" + smsId + "    ==" + tab);
        HttpUtils h = new HttpUtils();
        RequestParams p = new RequestParams();
        p.addBodyParameter("userNo", Utils.getUserNo(this));
        p.addBodyParameter("channelId", "CDROOM_ANDROID");
        p.addBodyParameter("smsId", smsId);
        p.addBodyParameter("tab", tab + "");
        //添加版本信息
        p.addHeader("version", Utils.getVersionName(this));

        h.send(HttpRequest.HttpMethod.POST, "https://server.example:8013/cdroom/sms/updateStatus", p, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String data = responseInfo.result.toString();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject object = new JSONObject(data);
                            if ("0".equals(object.getString("code"))) {
                                setData();
                                sendFail();
                            } else {
                                ToastUtils.showToast(object.getString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
                System.out.println("返回信息:" + data);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showToast("连接超时，请检查网络环境");
                    }
                });
            }
        });
    }


    /*
       * 设置页面切换监听器 */
    private class MyOnClickListener implements View.OnClickListener {
        /**
         * Tab index. 0 selects dealFlag 2 and leaves the resend button to selectFail; 1 selects
         * dealFlag 1 and hides the resend button at once.
         */
        private int index;

        public MyOnClickListener(int i) {
            index = i;
        }

        @Override
        public void onClick(View v) {

            // The cursor slides first. dealFlag must be set before sendFail, because the page-1
            // reload reads it.
            imgGo(index);
            switch (index) {
                case 0:
                    setTextColor(1);
                    dealFlag = 2;
                    sendFail();
                    break;
                case 1:
                    setTextColor(2);
                    dealFlag = 1;
                    mbtSend.setVisibility(View.GONE);
                    sendFail();
                    break;
            }
        }
    }

}
