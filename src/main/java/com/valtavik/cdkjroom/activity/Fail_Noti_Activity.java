/*
 * Shows a paged list of failed SMS notifications fetched from a remote service, under two tabs
 * whose radio buttons set dealFlag (2 for the first tab, 1 for the second) and reload page 1.
 * Every fetch goes through selectFail. It clears listFail on page 1, appends the parsed rows,
 * updates the badge on MainActivity for the first tab, refreshes the resend button and the
 * has-more flag, then runs the caller's callback. The resend button posts the ids of every loaded
 * row and then reloads. Tapping a row, or its call button, opens a tag dialog whose confirmation
 * posts a tag code for that message and reloads.
 */
package com.valtavik.cdkjroom.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.valtavik.cdkjroom.R;
import com.valtavik.cdkjroom.adapter.NotiTagAdapter;
import com.valtavik.cdkjroom.bean.BaseNewAct;
import com.valtavik.cdkjroom.bean.ReturnBean;
import com.valtavik.cdkjroom.bean.SingleBean;
import com.valtavik.cdkjroom.manger.MainActivity;
import com.valtavik.cdkjroom.utils.JsonUtils;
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

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Fail_Noti_Activity extends BaseNewAct {
    private PullToRefreshLayout refreshview;
    private PullableListView mListView;
    /**
     * The one list every FailNotiAdapter instance wraps; fetches append into it, and page 1 clears
     * it first, so adapters see changes without copying.
     */
    private ArrayList<SingleBean> listFail = new ArrayList<SingleBean>();
    private FailNotiAdapter adapter;
    /**
     * Page number of the last requested page, 1-based; reset to 1 on reload or pull-to-refresh and
     * incremented before each load-more request.
     */
    private int mMax = 1;
    /**
     * Total row count reported by the server for the current tab; compared with listFail.size() to
     * decide whether more pages exist.
     */
    private int COUNT_INT = 0;
    private Dialog mDialogSetTag;
    /**
     * Six tag options whose list order matches the codes 0 to 5 used by the confirm mapping and by
     * getView's state labels.
     */
    private List<ReturnBean> mTagList = new ArrayList<>();
    private NotiTagAdapter mAdapter;
    private Button mbtSend;
    private View viewEmpty;//无可重发信息
    private Dialog loadingDialog;
    /**
     * Tag code sent to updateStatus; starts at -1 and keeps its previous value when the confirmed
     * label matches none of the six.
     */
    private int tab=-1;

    private RadioButton mRbNoSure,mRbSure;
    private ImageView imageView;
    /**
     * Left margin that centres the cursor image within one half of the screen; computed in init.
     */
    private int offset = 0;
    private int bmpW;
    /**
     * Tab index the cursor was last animated to, used as the start point of the next animation.
     */
    private int currIndex = 1;
    /**
     * Query value for the current tab: 2 for the first tab (the default), 1 for the second; set
     * before each reload so the request uses the new tab.
     */
    private int dealFlag=2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_fail_noti);
        // init runs before event because event attaches listeners to views that init looks up; the
        // list itself is first fetched in onResume, not here.
        init();
        event();
        setData();
    }

    /**
     * Reloads page 1 for the current tab and, when done, reattaches a fresh adapter over listFail
     * and closes both the load-more and pull-to-refresh indicators.
     */
    private void sendFail() {
        mMax = 1;
        selectFail(mMax,dealFlag, new OnhttpOverCallBack() {
            @Override
            public void onResult(Object json) {
                adapter = new FailNotiAdapter(listFail);
                mListView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                mListView.finishLoading();
                refreshview.refreshFinish(0);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the list is refetched when the user returns from the dialer
        // opened by a row's call button.
        sendFail();
    }

    private void init() {
        imageView = (ImageView) findViewById(R.id.cursorNotiFail);
        // The bitmap is decoded only to read its pixel width for the cursor position maths below.
        bmpW = BitmapFactory.decodeResource(getResources(), R.drawable.ch_tab_low).getWidth();// 获取图片宽度
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenW = dm.widthPixels;// 获取分辨率宽度
        ViewGroup.LayoutParams lp = imageView.getLayoutParams();
        lp.width = screenW / 2;
        imageView.setLayoutParams(lp);
        // Worked example: screen 1080 px and image 200 px gives a half-width of 540 and offset
        // (540 - 200) / 2 = 170, centring the image in the first half.
        offset = (screenW / 2 - bmpW) / 2;
        Matrix matrix = new Matrix();
        matrix.postTranslate(offset, 0);
        imageView.setImageMatrix(matrix);// 设置动画初始位置

        mRbNoSure = (RadioButton) findViewById(R.id.btn_Noti_noSure);
        mRbSure = (RadioButton) findViewById(R.id.btn_Noti_Sure);
        mRbNoSure.setOnClickListener(new MyOnClickListener(0));
        mRbSure.setOnClickListener(new MyOnClickListener(1));
        // Index 1 highlights the first tab's button, matching the default dealFlag of 2.
        setTextColor(1);

        refreshview = (PullToRefreshLayout) findViewById(R.id.FailNotiRefresh_view);
        mListView = (PullableListView) findViewById(R.id.FailNotiListView);
        mbtSend = (Button) findViewById(R.id.bt_noti_fail);
        viewEmpty = findViewById(R.id.view_empty);

        // The dialog shown here covers the first fetch started by onResume; selectFail dismisses
        // it in both its success and failure paths.
        if (loadingDialog == null) {
            loadingDialog = Utils.showLoading(this);
        } else {
            loadingDialog.show();
        }
        // Attached before any fetch so that selectFail's notifyDataSetChanged on page 1 finds a
        // non-null adapter.
        adapter = new FailNotiAdapter(listFail);
        mListView.setAdapter(adapter);
    }

    /**
     * 顶部图片移动
     *
     * @param i
     */
    private void imgGo(int i) {
        // Width of one tab slot: offset * 2 + bmpW, e.g. 170 * 2 + 200 = 540, which equals half
        // the screen width.
        int one = offset * 2 + bmpW;// 页卡1 -> 页卡2 偏移量
        // Slides from the previous slot to the new one, e.g. currIndex 1 to i 0 moves the image
        // from x 540 to x 0.
        Animation animation = new TranslateAnimation(one * currIndex, one * i, 0, 0);
        currIndex = i;
        // TranslateAnimation does not move the view's layout, so fillAfter is what keeps the
        // cursor drawn at the target slot.
        animation.setFillAfter(true);// True:图片停在动画结束位置
        animation.setDuration(300);
        imageView.startAnimation(animation);
    }

    /**
     * 切换时字体颜色
     *
     * @param index
     */
    private void setTextColor(int index) {
        // Both buttons are reset to the default colour first, so only the one chosen by index
        // stays highlighted; any index other than 1 or 2 leaves both unhighlighted.
        mRbNoSure.setTextColor(Color.parseColor("#323232"));
        mRbSure.setTextColor(Color.parseColor("#323232"));
        switch (index) {
            case 1:
                mRbNoSure.setTextColor(Color.parseColor("#0475dc"));
                break;
            case 2:
                mRbSure.setTextColor(Color.parseColor("#0475dc"));
                break;
            default:
                break;
        }
    }

    private void event() {
        mbtSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Calls the resend method (capital S), not the reload method sendFail.
                SendFail();
            }
        });
        refreshview.setOnRefreshListener(
                new PullToRefreshLayout.OnRefreshListener() {

                    @Override
                    public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
                        // Posting to a new Handler defers the work to a later turn of the main
                        // thread's message loop, after the refresh callback returns.
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                // Hides the loading dialog if it is still up; the pull indicator
                                // stays until refreshFinish in the callback.
                                loadingDialog.dismiss();
                                mMax = 1;
                                selectFail(1,dealFlag, new OnhttpOverCallBack() {
                                    @Override
                                    public void onResult(Object json) {
                                        adapter = new FailNotiAdapter(listFail);
                                        mListView.setAdapter(adapter);
                                        adapter.notifyDataSetChanged();
                                        mListView.setHasMoreData(true);
                                        mListView.finishLoading();
                                        refreshview.refreshFinish(0);
                                    }
                                });

                            }
                        });
                    }
                }
        );
        mListView.setOnLoadListener(
                new PullableListView.OnLoadListener() {
                    @Override
                    public void onLoad(final PullableListView pullableListView) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loadingDialog.dismiss();
                                // Incremented before the request so the next page is asked for,
                                // e.g. page 2 after the first load.
                                mMax++;
                                selectFail(mMax,dealFlag, new OnhttpOverCallBack() {
                                    @Override
                                    public void onResult(Object json) {
                                        // The adapter is reused here because the new rows were
                                        // appended to the same listFail it wraps.
                                        if (adapter != null) {
                                            adapter.notifyDataSetChanged();
                                        }
                                        mListView.finishLoading();
                                    }
                                });

                            }
                        });
                    }
                }
        );
    }

    /**
     * 查询发送失败
     *
     * @param pageNo
     * @param dealFlag
     * @param onResult
     */
    private void selectFail(final int pageNo, final int dealFlag,final OnhttpOverCallBack onResult) {
        // 10-second timeout; the 3-second cache expiry lets HttpUtils answer an identical GET
        // repeated within 3 seconds from its cache.
        HttpUtils httpUtils = new HttpUtils(10 * 1000);
        httpUtils.configCurrentHttpCacheExpiry(3 * 1000);

        RequestParams params = new RequestParams();
        params.addQueryStringParameter("userNo", Utils.getUserNo(this));
        params.addQueryStringParameter("channelId", "CDROOM_ANDROID");
        // Pages are 1-based with a fixed size of 10, so page 3 covers rows 21 to 30.
        params.addQueryStringParameter("pageNo", pageNo + "");
        params.addQueryStringParameter("pageSize", "10");
        params.addQueryStringParameter("dealFlag", dealFlag+"");

        params.addHeader("version", Utils.getVersionName(this));
        httpUtils.send(HttpRequest.HttpMethod.GET, "https://sms-service.example:8013/cdroom/sms/qryFailed", params, new RequestCallBack() {
            @Override
            public void onSuccess(ResponseInfo responseInfo) {
                final String result = responseInfo.result.toString();
                LogUtils.d("成功返回" + result);
                System.out.println("成功返回" + result);
                // All list and view updates are made inside runOnUiThread so they happen on the
                // main thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingDialog.dismiss();
                        // Clearing on page 1 makes a reload replace the rows rather than append to
                        // the old ones.
                        if (pageNo == 1) {
                            listFail.clear();
                            adapter.notifyDataSetChanged();
                        }
                        try {
                            JSONObject object = new JSONObject(result);
                            // A code of "0" means success; any other code shows the server's
                            // message as a toast and stops the indicators.
                            if ("0".equals(object.getString("code"))) {
                                JSONObject obj = object.getJSONObject("data");
                                JSONArray array = obj.getJSONArray("smsList");
                                final String totalNum=obj.getString("total");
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

                                    // optInt gives -1 when telFlag is missing or not a number, and
                                    // getView renders -1 as no tag.
                                    Integer telFlalg = ob.optInt("telFlag", -1);
                                    bean.setState(telFlalg == null ? -1 : telFlalg);
                                    bean.setOrderType(ob.getString("orderType"));

                                    listFail.add(bean);
                                }
                                // The MainActivity badge is driven only by the first tab and uses
                                // the server total, not the loaded count: a total of 150 shows
                                // "99+", 42 shows "42", 0 hides it.
                                if(dealFlag==2) {
                                    //设置消息提醒框
                                    boolean isShow = COUNT_INT > 0 && COUNT_INT <= 99;
                                    if (isShow) {
                                        MainActivity.main_tab_new_message.setVisibility(View.VISIBLE);
                                        MainActivity.main_tab_new_message.setText("" + totalNum);
                                    } else if (COUNT_INT > 99) {
                                        MainActivity.main_tab_new_message.setVisibility(View.VISIBLE);
                                        MainActivity.main_tab_new_message.setText("99+");
                                    } else {
                                        MainActivity.main_tab_new_message.setVisibility(View.GONE);
                                    }
                                }

                                //重发栏的显示
                                if(listFail.size()>0){
                                    mbtSend.setText("一键重发("+listFail.size()+")");
                                }else{
                                    mbtSend.setText("一键重发");
                                }

                                // Example: with a total of 25, the third page brings the list to
                                // 25 rows and load-more is switched off.
                                if (listFail.size() >= COUNT_INT) {
                                    mListView.setHasMoreData(false);
                                } else {
                                    mListView.setHasMoreData(true);
                                }
                                // The callback runs before the empty-state views are toggled;
                                // callers use it to reattach the adapter and close indicators.
                                onResult.onResult(listFail);
                                if (listFail.isEmpty()) {
                                    mListView.hindStateTextView();
                                    viewEmpty.setVisibility(View.VISIBLE);
                                    mbtSend.setVisibility(View.GONE);
                                } else {
                                    mListView.showStateTextView();
                                    viewEmpty.setVisibility(View.GONE);
                                    // The resend button is shown only on the first tab.
                                    mbtSend.setVisibility(dealFlag==2?View.VISIBLE:View.GONE);
                                }
                            } else {
                                refreshview.refreshFinish(0);
                                mListView.finishLoading();
                                mListView.setHasMoreData(false);
                                ToastUtils.showToast(Fail_Noti_Activity.this, object.getString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
            }

            @Override
            public void onFailure(HttpException e, String s) {

                LogUtils.d(s);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingDialog.dismiss();
                        refreshview.refreshFinish(0);
                        mListView.finishLoading();
                        mListView.setHasMoreData(false);
                        ToastUtils.showToast(Fail_Noti_Activity.this, "连接超时，请检查网络环境");
                    }
                });
            }
        });
        ;

    }

    /**
     * 发送至sendFailed，再刷新
     */
    private void SendFail() {
        // Only rows already paged in are resent; unloaded pages are not included.
        if (listFail.size() == 0) {
            ToastUtils.showToast(this, "当前没有需要重发的消息");
        } else {
            // A new loading dialog is created and stored in the shared field, which the callbacks
            // below dismiss.
            loadingDialog=Utils.showLoading(this);
            loadingDialog.show();
            List<String> smsIdList = new ArrayList<>();
            for (int i = 0; i < listFail.size(); i++) {
                smsIdList.add(listFail.get(i).getSmsId());
            }
            LogUtils.d("提交数据:" + JsonUtils.toJson(smsIdList));
            System.out.println("提交数据:" + JsonUtils.toJson(smsIdList));

            HttpUtils httpUtils = new HttpUtils();
            RequestParams params = new RequestParams();
            params.addBodyParameter("userNo", Utils.getUserNo(this));
            params.addBodyParameter("channelId", "CDROOM_ANDROID");
            // The id list travels as a JSON array string inside a single form field, alongside a
            // fixed type of 1.
            params.addBodyParameter("smsIdList", JsonUtils.toJson(smsIdList));
            params.addBodyParameter("type", "1");

            params.addHeader("version", Utils.getVersionName(this));
            httpUtils.send(HttpRequest.HttpMethod.POST, "https://sms-service.example:8013/cdroom/sms/sendFailed", params, new RequestCallBack() {
                @Override
                public void onSuccess(ResponseInfo responseInfo) {
                    loadingDialog.dismiss();
                    final String result = responseInfo.result.toString();
                    LogUtils.d(result);
                    System.out.println(result);
                    try {
                        JSONObject object = new JSONObject(result);
                        if ("0".equals(object.getString("code"))) {
                            ToastUtils.showToast(Fail_Noti_Activity.this, "发送成功");
                            // After a successful resend the current tab is reloaded from page 1.
                            sendFail();
                        } else {
                            ToastUtils.showToast(Fail_Noti_Activity.this, object.getString("message"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onFailure(HttpException e, String s) {
                    LogUtils.d(s);
                    loadingDialog.dismiss();
                    ToastUtils.showToast(Fail_Noti_Activity.this, "连接超时，请检查网络环境");
                }
            });
        }
    }

    /**
     * 设置初始化数据
     */
    private void setData() {
        // Rebuilds the six tag options with the first one checked; called again after a tag is
        // saved so the next dialog opens with that default.
        mTagList = new ArrayList<>();
        ReturnBean bean = new ReturnBean("已电话通知", true, 0);
        ReturnBean bean1 = new ReturnBean("手机号空号", false, 1);
        ReturnBean bean2 = new ReturnBean("手机号停机", false, 2);
        ReturnBean bean3 = new ReturnBean("拨号打不通", false, 3);
        ReturnBean bean4 = new ReturnBean("拨号无人接", false, 4);
        ReturnBean bean5 = new ReturnBean("电话已关机", false, 5);
        mTagList.add(bean);
        mTagList.add(bean1);
        mTagList.add(bean2);
        mTagList.add(bean3);
        mTagList.add(bean4);
        mTagList.add(bean5);
    }

    /**
     * Content view of the most recently built tag dialog.
     */
    private View mViewTag;

    /**
     * Builds a new dialog for each tap, bound to the message at the given list position, and shows
     * it at 80% screen width.
     */
    private void setTag(final int position) {
        mViewTag = getTagViewOnDialog(position);
        mDialogSetTag = new Dialog(this, R.style.Dialog);
        mDialogSetTag.setContentView(mViewTag);
        dialogWide();
    }

    private View getTagViewOnDialog(final int position) {
        View view = LayoutInflater.from(this).inflate(R.layout.noti_tag_dialog, null);
        ListView lv = (ListView) view.findViewById(R.id.ListView_notiTag);
        TextView tvNotiCancel = (TextView) view.findViewById(R.id.tvNotiCancel);
        TextView tvNotiSure = (TextView) view.findViewById(R.id.tvNotiSure);
        // The message id is read when the dialog is built, so the tag goes to that message even if
        // listFail changes before confirming.
        final String smsId = listFail.get(position).getSmsId();
        mAdapter = new NotiTagAdapter(mTagList, this, 0);
        lv.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position1, long id) {
                // only one tag may be checked at a time
                for (int i = 0; i < mTagList.size(); i++) {
                    mTagList.get(i).setCheked(i == position1);
                }
                // The adapter is recreated with the clicked position and reattached so the list
                // redraws with the new selection.
                mAdapter = new NotiTagAdapter(mTagList, Fail_Noti_Activity.this, position1);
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
                // If no option is checked, info stays empty, no branch below matches, and tab
                // keeps its previous value.
                String info = "";
                for (int i = 0; i < mTagList.size(); i++) {
                    if (mTagList.get(i).isCheked()) {
                        info = mTagList.get(i).getMsg();
                    }
                }
                // Maps the checked label to its code in the same order as setData, e.g. the fourth
                // option gives 3.
                if("已电话通知".equals(info)){
                    tab=0;
                }else if("手机号空号".equals(info)){
                    tab=1;
                }else if("手机号停机".equals(info)){
                    tab=2;
                }else if("拨号打不通".equals(info)){
                    tab=3;
                }else if("拨号无人接".equals(info)){
                    tab=4;
                }else if("电话已关机".equals(info)){
                    tab=5;
                }
                mDialogSetTag.dismiss();
                System.out.println("选择信息：" + info);
                // The dialog is dismissed before the request is sent, so a failure is reported
                // only by a toast.
                setNotiType(smsId,tab);

            }
        });

        return view;
    }

    /**
     * 设置dialog宽度占屏幕80%
     */
    private void dialogWide() {
        // The dialog is shown before its window attributes are changed; the width is then 80% of
        // the display, e.g. 1080 px gives 864 px.
        mDialogSetTag.show();
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        // 为获取屏幕宽、高
        android.view.WindowManager.LayoutParams lp = mDialogSetTag.getWindow().getAttributes();
        lp.width = (int) (display.getWidth() * 0.8); // 设置宽度
        mDialogSetTag.getWindow().setAttributes(lp);
    }

    /**
     * 提交信息
     *
     * @param smsId
     * @param tabs
     */
    private void setNotiType(String smsId,int tabs) {
        System.out.println("提交信息"+smsId+"    =="+tabs);
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("userNo", Utils.getUserNo(this));
        params.addBodyParameter("channelId", "CDROOM_ANDROID");
        params.addBodyParameter("smsId", smsId);
        // The tag code goes as text, e.g. "3" for the fourth option, or "-1" if none was ever
        // matched.
        params.addBodyParameter("tab", tabs+"");
        params.addHeader("version", Utils.getVersionName(this));
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://sms-service.example:8013/cdroom/sms/updateStatus", params, new RequestCallBack() {
            @Override
            public void onSuccess(ResponseInfo responseInfo) {
                final String data = responseInfo.result.toString();

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject object = new JSONObject(data);
                            // On success the tag options are reset and the current tab reloads
                            // from page 1 to show the new state.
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
            public void onFailure(HttpException e, String s) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showToast("连接超时，请检查网络环境");
                    }
                });
            }
        });
    }

    /**
     * Holds a reference to the list it is given, so getCount and getView read whatever the list
     * holds at the time of the call.
     */
    class FailNotiAdapter extends BaseAdapter {
        private List<SingleBean> list;

        public FailNotiAdapter(List<SingleBean> list) {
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
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new row view is inflated on every call; convertView is not reused.
            View v = View.inflate(Fail_Noti_Activity.this, R.layout.noti_fail_item, null);
            ImageButton ib = (ImageButton) v.findViewById(R.id.notiCall);
            TextView tvShelfNo = (TextView) v.findViewById(R.id.tvNotiShelfNo);
            TextView tvDate = (TextView) v.findViewById(R.id.tvNotiDate);
            TextView tvTel = (TextView) v.findViewById(R.id.tvNotiTel);
            TextView tvState = (TextView) v.findViewById(R.id.tvNotiState);
            TextView tvMsg = (TextView) v.findViewById(R.id.tvMsg);
            TextView tvTag = (TextView) v.findViewById(R.id.NotiItemTag);
            LinearLayout lay= (LinearLayout) v.findViewById(R.id.layOnclik);

            final SingleBean bean = list.get(position);
            String billNo = bean.getShelfNo();

            // Rows whose order type is "tel" show the full number; others longer than five
            // characters show only the last four, e.g. "20231234" shows "1234", while a
            // five-character number is shown whole.
            if("tel".equals(bean.getOrderType())){
                tvShelfNo.setText("货号"+billNo);
            }else {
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
            // State codes 0 to 5 map to the same tag labels as the dialog; -1 or any other value
            // hides the tag view.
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

            // Dials the number with ACTION_CALL, which needs the CALL_PHONE permission, and at
            // once opens the tag dialog for this row.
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
            // Tapping the row body opens the tag dialog without dialing.
            lay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setTag(position);
                }
            });
            return v;
        }
    }

    /**
     * Index 0 is the first tab (dealFlag 2, resend visible), index 1 the second (dealFlag 1,
     * resend hidden).
     */
    private class MyOnClickListener implements View.OnClickListener {
        private int index = 0;

        public MyOnClickListener(int i) {
            index = i;
        }

        @Override
        public void onClick(View v) {
            // The cursor moves first, then the colours, the flag and the button are updated before
            // the reload, so the request carries the new dealFlag.
            imgGo(index);
            switch (index) {
                case 0:
                    setTextColor(1);
                    dealFlag=2;
                    mbtSend.setVisibility(View.VISIBLE);
                    sendFail();
                    break;
                case 1:
                    setTextColor(2);
                    dealFlag=1;
                    mbtSend.setVisibility(View.GONE);
                    sendFail();
                    break;
            }

        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps the dialog from outliving the activity's window.
        loadingDialog.dismiss();
    }
}
