/*
 * Shows a paged delivery list in a fragment, filtered by one of three status tabs. Each load goes
 * through selectArrivelist, which sends a GET for one page of 10 orders, appends the parsed
 * SingleBean items to the list that was current when the request was sent, and then calls the
 * caller's callback so it can attach or refresh the adapter. The tab clicks, pull-to-refresh and
 * load-more handlers all share the fields STATE, delay, mMax, COUNT_INT and listSendData. A new
 * list starts from page 1, and each further page first increments mMax.
 */
package com.valtavik.cdkjroom.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valtavik.cdkjroom.R;
import com.valtavik.cdkjroom.adapter.SendListAdapter;
import com.valtavik.cdkjroom.bean.SingleBean;
import com.valtavik.cdkjroom.utils.DateUtil;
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
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 送货列表
 */
public class Send_list_activity extends Fragment implements View.OnClickListener{
	private TextView mtvAll, mtvNoSign, mtvoverSign, mtv3;
	private LinearLayout mlayOverSign;
	private PullToRefreshLayout refreshview;
	private PullableListView mListView;
	private SendListAdapter adapter;
	/**
	 * mMax is the 1-based page last asked for; STATE and delay are sent as the status and delay
	 * query values; COUNT_INT holds the total the server last reported and is used to work out the
	 * page count.
	 */
	private int mMax = 1, STATE, COUNT_INT = 0, pageSize = 10,delay=0;
	/**
	 * The adapter reads this same list object, so appending to it and calling notifyDataSetChanged
	 * shows a new page; tab switches and refresh replace it with a new list and a new adapter.
	 */
	private List<SingleBean> listSendData = new ArrayList<>();//送货数据

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.act_send_list, null);
		mtvAll = (TextView) v.findViewById(R.id.tvSendAll);
		mtvNoSign = (TextView) v.findViewById(R.id.tvSendnoSign);
		mtvoverSign = (TextView) v.findViewById(R.id.tvSendOverSign);
		mtv3 = (TextView) v.findViewById(R.id.tvSendOverSign3);
		mlayOverSign = (LinearLayout) v.findViewById(R.id.laySendOverSign);
		refreshview = (PullToRefreshLayout) v.findViewById(R.id.SendRefresh_view);
		mListView = (PullableListView)v. findViewById(R.id.SendListView);
		// Listeners are wired before the first load, which uses the default STATE 0 and page 1.
		event();
		selectArrivelist(STATE, mMax, new OnhttpOverCallBack() {

			@Override
			public void onResult(Object obj) {
				adapter = new SendListAdapter(getActivity(), listSendData);
				mListView.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				mListView.finishLoading();
			}
		});
		return v;
	}
	private void event() {
		mtvAll.setOnClickListener(this);
		mtvNoSign.setOnClickListener(this);
		mlayOverSign.setOnClickListener(this);
		refreshview.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
				// 下拉刷新操作
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						// 千万别忘了告诉控件刷新完毕了哦！
						listSendData = new ArrayList<>();
						selectArrivelist(STATE, 1,new OnhttpOverCallBack() {
							
							@Override
							public void onResult(Object obj) {
								// mMax is set back to 1 only once the reply has arrived, so a
								// load-more before then still sees the old page number.
								mMax = 1;
								adapter = new SendListAdapter(getActivity(), listSendData);
								mListView.setAdapter(adapter);
								adapter.notifyDataSetChanged();
								mListView.setHasMoreData(true);
								mListView.finishLoading();
							}
						});
						// The refresh indicator is closed as soon as the request has been sent,
						// without waiting for the reply.
						pullToRefreshLayout.refreshFinish(0);
					}
				}, 1000);
			}
		});

		mListView.setOnLoadListener(new PullableListView.OnLoadListener() {

			@Override
			public void onLoad(final PullableListView pullableListView) {
				// 加载操作
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						// 千万别忘了告诉控件加载完毕了哦！
						if (mMax == (COUNT_INT%10==0?COUNT_INT/10:COUNT_INT/10+1)) {
							mListView.setHasMoreData(false);
							return;
						} 
						// mMax is moved forward before the request; selectArrivelist moves it back
						// if that page fails, so the next scroll asks for the same page again.
						mMax++;
						selectArrivelist(STATE, mMax, new OnhttpOverCallBack() {
							
							@Override
							public void onResult(Object obj) {
								// The new page was appended to the list the current adapter
								// already holds, so a notify is enough and no new adapter is
								// needed.
								adapter.notifyDataSetChanged();
								mListView.finishLoading();
							}
						});
					}
				}, 1000);
			}

		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvSendAll:
			// Each tab sets its filter, resets paging to page 1 and starts a fresh list before
			// requesting; the same three steps are repeated in the other cases.
			STATE = 0;
			delay=0;
			mMax=1;
			listSendData = new ArrayList<>();
			selectArrivelist(STATE, 1,new OnhttpOverCallBack() {
				
				@Override
				public void onResult(Object obj) {
					adapter = new SendListAdapter(getActivity(), listSendData);
					mListView.setAdapter(adapter);
					adapter.notifyDataSetChanged();
				}
			});
			// The chosen tab gets white text and the select background; the others get grey text
			// and the click_recharge background.
			mtvAll.setTextColor(0xffffffff);
			mtvNoSign.setTextColor(0xffacacac);
			mtvoverSign.setTextColor(0xffacacac);
			mtv3.setTextColor(0xffacacac);
			mtvAll.setBackgroundResource(R.drawable.select);
			mtvNoSign.setBackgroundResource(R.drawable.click_recharge);
			mlayOverSign.setBackgroundResource(R.drawable.click_recharge);
			break;
		case R.id.tvSendnoSign:
			STATE = 1;
			delay=0;
			mMax=1;
			listSendData = new ArrayList<>();
			selectArrivelist(STATE, 1,new OnhttpOverCallBack() {
				
				@Override
				public void onResult(Object obj) {
					adapter = new SendListAdapter(getActivity(), listSendData);
					mListView.setAdapter(adapter);
					adapter.notifyDataSetChanged();
				}
			});
			mtvNoSign.setTextColor(0xffffffff);
			mtvAll.setTextColor(0xffacacac);
			mtvoverSign.setTextColor(0xffacacac);
			mtv3.setTextColor(0xffacacac);
			mtvAll.setBackgroundResource(R.drawable.click_recharge);
			mtvNoSign.setBackgroundResource(R.drawable.select);
			mlayOverSign.setBackgroundResource(R.drawable.click_recharge);
			break;
		case R.id.laySendOverSign:
			STATE=2;
			// Only this tab sends delay 3, and it colours both of its text views, mtvoverSign and
			// mtv3.
			delay=3;
			mMax=1;
			listSendData = new ArrayList<>();
			selectArrivelist(STATE, 1,new OnhttpOverCallBack() {
				
				@Override
				public void onResult(Object obj) {
					adapter = new SendListAdapter(getActivity(), listSendData);
					mListView.setAdapter(adapter);
					adapter.notifyDataSetChanged();
				}
			});
			mtvoverSign.setTextColor(0xffffffff);
			mtv3.setTextColor(0xffffffff);
			mtvAll.setTextColor(0xffacacac);
			mtvNoSign.setTextColor(0xffacacac);
			mtvAll.setBackgroundResource(R.drawable.click_recharge);
			mtvNoSign.setBackgroundResource(R.drawable.click_recharge);
			mlayOverSign.setBackgroundResource(R.drawable.select);
			break;
		default:
			break;
		}
	}
	/**
	 * Requests page pageNo for the given status and always ends by calling onResult, whether the
	 * reply succeeds, fails or cannot be parsed.
	 */
	private void selectArrivelist(int state,int pageNo, final OnhttpOverCallBack onResult){
		final List<SingleBean> target = listSendData;//本次请求的列表：切换或刷新后迟到的数据不加进新列表
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		// A cache expiry of 0 makes every GET go to the network, so refreshes never return cached
		// pages.
		httpUtils.configCurrentHttpCacheExpiry(0);
		String url = "https://api.example:8013/cdroom/orderQry/qryOrder?userNo="+ Utils.getUserNo(getActivity()) + "&channelId=CDROOM_ANDROID"+"&pageNo="+pageNo
				+"&pageSize="+pageSize+"&status="+state+"&billType=2&delay="+delay;
		LogUtils.d("访问地址"+url);
		httpUtils.configCurrentHttpCacheExpiry(0);
		params.addHeader("version", Utils.getVersionName(getActivity()));
		httpUtils.send(HttpRequest.HttpMethod.GET, url, params,
				new RequestCallBack() {
					@Override
					public void onSuccess(ResponseInfo responseInfo) {

						String result = responseInfo.result.toString();
						LogUtils.d("成功返回"+result);
						try {
							JSONObject object = new JSONObject(result);
							String code = object.getString("code");
							SingleBean sing;
							if ("0".equals(code)) {
								JSONObject data = object.getJSONObject("data");
								JSONArray orderList = data.getJSONArray("orderList");
								String totalNum = data.getString("total");
								// Every successful reply overwrites the total, and load-more uses
								// it to compute the page count.
								COUNT_INT = Integer.parseInt(totalNum);
								// The current time is read once per reply, so every item's overdue
								// days are measured from the same instant.
								Date nowDate=new Date();
								for(int i=0;i<orderList.length();i++){
									JSONObject order = orderList.getJSONObject(i);
									sing=new SingleBean();
									sing.setBillNo(order.getString("billNo"));
									sing.setCompany(order.getString("expCompanyName"));
									sing.setDestTel(order.getString("sendTel"));
									sing.setCode(order.getString("orderId"));
									String crtDate = order.getString("crtDate");
									Date date = DateUtil.format(crtDate,DateUtil.DEFAULT_DATE_TIME_PATTERN);
									// The day gap DateUtil computes between now and crtDate is
									// stored as the item's overdue value.
									int bet = DateUtil.getDateDaySpace(nowDate,date);
									LogUtils.d("bet："+"  "+bet);
									sing.setOverdue(bet);
									sing.setIsSign(order.getInt("tspState"));
									sing.setIsNotice(1);
									target.add(sing);
								}
								LogUtils.d("总数:"+COUNT_INT);
								onResult.onResult(listSendData);
								// This is the same rounded-up page test as in onLoad, applied to
								// the fresh total, so the last page disables further loading.
								if (mMax == (COUNT_INT%10==0?COUNT_INT/10:COUNT_INT/10+1)) {
									mListView.setHasMoreData(false);
								}else {
									mListView.setHasMoreData(true);
								}
							} else {
								// On a non-zero code, a failed later page rolls back the increment
								// from onLoad; page 1 leaves mMax unchanged.
								if (pageNo > 1) {
									mMax--;
								}
								onResult.onResult(listSendData);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							onResult.onResult(listSendData);
							mListView.setHasMoreData(false);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						LogUtils.d(msg);
						ToastUtils.showToast(getActivity(), "连接超时，请检查网络环境");
						// A network failure rolls back mMax for later pages in the same way as a
						// non-zero code, so the page can be retried.
						if (pageNo > 1) {
							mMax--;
						}
						onResult.onResult(listSendData);
					}
				});
	
	}
}
