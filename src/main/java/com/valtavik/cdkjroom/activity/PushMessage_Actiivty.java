/*
 * Shows the user's push messages as a paged list with pull-to-refresh, scroll-to-load-more, tap
 * handling and a read-all button. selectPush fetches one page of 10, parses the JSON reply on the
 * UI thread, and appends entries to the shared list, replacing the list when the page is 1. It
 * sets the list view's has-more flag from the server total, then calls back its caller, which
 * rebinds or notifies the adapter. mMax is the last page requested: refresh and any successful
 * status update reset it to 1, load-more increments it, and a failed fetch above page 1 steps it
 * back. upPushMessage posts a status change and, on success, reloads page 1.
 */
package com.valtavik.cdkjroom.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.TextView;

import com.valtavik.cdkjroom.R;
import com.valtavik.cdkjroom.activity.feedback.FeedBackFra;
import com.valtavik.cdkjroom.adapter.PushAdapter;
import com.valtavik.cdkjroom.bean.BaseAct;
import com.valtavik.cdkjroom.bean.MessageBean;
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

/**
 * 消息中心
 */
public class PushMessage_Actiivty extends BaseAct {
    private PushAdapter adapter;
    /**
     * Shared by every page load; a page-1 response swaps in a new ArrayList, so each page-1
     * callback builds a new PushAdapter over the current list.
     */
    private List<MessageBean> list = new ArrayList<>();
    private PullableListView mliListView;
    private PullToRefreshLayout refreshview;
    private View viewEmpty; //空页面view
    private TextView tvRight; //一键阅读
    /**
     * Total reported by the last successful reply; compared with list size to decide whether
     * another page exists.
     */
    private int COUNT_INT = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.noti_percent_activity);
        initView();
        event();
        // Page 1 replaces the list, so the adapter is rebuilt rather than only notified.
        selectPush(1, new OnhttpOverCallBack() {
            @Override
            public void onResult(Object obj) {
                adapter = new PushAdapter(PushMessage_Actiivty.this, list);
                mliListView.setAdapter(adapter);
                adapter.notifyDataSetChanged();

            }
        });
    }

    private void initView() {
        findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.title_text)).setText("消息中心");
        mliListView = (PullableListView) findViewById(R.id.listviewNoti);
        tvRight = (TextView) findViewById(R.id.title_right);
        refreshview = (PullToRefreshLayout) findViewById(R.id.refresh_noti_view);
        viewEmpty = findViewById(R.id.view_Pushempty);
        // Reset before the first load so a later load-more asks for page 2.
        mMax = 1;
        // Bound to the still-empty list so the view has an adapter before the first response
        // arrives.
        adapter = new PushAdapter(PushMessage_Actiivty.this, list);
        mliListView.setAdapter(adapter);
    }

    private void event() {
        tvRight.setText("一键阅读");
        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty id means no pushId is sent, and type 1 is the only type value that
                // reaches the request, so this posts only userNo, channelId and type=1.
                upPushMessage("", 1);
            }
        });
        refreshview.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // Handler() uses the current thread's looper, so the reload runs after this
                // callback returns.
                Handler handler = new Handler();
                handler.post(new Runnable() {
                    public void run() {
                        // A refresh restarts paging, so the next load-more asks for page 2.
                        mMax = 1;
                        selectPush(1, new OnhttpOverCallBack() {
                            @Override
                            public void onResult(Object obj) {
                                //刷新加载列表 、再次加载更多
                                mliListView.setHasMoreData(true);
                                // Page 1 gave a new list instance, so the adapter is recreated
                                // around it.
                                adapter = new PushAdapter(PushMessage_Actiivty.this, list);
                                mliListView.setAdapter(adapter);
                                adapter.notifyDataSetChanged();
                                refreshview.refreshFinish(0);

                            }
                        });
                    }
                });
            }
        });
        //加载更多
        mliListView.setOnLoadListener(new PullableListView.OnLoadListener() {
            @Override
            public void onLoad(PullableListView pullableListView) {
                PushMessage_Actiivty.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Advanced before the request; onFailure in selectPush steps it back when
                        // the page is above 1, so a retry asks for the same page again.
                        mMax++;
                        selectPush(mMax, new OnhttpOverCallBack() {
                            @Override
                            public void onResult(Object obj) {
                                // Later pages append to the same list the adapter was built with,
                                // so a notify is enough here.
                                if (adapter != null)
                                    adapter.notifyDataSetChanged();
                            }
                        });
                    }
                });
            }
        });

        mliListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Messages with flag 0 and source "cdroom_onsite" open ServiceChargeSet_Act, and
                // those titled as feedback replies open FeedBackFra; any other message opens
                // nothing.
                if (0 == list.get(position).getState() && "cdroom_onsite".equals(list.get(position).getSource())) {
                    toActivity(ServiceChargeSet_Act.class);
                } else if ("反馈回复提醒".equals(list.get(position).getPushTitle())) {
                    toActivity(FeedBackFra.class);
                }
                // Runs for every tap, even when a screen was opened; type 0 is not sent, so the
                // request carries this message's pushId only, and success reloads page 1.
                upPushMessage( list.get(position).getId(),0);
            }

        });
    }

    /**
     * 查询推送消息
     */
    private static final String SelectPush = "https://api.example:8013/cdroom/push/qryPush";

    /**
     * Sends a GET for one page with a 10-second timeout; pageNo decides whether the result
     * replaces the list (1) or is appended (above 1).
     */
    private void selectPush(int pageNo, final OnhttpOverCallBack onResult) {
        HttpUtils http = new HttpUtils(10 * 1000);
        RequestParams params = new RequestParams();
        // An identical GET within 3 seconds may be answered from the HTTP cache instead of the
        // server.
        http.configCurrentHttpCacheExpiry(3000L);
        params.addQueryStringParameter("userNo", Utils.getUserNo(this));
        params.addQueryStringParameter("pageNo", "" + pageNo);
        params.addQueryStringParameter("channelId", "CDROOM_ANDROID");
        params.addQueryStringParameter("pageSize", "10");
        params.addHeader("version", Utils.getVersionName(PushMessage_Actiivty.this));
        http.send(HttpRequest.HttpMethod.GET, SelectPush, params, new RequestCallBack() {
            @Override
            public void onFailure(final HttpException e, final String s) {
                // Undoes the increment made by load-more, so mMax keeps naming the last page that
                // loaded.
                if (pageNo > 1) {
                    mMax--;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mliListView.finishLoading();
                        refreshview.refreshFinish(0);
                        ToastUtils.showToast("连接超时，请检查网络环境");
                    }
                });
            }

            @Override
            public void onSuccess(ResponseInfo responseInfo) {
                final String data = responseInfo.result.toString();
                System.out.println("成功信息" + data);
                PushMessage_Actiivty.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mliListView.finishLoading();
                        refreshview.refreshFinish(0);

                        // Cleared only for page 1, so refresh discards old entries while later
                        // pages accumulate.
                        if (pageNo == 1) {
                            list = new ArrayList<>();
                        }
                        JSONObject object;
                        try {
                            object = new JSONObject(data);
                            if ("0".equals(object.getString("code"))) {
                                JSONObject obj = object.getJSONObject("data");
                                String totalNum = obj.getString("total");
                                COUNT_INT = Integer.parseInt(totalNum);
                                JSONArray array = obj.getJSONArray("list");
                                // An empty page stops load-more even before the total check below.
                                if (array.length() == 0) {
                                    mliListView.setHasMoreData(false);
                                }
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject ob = array.getJSONObject(i);
                                    MessageBean bean = new MessageBean();
                                    bean.setPushContent(ob.getString("pushContent"));
                                    bean.setSource(ob.optString("source"));
                                    bean.setState(ob.getInt("flag"));
                                    bean.setPushDate(ob.getString("createTime"));
                                    bean.setId(ob.getString("id"));
                                    bean.setPushTitle(ob.getString("pushTitle"));
                                    list.add(bean);
                                }
                                // With a total of 23 and pages of 10, the list holds 20 after page
                                // 2 (more remains) and 23 after page 3 (no more).
                                if (list.size() >= COUNT_INT) {
                                    mliListView.setHasMoreData(false);
                                } else {
                                    mliListView.setHasMoreData(true);
                                }
                                // The caller's callback runs before the empty-state views are set,
                                // so it sees the finished list.
                                onResult.onResult(list);
                                // With no messages, the empty view is shown and the read-all
                                // button is hidden.
                                if (list.isEmpty()) {
                                    mliListView.hindStateTextView();
                                    viewEmpty.setVisibility(View.VISIBLE);
                                    tvRight.setVisibility(View.GONE);
                                } else {
                                    mliListView.showStateTextView();
                                    viewEmpty.setVisibility(View.GONE);
                                    tvRight.setVisibility(View.VISIBLE);
                                }
                            } else {
                                // A non-zero code stops both spinners, turns off load-more and
                                // shows the server's message.
                                refreshview.refreshFinish(0);
                                mliListView.finishLoading();
                                mliListView.setHasMoreData(false);
                                ToastUtils.showToast(object.getString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();

                            // On a parse error the empty view is shown; a page-1 request has
                            // already replaced the list with an empty one.
                            mliListView.hindStateTextView();
                            viewEmpty.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        });
    }


    /**
     * 修改推送状态
     */
    private static final String UplodePush = "https://api.example:8013/cdroom/push/updateFlag";

    /**
     * Posts a status change: pushId is added only when non-empty, and type only when it is 1.
     * Tapping a row sends an id with type 0, and read-all sends no id with type 1. Cache expiry 0
     * keeps the POST from being answered from cache. On code "0", paging resets and page 1 is
     * reloaded so the list shows the new flags.
     */
    private void upPushMessage(String pushId, int type) {
        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        http.configCurrentHttpCacheExpiry(0);
        params.addBodyParameter("userNo", Utils.getUserNo(this));
        params.addBodyParameter("channelId", "CDROOM_ANDROID");
        if (!TextUtils.isEmpty(pushId)) {
            params.addBodyParameter("pushId", pushId);
        }
        if (1 == type) {
            params.addBodyParameter("type", "" + type);
        }
        params.addHeader("version", Utils.getVersionName(PushMessage_Actiivty.this));

        http.send(HttpRequest.HttpMethod.POST, UplodePush, params, new RequestCallBack() {
            @Override
            public void onFailure(HttpException e, String s) {
                ToastUtils.showToast("连接超时，请检查网络环境");
            }

            @Override
            public void onSuccess(final ResponseInfo responseInfo) {
                final String result = responseInfo.result.toString();
                System.out.println(responseInfo.result.toString());
                PushMessage_Actiivty.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject object = new JSONObject(result);
                            if ("0".equals(object.getString("code"))) {
                                // Reloading page 1 restarts paging, so the counter must restart
                                // with it.
                                mMax = 1;
                                selectPush(1, new OnhttpOverCallBack() {
                                    @Override
                                    public void onResult(Object obj) {
                                        adapter = new PushAdapter(PushMessage_Actiivty.this, list);
                                        mliListView.setAdapter(adapter);
                                        adapter.notifyDataSetChanged();

                                    }
                                });

                            } else
                                ToastUtils.showToast(object.getString("message"));

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

            }
        });
    }

    /**
     * Last page requested; initialised to 1 here and reset again in initView before the first
     * load.
     */
    private int mMax = 1;
}
