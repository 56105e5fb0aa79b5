/*
 * Shows a paged, pull-to-refresh list of save confirmations fetched from a remote service.
 * onCreate builds the views and requests page 1. A pull-down refresh requests page 1 again, which
 * clears the adapter, while scroll-to-load works out the next page from how many rows the adapter
 * already holds. Each response is parsed into SavaConfirmValue, appended to the adapter, and used
 * to set the load-more state and the empty view. Failures only end the loading indicators and show
 * a timeout toast.
 */
package com.valtavik.cdkjroom.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valtavik.cdkjroom.R;
import com.valtavik.cdkjroom.adapter.SaveConfirm_Adapter;
import com.valtavik.cdkjroom.bean.BaseAct;
import com.valtavik.cdkjroom.bean.SavaConfirmValue;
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

public class SavaConfirm_Activity extends BaseAct{
	private ImageView left;
	private TextView title;
	private PullableListView mListView;
	private PullToRefreshLayout refreshview;
	private View viewEmpty;
	/**
	 * Page size used by every request and by the next-page calculation in the load listener.
	 */
	private int DEFULT_PAGESIZE=10;
	private SaveConfirm_Adapter adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_saveconfirm);
		initView();
		QuerySaveConfirm(1, DEFULT_PAGESIZE);
		
	}
	private void QuerySaveConfirm(final int pageNo,int pageSize) {
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configCurrentHttpCacheExpiry(3000);
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("userId", Utils.getUserId(SavaConfirm_Activity.this));
		params.addQueryStringParameter("channelId", "CDROOM_ANDROID");
		params.addQueryStringParameter("pageNo", pageNo+"");
		params.addQueryStringParameter("pageSize", pageSize+"");
		params.addQueryStringParameter("status", "");
		params.addHeader("version", Utils.getVersionName(this));
		LogUtils.i("saveParcel", "请求参数:" + params.toString());
		// The same callback serves the initial load, refresh and load-more; pageNo alone tells
		// them apart.
		httpUtils.send(HttpRequest.HttpMethod.GET, "https://www.service.example:8013/cdroom/push/qryConfirm2", params, new RequestCallBack() {
			@Override
			public void onSuccess(ResponseInfo responseInfo) {
				final String result = responseInfo.result.toString();
				SavaConfirm_Activity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Both indicators are stopped before parsing, so they end even when the
						// response is not a success.
						mListView.finishLoading();
						refreshview.refreshFinish(0);
						LogUtils.i("saveParcel", "获取存件列表信息:" + result);
						SavaConfirmValue savaConfirmValue = new SavaConfirmValue(result);
						if(savaConfirmValue.isSucc()){
							// AllNum is the server's total row count; comparing it with getCount
							// below decides whether more pages can be loaded.
							adapter.AllNum=savaConfirmValue.data.total;
							// Only page 1, from the initial load or a pull refresh, replaces rows;
							// later pages append to them.
							if(pageNo==1){
								adapter.clearDatas();
							}
							adapter.addDatas(savaConfirmValue.data.list);
							if(adapter.getCount()>=adapter.AllNum){
								mListView.setHasMoreData(false);
							}else{
								mListView.setHasMoreData(true);
							}
							// An empty result hides the list's state text and shows viewEmpty
							// instead.
							if(adapter.getCount()==0){
								mListView.hindStateTextView();
								viewEmpty.setVisibility(View.VISIBLE);
							}else{
								mListView.showStateTextView();
								viewEmpty.setVisibility(View.GONE);
							}
						}
					}
				});
				
			}
			
			@Override
			public void onFailure(HttpException error, final String msg) {
				LogUtils.d(msg);
				SavaConfirm_Activity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mListView.finishLoading();
						refreshview.refreshFinish(0);
						ToastUtils.showToast(SavaConfirm_Activity.this, "连接超时，请检查网络环境");
					}
				});
			}
		});
		
	}
	private void initView() {
		title = (TextView) findViewById(R.id.title_text);
		left = (ImageView) findViewById(R.id.title_back);
		title.setText("存件确认");
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		mListView=(PullableListView) findViewById(R.id.listview_saveconfirm);
		refreshview=(PullToRefreshLayout) findViewById(R.id.pullToRefreshLayout);
		viewEmpty=findViewById(R.id.view_SaveconfirmEmpty);
		adapter = new SaveConfirm_Adapter(this);
		mListView.setAdapter(adapter);
		//下拉刷新监听
		refreshview.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
				// The request is posted to run after the listener returns rather than inside the
				// refresh callback.
				new Handler().post(new Runnable() {
					@Override
					public void run() {
						QuerySaveConfirm(1,DEFULT_PAGESIZE);
					}
				});
				
			}
		});
		//加载更多监听
		mListView.setOnLoadListener(new PullableListView.OnLoadListener() {
			@Override
			public void onLoad(PullableListView pullableListView) {
				new Handler().post(new Runnable() {
					@Override
					public void run() {
						// The next page is derived from the rows held, e.g. 20 rows with page size
						// 10 gives 20 / 10 + 1 = page 3.
						int pageNo = (adapter.getCount() / DEFULT_PAGESIZE) + 1;
						QuerySaveConfirm(pageNo, DEFULT_PAGESIZE);
					}
				});
				
			}
		});
	}
	
}
