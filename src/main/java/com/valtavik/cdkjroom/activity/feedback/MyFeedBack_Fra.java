/*
 * Loads the signed-in user's feedback entries from the server and shows them in a list, with a
 * placeholder view when there are none. init binds the views with ButterKnife and then sends a
 * POST carrying the user number. The xUtils callback clears the shared list, then parses the JSON
 * on the UI thread into FeedBackBean items and wraps that same list in a new FeedBackAdapter. The
 * fragment registers with EventBus in onStart and unregisters in onDestroy, and an Integer event
 * of -1 triggers a reload.
 */
package com.valtavik.cdkjroom.activity.feedback;

import android.view.View;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.valtavik.cdkjroom.R;
import com.valtavik.cdkjroom.activity.feedback.adapter.FeedBackAdapter;
import com.valtavik.cdkjroom.bean.BaseFragment;
import com.valtavik.cdkjroom.utils.LogUtils;
import com.valtavik.cdkjroom.utils.ToastUtils;
import com.valtavik.cdkjroom.utils.Utils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyFeedBack_Fra extends BaseFragment implements View.OnClickListener {


    @BindView(R.id.lvMyFeedBack)
    ListView lvMyFeedBack;
    /**
     * FeedBackAdapter receives this same list instance, so clearing or filling it here changes the
     * rows it reports.
     */
    private List<FeedBackBean> list = new ArrayList<>();
    private FeedBackAdapter adapter;
    /**
     * Empty-state placeholder: hidden when the returned array has entries, shown when it is empty.
     */
    @BindView(R.id.view_empty)
    View view;
    Unbinder unbinder;
    @Override
    public int getContentView() {
        return R.layout.act_myfeedback;
    }
    //初始化界面控件
    @Override
    public void init(View view) {
        // Binding must happen before the request is sent, because the response handler writes to
        // view and lvMyFeedBack.
        unbinder = ButterKnife.bind(this,view);
        event();
    }
    @Override
    public void onStart() {
        super.onStart();
        // EventBus throws if an already registered subscriber registers again, and onStart can run
        // more than once in the fragment's life.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }
    private void event() {
        queryMyFeedBack();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }
    @Override
    protected void loadData() {
    }

    private void queryMyFeedBack() {
        final String url = "https://api.example:8013/cdroom/feedback/queryMyFeedBack";
        HttpUtils httpUtils = new HttpUtils();
        // 1000 * 15 gives 15000 ms, the cache expiry set on this HttpUtils instance for its
        // requests.
        httpUtils.configCurrentHttpCacheExpiry(1000 * 15);
        RequestParams params = new RequestParams();
        params.addBodyParameter("userNo", Utils.getUserNo(getActivity()));
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack() {
            @Override
            public void onSuccess(ResponseInfo responseInfo) {
                // A detached fragment returns null from getActivity, and the code below needs it
                // for runOnUiThread and for the adapter.
                if (getActivity() == null) {
                    return;
                }
                // Clearing first means a non-zero code, a missing "data" key or a parse error
                // leaves the list empty rather than stale.
                list.clear();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                // The result is copied to a final local so the Runnable below can read it.
                final String result = responseInfo.result.toString();
                System.out.println(result);
                // Parsing and all widget updates run inside this Runnable, on the UI thread.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject obj = new JSONObject(result);
                            // Only code 0 is treated as success. Any other code shows the server's
                            // message, leaves the list empty and the placeholder as it is.
                            if (obj.optInt("code") == 0) {
                                // getJSONArray throws JSONException if "data" is absent or is not
                                // an array, and the catch below then leaves the list empty.
                                JSONArray array = obj.getJSONArray("data");

                                // For example, 3 entries hide the placeholder and 0 entries show
                                // it.
                                if (array.length() > 0) {
                                    view.setVisibility(View.GONE);
                                } else {
                                    view.setVisibility(View.VISIBLE);
                                }

                                for (int i = 0; i < array.length(); i++) {
                                    FeedBackBean feedBack = new FeedBackBean();
                                    JSONObject obj2 = array.getJSONObject(i);
                                    // optString returns "" for missing keys, so an entry with no
                                    // reply reaches the adapter with an empty reply, and the
                                    // adapter hides its reply block.
                                    feedBack.setContent(obj2.optString("content"));
                                    feedBack.setCreatDt(obj2.optString("creatDt"));
                                    feedBack.setFeedbackReply(obj2.optString("feedbackReply"));
                                    feedBack.setFeedbackReplyDt(obj2.optString("feedbackReplyDt"));
                                    list.add(feedBack);
                                }
                                // A new adapter is built on each successful load, always wrapping
                                // the same list field.
                                adapter = new FeedBackAdapter(list, getActivity());
                                lvMyFeedBack.setAdapter(adapter);
                            } else {
                                ToastUtils.showToast(obj.optString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

                LogUtils.w("Object", responseInfo.result.toString());
            }

            @Override
            public void onFailure(HttpException error, String msg) {


                // This toast is shown for any request failure, not only for timeouts.
                ToastUtils.showToast("连接超时，请检查网络环境");
            }
        });
    }

    /**
     * EventBus delivers every posted Integer here, and only -1 causes a reload.
     */
    @Subscribe
    public void getEventBus(Integer i) {
        if (i == -1) {
            queryMyFeedBack();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onStart.
        EventBus.getDefault().unregister(this);
    }
}
