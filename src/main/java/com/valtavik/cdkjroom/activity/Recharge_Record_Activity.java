/*
 * Shows a paged list of recharge records fetched from an HTTP GET endpoint, one page per request.
 * onCreate sets up the views and loads page 1. Pull-to-refresh resets the page counter to 1 and
 * reloads, while scrolling to the end advances it and appends the next page. Every load goes
 * through selectRechData, which parses the JSON on the UI thread into the shared RechList that the
 * adapter displays, sets the has-more flag from the server's total and calls back so the caller
 * can rebind the list. mMax holds the current page number and is rolled back when a later page
 * fails.
 */
package com.valtavik.cdkjroom.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.valtavik.cdkjroom.R;
import com.valtavik.cdkjroom.adapter.RechargeRocordAdapter;
import com.valtavik.cdkjroom.bean.BaseAct;
import com.valtavik.cdkjroom.bean.RechBean;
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

/**
 * 充值记录
 */
public class Recharge_Record_Activity extends BaseAct{
	/**
	 * Backing list shared with every adapter instance; it is cleared when page 1 arrives and
	 * appended to for later pages.
	 */
	private List<RechBean> RechList = new ArrayList<RechBean>();
	private PullToRefreshLayout refreshview;
	private View viewEmpty;
	private PullableListView mListView;
	/**
	 * Number of the most recently requested page, starting at 1.
	 */
	private int mMax = 1;
	/**
	 * Total record count reported by the server, compared with RechList's size to decide whether
	 * more pages exist.
	 */
	private int COUNT_INT = 0;//总条数
	private int pageSize = 10;//每页个数
	private RechargeRocordAdapter adapter;
	private Dialog loadingDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_recharge_record);
		
		// init must run before event, because event registers listeners on views that init looks
		// up.
		init();
		event();
	}
	
	private void init(){
		findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		((TextView)findViewById(R.id.title_text)).setText("充值记录");
		
		refreshview = (PullToRefreshLayout)findViewById(R.id.RechargeRecordRefresh_view);
		mListView = (PullableListView)findViewById(R.id.Recharge_RecordListview);
		viewEmpty = findViewById(R.id.view_empty);
		
		mMax = 1;
		adapter = new RechargeRocordAdapter(Recharge_Record_Activity.this,  RechList);
		mListView.setAdapter(adapter);
		
		if(loadingDialog == null){
			loadingDialog = Utils.showLoading(this);
		}else{
			loadingDialog.show();
		}
		
		// Initial load of page 1; the callback binds a fresh adapter over RechList once the
		// response has been parsed into it.
		selectRechData(mMax, new OnhttpOverCallBack() {
			
			@Override
			public void onResult(Object result) {
				adapter = new RechargeRocordAdapter(Recharge_Record_Activity.this,  RechList);
				mListView.setAdapter(adapter);
				
				adapter.notifyDataSetChanged();
				
				mListView.finishLoading();
				
			}
		});
	}
	
	private void event(){
		refreshview.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {

				// After a one-second delay the page counter goes back to 1 and the list is
				// cleared, so the view shows no rows while the new request runs.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						

						mMax = 1;
						
						loadingDialog.dismiss();
						RechList.clear();
						adapter.notifyDataSetChanged();
						selectRechData(mMax, new OnhttpOverCallBack() {
							
							@Override
							public void onResult(Object result) {
								adapter = new RechargeRocordAdapter(Recharge_Record_Activity.this,  RechList);
								mListView.setAdapter(adapter);
								adapter.notifyDataSetChanged();
								
								mListView.setHasMoreData(true);// 是否是最后一条数据
								mListView.finishLoading();
								
							}
						});
						
						
						// Closes the refresh indicator right away without waiting for the request;
						// selectRechData calls refreshFinish again when the response arrives.
						pullToRefreshLayout.refreshFinish(0);
					}
				}, 1000);
			}

		});
		
		mListView.setOnLoadListener(new PullableListView.OnLoadListener() {
			
			@Override
			public void onLoad(final PullableListView pullableListView) {
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						
						// Advances the page before requesting it; onFailure decrements mMax for
						// pages above 1, so the next scroll retries the same page.
						mMax ++;
						loadingDialog.dismiss();
						selectRechData(mMax, new OnhttpOverCallBack() {
							
							@Override
							public void onResult(Object result) {
								// The existing adapter already wraps RechList, so notifying it is
								// enough to show the appended rows.
								adapter.notifyDataSetChanged();

								mListView.finishLoading();
								
							}
						});
					}
				}, 1000);
				
			}
		});
		
	}
	
	/**
	 * Requests one page for the current user. onResult is called only when the response code is
	 * "0", not for other codes, for JSON parse errors or for network failures.
	 */
	private void selectRechData(final int pageNo,final OnhttpOverCallBack onResult){
		 HttpUtils httpUtils =new HttpUtils();
	       RequestParams requestParams = new RequestParams();
	       httpUtils.configCurrentHttpCacheExpiry(0);//不缓存
	       requestParams.addQueryStringParameter("userNo", Utils.getUserNo(Recharge_Record_Activity.this));
	       requestParams.addQueryStringParameter("channelId", "CDROOM_ANDROID");
	       requestParams.addQueryStringParameter("type", "1");
	       requestParams.addQueryStringParameter("pageNo", "" + pageNo);
	       requestParams.addHeader("version", Utils.getVersionName(Recharge_Record_Activity.this));
	       httpUtils.send(HttpRequest.HttpMethod.GET, "https://www.recharge-service.example:8013/cdroom/chargeTrance/qryDetail" , requestParams,new RequestCallBack() {

				@Override
				public void onSuccess(ResponseInfo responseInfo) {
					final String result = responseInfo.result.toString();
					LogUtils.d(result);
					System.out.println("返回信息"+result);
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							loadingDialog.dismiss();
							mListView.finishLoading();
							refreshview.refreshFinish(0);
							// Page 1 replaces the list contents, so a refresh does not duplicate
							// records.
							if (pageNo ==1) {
								RechList.clear();
							}
							
			                try {
			                	JSONObject jsonobj = new JSONObject(result);
								if("0".equals(jsonobj.getString("code"))){
									JSONObject object=jsonobj.getJSONObject("data");
									JSONArray objArray=object.getJSONArray("smsDetail");
									COUNT_INT = object.getInt("total");
									// Each entry of smsDetail becomes one RechBean; the fee comes
									// from the remark field and the running total from
									// afterBalance.
									for (int i = 0; i < objArray.length(); i++) {
										JSONObject obj=objArray.getJSONObject(i);
										RechBean bean = new RechBean();
										bean.setmDate(obj.getString("crtDt"));
										bean.setmFee(obj.getString("remark"));
										bean.setmMsgCount(obj.getString("msgCounts"));
										
										
										bean.setmTotalFee(obj.getString("afterBalance"));
										RechList.add(bean);
									}
									
									// For example, with a total of 23 and pages of 10, 10 and 3
									// records, RechList reaches 23 after the third page, so
									// has-more turns false and further loads stop.
									if (RechList.size() >=COUNT_INT) {
										mListView.setHasMoreData(false);// 是否是最后一条数据
									}else {
										mListView.setHasMoreData(true);// 是否是最后一条数据
									}
									
									// The callback runs before the empty-state check, so the list
									// is rebound before choosing between it and the placeholder.
									onResult.onResult(RechList);
									
									if (RechList.isEmpty()) {
										mListView.hindStateTextView();
										viewEmpty.setVisibility(View.VISIBLE);
									}else {
										mListView.showStateTextView();
										viewEmpty.setVisibility(View.GONE);
									}
									
									
								}else {
									// A non-zero code stops further paging and shows the server's
									// message.
									refreshview.refreshFinish(0);
									mListView.finishLoading();
									mListView.setHasMoreData(false);// 是否是最后一条数据
									ToastUtils.showToast(Recharge_Record_Activity.this, jsonobj.getString("message"));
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
							loadingDialog.dismiss();
							// Undoes the increment made in onLoad, so the counter matches the last
							// page that loaded; page 1 needs no rollback.
							if (pageNo > 1) {
								mMax--;
							}
							refreshview.refreshFinish(0);
							mListView.finishLoading();
							ToastUtils.showToast(Recharge_Record_Activity.this, "连接超时，请检查网络环境");
						}
					});
					
					
				}
			});

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		loadingDialog.dismiss();
	}
}
