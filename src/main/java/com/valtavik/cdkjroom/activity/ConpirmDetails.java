/*
 * Shows one push's confirm details as a paged list that supports pull-to-refresh and load-more.
 * The push id and node name come from the starting intent. Both gestures and onCreate funnel into
 * QueryDetails. Page 1 replaces the adapter's rows, and any later page appends to them. Each reply
 * stops both loading indicators and compares the adapter's row count with the server's total to
 * decide whether load-more stays on.
 */
package com.valtavik.cdkjroom.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valtavik.cdkjroom.R;
import com.valtavik.cdkjroom.adapter.ConpirmDetailsAdapter;
import com.valtavik.cdkjroom.bean.BaseAct;
import com.valtavik.cdkjroom.bean.ConpirmDetailsValue;
import com.valtavik.cdkjroom.utils.LogUtils;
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

/**
 * 确认详情
 *
 */
public class ConpirmDetails extends BaseAct {
    private PullToRefreshLayout refreshview;
    private PullableListView listView;
    private ConpirmDetailsAdapter conpirmDetailsAdapter;
    private TextView title;
    private ImageView back;
    /**
     * Rows requested per page. Load-more also uses it to work out which page comes next from the
     * current row count.
     */
    private int DEFULT_PAGESIZE =10;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_conpirmdetaols);

        initView();
        // The first load reuses the refresh path, so page 1 clears the adapter, which is still
        // empty here.
        QueryDetails(1, DEFULT_PAGESIZE);
    }

    private void initView() {
        refreshview= (PullToRefreshLayout)findViewById(R.id.pullToRefreshLayout);
        listView=(PullableListView)findViewById(R.id.listview_details);
        conpirmDetailsAdapter =new ConpirmDetailsAdapter(ConpirmDetails.this);
        listView.setAdapter(conpirmDetailsAdapter);

        title= (TextView)findViewById(R.id.title_text);
        back= (ImageView)findViewById(R.id.title_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        refreshview.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
                // Posts the query to the main looper instead of running it inside the layout's
                // callback, so it starts after the listener has returned.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        LogUtils.i("刷新了");
                        QueryDetails(1, DEFULT_PAGESIZE);
                    }
                });
            }
        });
        listView.setOnLoadListener(new PullableListView.OnLoadListener() {
            @Override
            public void onLoad(final PullableListView pullableListView) {
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        LogUtils.i("加载了");
                        // Derives the next page from rows already shown. For example, 20 rows
                        // gives 20/10 + 1 = 3.
                        int pageNo = conpirmDetailsAdapter.getCount()/DEFULT_PAGESIZE + 1;
                        QueryDetails(pageNo, DEFULT_PAGESIZE);
                    }
                });
            }
        });
    }

    /**
     * Runs on every load or refresh and re-reads the intent extras each time. pageNo is final
     * because the callback uses it to choose between replacing and appending rows.
     */
    private void  QueryDetails(final int  pageNo, int pageSize){
        String pushId=getIntent().getStringExtra("pushId");
        String nodeName=getIntent().getStringExtra("nodeName");
        // If the nodeName extra is absent, string concatenation puts the text "null" in front of
        // the suffix.
        title.setText(nodeName+"存件详情");
        HttpUtils h = new HttpUtils();
        // Keeps xUtils' cached GET responses for only 1000 ms, so a repeated refresh goes to the
        // server instead of returning the page it just fetched.
        h.configCurrentHttpCacheExpiry(1000);
        RequestParams p = new RequestParams();
        p.addQueryStringParameter("userId", Utils.getUserId(ConpirmDetails.this));
        p.addQueryStringParameter("pageNo",pageNo+"");
        p.addQueryStringParameter("pageSize",pageSize+"");
        p.addQueryStringParameter("channelId","CDROOM_ANDROID");
        p.addQueryStringParameter("pushId",pushId);
        p.addHeader("version", Utils.getVersionName(this));
        LogUtils.i("saveParcel", "请求参数:" + p.toString());
        h.send(HttpRequest.HttpMethod.GET, "https://service.example:8013/cdroom/orderQry/qryConfirmDetail", p, new RequestCallBack() {
            @Override
            public void onSuccess(ResponseInfo responseInfo) {
                final String result = responseInfo.result.toString();
                LogUtils.i("saveParcel", "成功返回详情数据"+result);
                System.out.println("saveParcel"+"成功返回详情数据"+result);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Both indicators are stopped before the body is parsed, so they end
                        // whether or not the reply reports success.
                        listView.finishLoading();
                        refreshview.refreshFinish(0);
                        ConpirmDetailsValue conpirmDetailsValue=new ConpirmDetailsValue(result);
                        // When the reply does not report success, the rows and load-more state
                        // stay as they were and no message is shown.
                        if (conpirmDetailsValue.isSucc()){
                            conpirmDetailsAdapter.AllNum=conpirmDetailsValue.data.total;//记录返回数据的条数（总条数）
                            // Page 1 comes from onCreate or a refresh, so the old rows are dropped
                            // instead of being duplicated.
                            if (pageNo==1){
                                conpirmDetailsAdapter.clearDatas();
                            }
                            conpirmDetailsAdapter.addDatas(conpirmDetailsValue.data.orderList);

                            // For example, with a total of 23 and 10 per page, the third page
                            // brings the count to 23, which turns load-more off. With 20 rows it
                            // stays on.
                            if (conpirmDetailsAdapter.getCount() >= conpirmDetailsAdapter.AllNum) {//如果adapter现有的数量不小于后台传来的总数量，则不加载更多
                                listView.setHasMoreData(false);
                            }else {
                                listView.setHasMoreData(true);
                            }
                        }
                    }
                });


            }

            @Override
            public void onFailure(HttpException error, final String msg) {
                LogUtils.i(msg);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A failure also ends both indicators, so the list can be pulled again. It
                        // keeps the rows it already has.
                        listView.finishLoading();
                        refreshview.refreshFinish(0);
                        ToastUtils.showToast("连接超时，请检查网络环境");
                    }
                });
            }
        });
    }
}
