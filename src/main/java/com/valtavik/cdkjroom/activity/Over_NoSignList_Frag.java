/*
 * Shows a paged list of orders fetched from the qryOrder endpoint with status 1, with
 * pull-to-refresh, load-more, a check-all box and a batch action on checked orders.
 * selectArrivelist fetches one page of 10, fills the shared static list of SingleBean and hands it
 * to a callback that binds or refreshes ArriveListAdapter. mMax tracks the last page fetched and
 * COUNT_INT the server's total, and together they decide whether more pages exist. Because the
 * list, list view, adapter and counters are static, selectNoSign and updataView act on whatever
 * the latest instance set up, so onCreateView must have run first.
 */
package com.valtavik.cdkjroom.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.valtavik.cdkjroom.R;
import com.valtavik.cdkjroom.adapter.ArriveListAdapter;
import com.valtavik.cdkjroom.bean.OverDateData;
import com.valtavik.cdkjroom.bean.SingleBean;
import com.valtavik.cdkjroom.utils.DateUtil;
import com.valtavik.cdkjroom.utils.HttpInfoUtils;
import com.valtavik.cdkjroom.utils.LogUtils;
import com.valtavik.cdkjroom.utils.OnhttpOverCallBack;
import com.valtavik.cdkjroom.utils.OrderInfoUtils;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Over_NoSignList_Frag extends Fragment implements View.OnClickListener {

	private CheckBox mcheckAll;
	private TextView mtvBatchSend;
	/**
	 * Static so that the static selectNoSign can update the load-more state; it is only assigned
	 * in onCreateView.
	 */
	private static PullableListView mListView;
	private PullToRefreshLayout refreshview;
	/**
	 * Shared by every instance and by the static methods; page 1 replaces the list object, later
	 * pages append to it.
	 */
	private static ArrayList<SingleBean> list = new ArrayList<SingleBean>();
	private Context mContext;

	/**
	 * Number of the last page requested; it is rolled back by one when a later page fails.
	 */
	private static int mMax = 1;
	/**
	 * Total order count reported by the server, used to work out the page count.
	 */
	private static int COUNT_INT = 0;
	/**
	 * Sent as the status query parameter.
	 */
	private int STATE = 1;
	private int pageSize = 10;

	/**
	 * Built only once a fetch result arrives, so it is null until then.
	 */
	private static ArriveListAdapter adapter = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.frag_over_date_sign_list, null);
		mtvBatchSend = (TextView) v.findViewById(R.id.SaveOverSignbatchSend);
		refreshview = (PullToRefreshLayout) v
				.findViewById(R.id.SaveOverSignRefresh_view);
		mListView = (PullableListView) v.findViewById(R.id.SaveOverSignListView);
		mcheckAll = (CheckBox) v.findViewById(R.id.SaveOverSignCheckAll);

		event();

		// The static counter survives earlier instances, so it is reset before the first page is
		// fetched.
		mMax = 1;
		selectArrivelist(STATE, mMax, new OnhttpOverCallBack() {

			@Override
			public void onResult(Object obj) {
				// A new adapter is built because page 1 replaces the list object.
				adapter = new ArriveListAdapter(mtvBatchSend, list,
						getActivity());
				mListView.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				mListView.finishLoading();
			}
		});
		return v;
	}

	private void event() {
		mcheckAll.setOnClickListener(this);
		mtvBatchSend.setOnClickListener(this);

		mcheckAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Passes isChecked for the whole list to OrderInfoUtils, then rebuilds the adapter
				// and recounts the batch-send label.
				OrderInfoUtils.setOrderAllCheke(list, isChecked);
				adapter = new ArriveListAdapter(mtvBatchSend, list,
						getActivity());
				mListView.setAdapter(adapter);
				OrderInfoUtils.count(mtvBatchSend, list);
			}
		});

		refreshview.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
				// Waits one second before reloading; refreshFinish(0) runs right after the request
				// is sent, not when its result arrives.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						// Cleared up front so the page-1 result starts from an empty list.
						list = new ArrayList<SingleBean>();
						selectArrivelist(STATE, 1, new OnhttpOverCallBack() {
							@Override
							public void onResult(Object obj) {
								// The result was page 1, so the page counter restarts there.
								mMax = 1;
								adapter = new ArriveListAdapter(mtvBatchSend,
										list, getActivity());
								mListView.setAdapter(adapter);
								adapter.notifyDataSetChanged();
								mListView.setHasMoreData(true);
								mListView.finishLoading();
							}
						});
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
						// Stop when the current page is the last page (10 items per page)
						if (mMax == (COUNT_INT % 10 == 0 ? COUNT_INT / 10
								: (COUNT_INT / 10 + 1))) {
							mListView.setHasMoreData(false);
						} else {
							// Incremented before the request; selectArrivelist decrements it again
							// if the page fails.
							mMax++;
							selectArrivelist(STATE, mMax,
									new OnhttpOverCallBack() {

										@Override
										public void onResult(Object obj) {

											// Later pages append to the same list, so notifying
											// the existing adapter is enough.
											if (adapter != null) {
												adapter.notifyDataSetChanged();
											}
											mListView.finishLoading();
										}
									});
						}
					}
				}, 1000);
			}
		});
	}

	/**
	 * Sends a GET for one page with caching off and the app version as a header. On code "0" it
	 * parses each order into a SingleBean, calls onResult with the list and sets the load-more
	 * flag. Other codes and network failures call finishLoading without onResult and undo the mMax
	 * increment for pages above 1.
	 */
	private void selectArrivelist(int state, final int pageNo,
			final OnhttpOverCallBack onResult) {
		HttpUtils h = new HttpUtils();
		h.configCurrentHttpCacheExpiry(0);
		RequestParams p = new RequestParams();
		String url = "https://www.orders.example:8013/cdroom/orderQry/qryOrder?userNo="
				+ Utils.getUserNo(getActivity())
				+ "&channelId=CDROOM_ANDROID&pageNo=" + pageNo + "&pageSize="
				+ pageSize + "&status=" + state + "&billType=1&delay=3";

		LogUtils.d("访问地址" + url);
		p.addHeader("version", Utils.getVersionName(getActivity()));

		h.send(HttpRequest.HttpMethod.GET, url, p, new RequestCallBack() {

			@Override
			public void onSuccess(ResponseInfo responseInfo) {
				final String result = responseInfo.result.toString();
				LogUtils.d("成功返回" + result);

				if (pageNo == 1) {
					list = new ArrayList<SingleBean>();
				}

				try {
					JSONObject object = new JSONObject(result);
					if ("0".equals(object.getString("code"))) {
						JSONObject obj = object.getJSONObject("data");
						JSONArray array = obj.getJSONArray("orderList");
						// A short page turns off load-more, but the page-count check at the end of
						// this branch sets the flag again either way.
						if (array.length() < 10) {
							mListView.setHasMoreData(false);

						}
						String totalNum = obj.getString("total");
						// Throws NumberFormatException if total is not an integer; only
						// JSONException is caught below.
						COUNT_INT = Integer.parseInt(totalNum);
						// Taken once so every order in the page is measured against the same
						// moment.
						Date nowDate = new Date();

						for (int i = 0; i < array.length(); i++) {
							JSONObject ob = array.getJSONObject(i);
							SingleBean bean = new SingleBean();
							bean.setBillNo(ob.getString("billNo"));
							bean.setDestTel(ob.getString("destTel"));
							bean.setOrderId(ob.getString("orderId"));
							bean.setCompany(ob.getString("expCompanyName"));
							bean.setCommission(ob.getDouble("advFee"));
							String crtDate = ob.getString("crtDate");
							// Only destCont and destAddr are optional; a missing required field
							// throws JSONException and goes to the catch.
							bean.setDestCont(ob.has("destCont") ? ob
									.getString("destCont") : null);
							bean.setDestAddr(ob.has("destAddr") ? ob
									.getString("destAddr") : null);
							bean.setDate(crtDate);

							Date date = DateUtil.format(crtDate,
									DateUtil.DEFAULT_DATE_TIME_PATTERN);

							// Days between now and the creation time parsed with
							// DEFAULT_DATE_TIME_PATTERN, stored as the order's overdue value.
							int bet = DateUtil.getDateDaySpace(nowDate, date);
							LogUtils.d("bet：  " + bet);
							bean.setOverdue(bet);

							bean.setIsSign(ob.getInt("tspState"));
							bean.setIsNotice(ob.getInt("smsFlag"));
							list.add(bean);
						}
						onResult.onResult(list);

						if (mMax == (COUNT_INT % 10 == 0 ? COUNT_INT / 10
								: (COUNT_INT / 10 + 1))) {
							mListView.setHasMoreData(false);
						} else {
							mListView.setHasMoreData(true);
						}
					} else {
						// Undoes the increment made by the load listener, so the same page is
						// requested again on the next load.
						if (pageNo > 1) {
							mMax--;
						}
						mListView.finishLoading();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// The orders parsed before the error are still delivered, and load-more is
					// turned off.
					onResult.onResult(list);
					mListView.setHasMoreData(false);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				LogUtils.d(msg);
				if (pageNo > 1) {
					mMax--;
				}
				mListView.finishLoading();
			}
		});
	}

	/**
	 * Always fetches page 1 and sends the version as a query parameter instead of a header. It
	 * writes into the shared list, COUNT_INT and list view, and compares mMax rather than pageNo
	 * when setting load-more. Non-zero codes and failures produce no callback and leave mMax
	 * unchanged.
	 */
	public static void selectNoSign(final Context context, final int pageNo,
			final OnhttpOverCallBack onResult) {
		HttpUtils h = new HttpUtils();
		h.configCurrentHttpCacheExpiry(0);
		RequestParams p = new RequestParams();

		String url = "https://www.orders.example:8013/cdroom/orderQry/qryOrder?userNo="
				+ Utils.getUserNo(context)
				+ "&channelId=CDROOM_ANDROID&pageNo=1&pageSize=10&status=1&billType=1&delay=3&version="
				+ Utils.getVersionName(context);

		LogUtils.d("访问地址" + url);

		h.send(HttpRequest.HttpMethod.GET, url, p, new RequestCallBack() {

			@Override
			public void onSuccess(ResponseInfo responseInfo) {
				final String result = responseInfo.result.toString();
				LogUtils.d("成功返回" + result);

				// Callers passing a pageNo other than 1 append page 1 again to the current list.
				if (pageNo == 1) {
					list = new ArrayList<SingleBean>();
				}

				try {
					JSONObject object = new JSONObject(result);
					if ("0".equals(object.getString("code"))) {
						JSONObject obj = object.getJSONObject("data");
						JSONArray array = obj.getJSONArray("orderList");
						if (array.length() < 10) {
							mListView.setHasMoreData(false);

						}
						String totalNum = obj.getString("total");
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

							String crtDate = ob.getString("crtDate");

							bean.setDestCont(ob.has("destCont") ? ob
									.getString("destCont") : null);
							bean.setDestAddr(ob.has("destAddr") ? ob
									.getString("destAddr") : null);
							bean.setDate(crtDate);

							Date date = DateUtil.format(crtDate,
									DateUtil.DEFAULT_DATE_TIME_PATTERN);

							int bet = DateUtil.getDateDaySpace(nowDate, date);
							LogUtils.d("bet：  " + bet);
							bean.setOverdue(bet);

							bean.setIsSign(ob.getInt("tspState"));
							bean.setIsNotice(ob.getInt("smsFlag"));
							list.add(bean);
						}
						onResult.onResult(list);

						if (mMax == (COUNT_INT % 10 == 0 ? COUNT_INT / 10
								: (COUNT_INT / 10 + 1))) {
							mListView.setHasMoreData(false);
						} else {
							mListView.setHasMoreData(true);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					onResult.onResult(list);
					mListView.setHasMoreData(false);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				LogUtils.d(msg);
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Only the batch-send view is handled here; check-all changes go through the
		// OnCheckedChangeListener set in event().
		switch (v.getId()) {
		case R.id.SaveOverSignbatchSend:
			batchSend();
			break;
		}
	}

	private void batchSend() {
		// Only the items OrderInfoUtils.getChekeData picks from list are sent; if none are picked,
		// a toast is shown.
		ArrayList<SingleBean> orderlist = OrderInfoUtils.getChekeData(list);
		if (orderlist.size() == 0) {
			ToastUtils.showToast(getActivity(), "当前没有数据");
		} else {
			ArrayList<OverDateData> orders = new ArrayList<OverDateData>();
			for (int i = 0; i < orderlist.size(); i++) {
				// Each request entry carries only the order id.
				OverDateData order = new OverDateData();
				order.setOrderId(orderlist.get(i).getOrderId());
				orders.add(order);
			}
			LogUtils.d("提交数据" + orders.toString());
			Utils.bechSendNoti(getActivity(), orders,
					new HttpInfoUtils.onHttpResult() {
						@Override
						public void onSucc(Object obj) {
							// After a successful send the list is reloaded from page 1, and the
							// batch-send count is recomputed from the new list.
							list = new ArrayList<SingleBean>();
							selectArrivelist(STATE, 1, new OnhttpOverCallBack() {
								@Override
								public void onResult(Object obj) {
									mMax = 1;
									adapter = new ArriveListAdapter(
											mtvBatchSend, list, getActivity());
									mListView.setAdapter(adapter);
									OrderInfoUtils.count(mtvBatchSend, list);
									adapter.notifyDataSetChanged();
								}
							});
						}

						// A failed send leaves the list and selection as they were.
						@Override
						public void onFail(String msg) {
						}
					});
		}
	}

	/**
	 * Requires adapter to be non-null, which holds only after the first fetch result has arrived.
	 */
	public static void updataView() {
		adapter.notifyDataSetChanged();
	}
}
