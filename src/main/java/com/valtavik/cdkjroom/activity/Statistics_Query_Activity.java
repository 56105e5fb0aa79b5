/*
 * Shows income statistics for a date range as a pie chart and two per-company lists, one for
 * received parcels and one for sent parcels. `onCreate` sets up the views and queries the last
 * seven days. Tapping the date label opens a dialog with two pickers. The pickers write the shared
 * `startDate`/`endDate` fields, and the dialog's confirm button reads them back, checks them and
 * calls `selectData`. `selectData` sends a GET request and, on the UI thread, parses the JSON into
 * the chart and into two list adapters. Two radio buttons switch which list is visible and slide a
 * cursor image under the chosen tab.
 */
package com.valtavik.cdkjroom.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valtavik.cdkjroom.R;
import com.valtavik.cdkjroom.adapter.StatisticsAdapter;
import com.valtavik.cdkjroom.bean.BaseAct;
import com.valtavik.cdkjroom.bean.Statistics;
import com.valtavik.cdkjroom.utils.LogUtils;
import com.valtavik.cdkjroom.utils.PieChartUtils;
import com.valtavik.cdkjroom.utils.ToastUtils;
import com.valtavik.cdkjroom.utils.Utils;
import com.github.mikephil.charting.charts.PieChart;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Statistics_Query_Activity extends BaseAct {

    private ListView mListview;
    private ListView mSendListview;
    private List<Statistics> listData;
    private List<Statistics> sendListData;
    private StatisticsAdapter adapter;
    private PieChart mPieChart;
    private TextView mtvStaticsDate;
    private View mView;
    private Dialog mDateDialog;
    /**
     * Kept as "yyyy-MM-dd" text; written by the start picker and read by the end picker, the
     * confirm button and the dialog's initial text.
     */
    private String startDate;
    /**
     * Same format as `startDate`; written by the end picker and the confirm check.
     */
    private String endDate;
    private Calendar calendar;
    private RadioButton mSave;
    private RadioButton mSend;
    private List<Fragment> mFragmentList = new ArrayList<Fragment>();
    private ImageView imageView;
    /**
     * Horizontal gap that centers the cursor bitmap inside a half-screen tab; computed once in
     * `initView`.
     */
    private int offset = 0;
    private int bmpW;
    /**
     * Tab the cursor currently sits under (0 or 1); `imgGo` animates from it.
     */
    private int currIndex = 0;
    private int progress = 0;
    /**
     * Summed from the `cnt` of each `receiveList` entry on every successful response; `sendCnt`
     * does the same for `sendList`.
     */
    private int receiveCnt;
    private int sendCnt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_statistics_query);
        initView();
    }

    private void initView() {
        findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // 设置标题
        ((TextView) findViewById(R.id.title_text)).setText("统计查询");


        mPieChart = (PieChart) findViewById(R.id.roundProgressBar2);
        mListview = (ListView) findViewById(R.id.statisticsListView);
        mSendListview = (ListView) findViewById(R.id.statisticsSendListView);
        mtvStaticsDate = (TextView) findViewById(R.id.tvStaticsDate);
        mSave = (RadioButton) findViewById(R.id.btn1);
        mSend = (RadioButton) findViewById(R.id.btn2);

        mSave.setOnClickListener(new MyOnClickListener(0));
        mSend.setOnClickListener(new MyOnClickListener(1));
        mtvStaticsDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog view is inflated afresh on each tap, so the pickers always start from
                // the current field values.
                mView = getViewOnDialog();
                mDateDialog = new Dialog(Statistics_Query_Activity.this, R.style.Dialog);
                mDateDialog.setContentView(mView);
                dialogWide();
            }
        });

        //默认显示最近7天的数据
        Calendar c = Calendar.getInstance();
        // Steps back seven days from now to form the default start of the range.
        c.add(Calendar.DATE, -7);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        mtvStaticsDate.setText(sdf.format(c.getTime()) + "-" + Utils.getDateStr());
        startDate = sdf.format(c.getTime());
        endDate = Utils.getDateStr();
        // Runs the first query at startup with the default range, before the user opens the
        // dialog.
        selectData(Statistics_Query_Activity.this, startDate, endDate);

        imageView = (ImageView) findViewById(R.id.cursor);
        // The cursor bitmap's natural pixel width, needed to center it within a tab.
        bmpW = BitmapFactory.decodeResource(getResources(), R.drawable.ch_tab_low).getWidth();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenW = dm.widthPixels;
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        // Two tabs share the screen, so the cursor view spans half the width.
        layoutParams.width = screenW / 2;
        imageView.setLayoutParams(layoutParams);
        // Centers the bitmap in its half, e.g. screen 1080 and bitmap 60 give (540 − 60) / 2 =
        // 240.
        offset = (screenW / 2 - bmpW) / 2;
        Matrix matrix = new Matrix();
        matrix.postTranslate(offset, 0);
        imageView.setImageMatrix(matrix);

    }


    /**
     * Builds the range dialog's content: two rows that open date pickers and a confirm button that
     * validates and runs the query.
     */
    private View getViewOnDialog() {
        View v = LayoutInflater.from(this).inflate(R.layout.date_choose_dialog, null);
        RelativeLayout layStart = (RelativeLayout) v.findViewById(R.id.layStartDate);
        RelativeLayout layEnd = (RelativeLayout) v.findViewById(R.id.layEndDate);
        final TextView tvStart = (TextView) v.findViewById(R.id.tvStartDate);
        final TextView tvEnd = (TextView) v.findViewById(R.id.tvEndDate);
        tvStart.setText(startDate);
        tvEnd.setText(endDate);
        Button btSure = (Button) v.findViewById(R.id.btDateSure);
        layStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // A fresh `Calendar` makes the picker open on the current day.
                calendar = Calendar.getInstance();
                final Calendar startTimeCalendar[] = new Calendar[1];
                DatePickerDialog dialog = new DatePickerDialog(Statistics_Query_Activity.this,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                                  int dayOfMonth) {
                                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

                                // `DatePicker` months are 0-based, so 1 is added; values under 10
                                // get a leading zero, e.g. `monthOfYear` 2 gives m 3 and "03".
                                int m = monthOfYear + 1;
                                startDate = year + "-" + (m >= 10 ? m : "0" + m) + "-" + (dayOfMonth >= 10 ? dayOfMonth : "0" + dayOfMonth);
                                tvStart.setText(startDate);
                                try {
                                    Date start_Date = sdf.parse(startDate);
                                    // The parsed end date is not used; the call only throws
                                    // `ParseException` for a malformed `endDate`, which skips the
                                    // future-date check.
                                    sdf.parse(endDate);
                                    // A start after the present moment is rejected and replaced
                                    // with `Utils.getDateStr()`, the value also used as the
                                    // default end.
                                    if (start_Date.compareTo(new Date()) > 0) {
                                        ToastUtils.showToast(Statistics_Query_Activity.this, "开始时间不能晚于当前时间");
                                        tvStart.setText(Utils.getDateStr());
                                        startDate = Utils.getDateStr();
                                        return;
                                    }
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                startTimeCalendar[0] = calendar;
                            }
                        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH));
                dialog.show();
            }
        });
        layEnd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calendar = Calendar.getInstance();
                final Calendar startTimeCalendar[] = new Calendar[1];
                DatePickerDialog dialog = new DatePickerDialog(Statistics_Query_Activity.this,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                                  int dayOfMonth) {
                                try {
                                    int m = monthOfYear + 1;
                                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                                    Date start_Date = sdf.parse(startDate);
                                    StringBuilder sb = new StringBuilder();
                                    // Builds an unpadded string only for comparison;
                                    // `SimpleDateFormat` reads single-digit month and day fields,
                                    // so "2-5"-style parts parse the same as padded ones.
                                    sb.append(year).append("-").append(m).append("-").append(dayOfMonth);
                                    Date end_Date = sdf.parse(sb.toString());
                                    // An end earlier than the start is rejected, and `endDate` is
                                    // reset to `Utils.getDateStr()` instead of taking the picked
                                    // value.
                                    if (start_Date.compareTo(end_Date) > 0) {
                                        ToastUtils.showToast(Statistics_Query_Activity.this, "开始时间不能晚于结束时间");
                                        tvEnd.setText(Utils.getDateStr());

                                        endDate = Utils.getDateStr();
                                        return;
                                    }

                                    // The padded form is stored only after the ordering check
                                    // passes.
                                    endDate = year + "-" + (m >= 10 ? m : "0" + m) + "-" + (dayOfMonth >= 10 ? dayOfMonth : "0" + dayOfMonth);
                                    tvEnd.setText(endDate);
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                startTimeCalendar[0] = calendar;

                            }
                        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH));
                dialog.show();
            }
        });

        btSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    Date start_Date = sdf.parse(startDate);
                    Date end_Date = sdf.parse(endDate);
                    // Checked again on confirm, because the start may have been picked after the
                    // end and the start picker compares only against the present. On failure the
                    // dialog stays open and no query is sent.
                    if (start_Date.compareTo(end_Date) > 0) {
                        ToastUtils.showToast(Statistics_Query_Activity.this, "开始时间不能大于结束时间");
                        endDate = Utils.getDateStr();
                        return;
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // The label is updated before the query, and the dialog is dismissed only after
                // the query has been started.
                mtvStaticsDate.setText(startDate + "-" + endDate);
                selectData(Statistics_Query_Activity.this, startDate, endDate);
                mDateDialog.dismiss();
            }
        });
        return v;
    }

    /**
     * Shows the date dialog at 90% of the display width, e.g. 1080 px gives 972 px; the width is
     * written into the window attributes after `show`.
     */
    private void dialogWide() {
        mDateDialog.show();
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = mDateDialog.getWindow().getAttributes();
        lp.width = (int) (display.getWidth() * 0.9); //设置宽度
        mDateDialog.getWindow().setAttributes(lp);
    }


    /**
     * 点击本页card的不同按钮，加载不同列表的动画处理
     */
    private class MyOnClickListener implements View.OnClickListener {
        /**
         * 0 selects the received list and 1 the sent list; any other value only moves the cursor.
         */
        private int index = 0;

        public MyOnClickListener(int i) {
            index = i;
        }

        @Override
        public void onClick(View v) {
            // The cursor animation runs first, then the matching list is shown and the other is
            // hidden with `GONE` so it takes no space.
            imgGo(index);
            switch (index) {
                case 0:
                    mListview.setVisibility(View.VISIBLE);
                    mSendListview.setVisibility(View.GONE);

                    break;
                case 1:
                    mListview.setVisibility(View.GONE);
                    mSendListview.setVisibility(View.VISIBLE);

                    break;
            }
        }

    }


    /**
     * Slides the cursor from the current tab to `index`.
     */
    private void imgGo(int index) {
        // Distance between tab slots: offset + bitmap + offset, i.e. half the screen. With the
        // numbers above, 240·2 + 60 = 540.
        int one = offset * 2 + bmpW;
        // Built before `currIndex` is updated so the start uses the old tab, e.g. going from tab 0
        // to 1 moves 0 → 540 px.
        Animation animation = new TranslateAnimation(one * currIndex, one * index, 0, 0);
        currIndex = index;
        // `setFillAfter` keeps the cursor at its end position after the animation stops instead of
        // snapping back.
        animation.setFillAfter(true);
        animation.setDuration(300);
        imageView.startAnimation(animation);
    }

    /**
     * 从服务器获取统计数据，解析后显示
     */

    private void selectData(final Context context, final String startDate, final String endDate) {
        listData = new ArrayList<Statistics>();
        // Both dates go to the server as numbers produced by `Utils.StringDateToLong`, not as
        // text.
        long StartLong = Utils.StringDateToLong(startDate);
        long EndLong = Utils.StringDateToLong(endDate);
        HttpUtils h = new HttpUtils();
        RequestParams p = new RequestParams();
        p.addQueryStringParameter("userNo", Utils.getUserNo(this));
        p.addQueryStringParameter("channelId", "CDROOM_ANDROID");
        p.addQueryStringParameter("startTime", "" + StartLong);
        p.addQueryStringParameter("endTime", "" + EndLong);
        p.addHeader("version", Utils.getVersionName(this));
        LogUtils.d("访问地址 :https://server.example:8013/cdroom/orderQry/qryCountDetail");
        // A zero cache expiry stops `HttpUtils` from answering this GET from its cache, so a
        // repeated range is fetched again.
        h.configCurrentHttpCacheExpiry(0);
        h.send(HttpRequest.HttpMethod.GET, "https://server.example:8013/cdroom/orderQry/qryCountDetail", p, new RequestCallBack() {
            @Override
            public void onSuccess(ResponseInfo responseInfo) {
                final String result = responseInfo.result.toString();
                // All parsing and view updates run through `runOnUiThread`, so the chart, adapters
                // and toasts are touched on the main thread.
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // Fresh lists per response, so rows from an earlier range never mix with
                        // the new one.
                        listData = new ArrayList<Statistics>();
                        sendListData = new ArrayList<Statistics>();
                        JSONObject object = null;
                        try {
                            object = new JSONObject(result);
                            // Code "0" marks success; any other code shows the server's `message`
                            // and leaves the views as they were.
                            if ("0".equals(object.getString("code"))) {
                                JSONObject obj = object.getJSONObject("data");
                                // Totals arrive as strings and are parsed to float; a non-numeric
                                // value throws `NumberFormatException`, which the `JSONException`
                                // catch does not handle.
                                float incomeTotal = Float.parseFloat(obj.getString("incomeTotal"));
                                float receiveIncomeTotal = Float.parseFloat(obj.getString("receiveIncomeTotal"));
                                float sendIncomeTotal = Float.parseFloat(obj.getString("sendIncomeTotal"));
                                // The pie has two slices, received and sent income; `incomeTotal`
                                // and the range text are passed along for the chart's labels.
                                PieChartUtils.showChart(Statistics_Query_Activity.this, new float[]{receiveIncomeTotal, sendIncomeTotal}, new String[]{"存件收益", "寄件收益"},
                                        mPieChart, incomeTotal, startDate + " - " + endDate + " 的收益");
                                JSONArray sendArray = obj.getJSONArray("sendList");
                                JSONArray array = obj.getJSONArray("receiveList");
                                // Each `receiveList` entry becomes one row. `receiveCnt` and `cnt`
                                // go to separate fields, and the two income figures to benefit and
                                // unBenefit.
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject ob = array.getJSONObject(i);
                                    Statistics sta = new Statistics();
                                    sta.setCompany(ob.getString("compname"));
                                    sta.setTypeTotal(ob.getInt("receiveCnt"));
                                    sta.setTotal(ob.getInt("cnt"));
                                    receiveCnt = receiveCnt + ob.getInt("cnt");
                                    sta.setBenefit(ob.getDouble("effectIncome"));
                                    sta.setUnBenefit(ob.getDouble("notEffectIncome"));
                                    listData.add(sta);

                                }

                                // `sendList` entries are read with the same keys as received
                                // entries, including `receiveCnt`.
                                for (int j = 0; j < sendArray.length(); j++) {
                                    JSONObject ob = sendArray.getJSONObject(j);
                                    Statistics sta = new Statistics();
                                    sta.setCompany(ob.getString("compname"));
                                    sta.setTypeTotal(ob.getInt("receiveCnt"));
                                    sta.setTotal(ob.getInt("cnt"));
                                    sta.setBenefit(ob.getDouble("effectIncome"));
                                    sta.setUnBenefit(ob.getDouble("notEffectIncome"));
                                    sendListData.add(sta);
                                    sendCnt = sendCnt + ob.getInt("cnt");

                                }

                                // The single `adapter` field is reused, so after this block it
                                // refers to the sent-list adapter; each ListView keeps its own
                                // adapter.
                                adapter = new StatisticsAdapter(listData, context);
                                mListview.setAdapter(adapter);
                                adapter = new StatisticsAdapter(sendListData, context);
                                mSendListview.setAdapter(adapter);
                            } else {
                                ToastUtils.showToast(context, object.getString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    }
                });

            }


            @Override
            public void onFailure(HttpException error, String msg) {
                // Network failures are logged, then reported with one fixed toast that suggests
                // checking the network.
                LogUtils.d(msg);
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        ToastUtils.showToast(context, "连接超时，请检查网络环境");
                    }
                });
            }
        });
    }

}
