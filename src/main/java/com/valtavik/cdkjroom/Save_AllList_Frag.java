/*
 * Shows a paged, pull-to-refresh list of orders fetched from a server, lets the user check orders
 * and batch-send notices for the checked ones, and lets the user edit one order's contact name,
 * phone and address. Every load goes through an HTTP GET that parses the JSON reply into
 * SingleBean items in the shared list field, then calls back so the caller can bind or notify the
 * adapter. The fields mMax (highest page loaded) and COUNT_INT (server total) decide whether more
 * pages exist. The adapter is static and stays null until the first load's callback builds it, so
 * updataView must not run before that.
 */
package com.valtavik.cdkjroom;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.valtavik.cdkjroom.adapter.ArriveListAdapter;
import com.valtavik.cdkjroom.bean.OverDateData;
import com.valtavik.cdkjroom.bean.SingleBean;
import com.valtavik.cdkjroom.bean.UpDataBean;
import com.valtavik.cdkjroom.utils.DateUtil;
import com.valtavik.cdkjroom.utils.HttpInfoUtils;
import com.valtavik.cdkjroom.utils.JsonUtils;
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

public class Save_AllList_Frag extends Fragment implements View.OnClickListener{
	
	private static Context mContext;
	private PullableListView mListView;
	private TextView mtvBatchSend;
	/**
	 * Number of the highest page loaded so far; it starts at 1, is raised before each load-more
	 * request and lowered again when that request fails.
	 */
	private int mMax = 1;
	/**
	 * Total order count reported by the server, used to work out the number of the last page.
	 */
	private int COUNT_INT = 0;
	private PullToRefreshLayout refreshview;
	/**
	 * Static so the static updataView can reach it; null until a load callback assigns it.
	 */
	private static ArriveListAdapter adapter = null;
	/**
	 * All loaded orders; a page-1 load replaces this with a new list rather than clearing it, so
	 * adapters must be rebuilt to see the new one.
	 */
	private ArrayList<SingleBean> list = new ArrayList<SingleBean>();
	private int pageSize = 10;
	private CheckBox mcheckAll;
	private static Activity activity;
	/**
	 * Never assigned in this class, so requests send status 0, the same value
	 * selectArriveUpdatelist hard-codes.
	 */
	private int STATE;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.save_all_list_activity, null);
		mtvBatchSend = (TextView) v.findViewById(R.id.batchSendAll);
		refreshview = (PullToRefreshLayout) v.findViewById(R.id.SaveAllRefresh_view);
		mListView = (PullableListView) v.findViewById(R.id.SaveAllListView);
		mcheckAll = (CheckBox) v.findViewById(R.id.saveCheckAll);
		event();
		// Listeners are attached before the first load so the list can refresh and page as soon as
		// data arrives.
		selectAll();
		return v;
		
	}
	private void selectAll() {
		// The adapter is built inside the callback because a page-1 load replaces list, and an
		// adapter made earlier would hold the old list.
		selectArrivelist(STATE, mMax, new OnhttpOverCallBack() {
			public void onResult(Object obj) {
				adapter = new ArriveListAdapter(mtvBatchSend, list, getActivity());
				mListView.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				mListView.finishLoading();
			}
		});
	}
	private void event() {
		mcheckAll.setOnClickListener(this);
		mtvBatchSend.setOnClickListener(this);
		// Sets the check flag on every loaded order, then rebinds a fresh adapter and updates the
		// batch-send label from the checked count.
		mcheckAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton paramCompoundButton,
					boolean isCheked) {
				if (isCheked == true) {
					OrderInfoUtils.setOrderAllCheke(list, true);
				}
				else {
					OrderInfoUtils.setOrderAllCheke(list, false);
				}
				adapter = new ArriveListAdapter(mtvBatchSend, list, getActivity());
				mListView.setAdapter(adapter);
				OrderInfoUtils.count(mtvBatchSend, list);
			}
		});
		refreshview.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
			public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
				// Waits 1000 ms before reloading page 1.
				new Handler().postDelayed(new Runnable() {
					public void run() {
						list = new ArrayList<SingleBean>();
						selectArrivelist(STATE, 1, new OnhttpOverCallBack() {
							public void onResult(Object obj) {
								// Resetting mMax here happens before selectArrivelist's own
								// page-count check runs, so that check compares against page 1.
								mMax = 1;
								adapter = new ArriveListAdapter(mtvBatchSend, list, getActivity());
								mListView.setAdapter(adapter);
								adapter.notifyDataSetChanged();
								mListView.setHasMoreData(true);
								mListView.finishLoading();
							}
						});
						// 千万别忘了告诉控件刷新完毕了哦！
						pullToRefreshLayout.refreshFinish(0);
					}
				}, 1000);

			}
		});
			mListView.setOnLoadListener(new PullableListView.OnLoadListener() {
				@Override
				public void onLoad(PullableListView pullableListView) {
					new Handler().postDelayed(new Runnable() {
						public void run() {
							
							// The page count is a ceiling division: with COUNT_INT 25 and pageSize
							// 10, 25 % 10 is 5, so there are 25/10+1 = 3 pages, and once mMax is 3
							// no further request is sent.
							if (mMax == ((COUNT_INT % pageSize == 0) ? COUNT_INT/pageSize : COUNT_INT/pageSize+1)	) {
								mListView.setHasMoreData(false);
							}else {
								// mMax is raised before the request; the failure paths in
								// selectArrivelist lower it again so a retry asks for the same
								// page.
								mMax++;
								selectArrivelist(STATE, mMax, new OnhttpOverCallBack() {
									public void onResult(Object obj) {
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
	 * 获取订单列表
	 * 
	 */
	private void selectArrivelist(int state, final int pageNo, final OnhttpOverCallBack onResult) {
		HttpUtils h = new HttpUtils();
		// A cache expiry of 0 keeps this GET from being answered from the library's response
		// cache.
		h.configCurrentHttpCacheExpiry(0);
		RequestParams p = new RequestParams();
		// The page number and the fixed page size of 10 select which slice of orders the server
		// returns.
		String url = "https://api.example:8013/cdroom/orderQry/qryOrder?userNo=" + Utils.getUserNo(getActivity())
				+ "&channelId=CDROOM_ANDROID&pageNo=" + pageNo	+ "&pageSize=" + pageSize
				+ "&status=" + state + "&billType=1&delay=0";
				
		LogUtils.d("访问地址" + url);
		p.addHeader("version", Utils.getVersionName(getActivity()));
		h.send(HttpRequest.HttpMethod.GET, url, p, new RequestCallBack() {
			@SuppressWarnings("deprecation")
			public void onSuccess(ResponseInfo responseInfo) {
				String result = responseInfo.result.toString();
				LogUtils.d("成功返回" + result);
				System.out.println("成功返回" + result);
				// A page-1 reply starts a new list; replies for later pages append to the current
				// one.
				if (pageNo == 1) {
					list = new ArrayList<SingleBean>();
				}
				try {
					JSONObject object = new JSONObject(result);
					// A code of "0" means success; any other code goes to the branch that rolls
					// back mMax.
					if ("0".equals(object.getString("code"))) {
						JSONObject obj = object.getJSONObject("data");
						JSONArray array = obj.getJSONArray("orderList");
						
						// A short page clears the more-data flag early; the page-count check below
						// sets it again either way.
						if (array.length()<pageSize) {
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
							
							// These two fields are optional in the reply and are stored as null
							// when absent.
							bean.setDestCont(ob.has("destCont")?ob.getString("destCont"):null);
							bean.setDestAddr(ob.has("destAddr")?ob.getString("destAddr"):null);
							String crtDate = ob.getString("crtDate");
							bean.setDate(crtDate);
							Date date = DateUtil.format(crtDate, DateUtil.DEFAULT_DATE_TIME_PATTERN);
							// The day span between now and the order's creation time is stored as
							// its overdue value.
							int bet = DateUtil.getDateDaySpace(nowDate, date);
							LogUtils.d("bet：  " + bet);
							bean.setOverdue(bet);// 下单的天数
							bean.setIsSign(ob.getInt("tspState"));
							bean.setIsNotice(ob.getInt("smsFlag"));
							list.add(bean);
						}
						// The callback runs before the more-data flag is set, so the flag chosen
						// below is the final one.
						onResult.onResult(list);
						if (mMax == ((COUNT_INT % pageSize == 0) ? COUNT_INT/pageSize : COUNT_INT/pageSize+1)	) {
							mListView.setHasMoreData(false);
						}else {
							mListView.setHasMoreData(true);
						}
					}else {
						// For a later page, the rolled-back mMax makes the next load-more request
						// this same page again.
						if (pageNo > 1) {
							mMax--;
						}
						onResult.onResult(list);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					if (pageNo > 1) {
						mMax--;
					}
					onResult.onResult(list);
					mListView.setHasMoreData(false);
				}
			}
			// A network failure rolls back mMax but leaves the more-data flag unchanged.
			public void onFailure(HttpException error, String msg) {
				LogUtils.d(msg);
				if (pageNo > 1) {
					mMax--;
				}
				onResult.onResult(list);
			}
		});
	}
	public void onClick(View v) {
		// Only the batch-send view is handled here; check-all changes are handled by its
		// checked-change listener.
		switch (v.getId()) {
		case R.id.batchSendAll:
			batchSend();
			break;
		}
	}
	/**
	 * 批量发送小纸条
	 */
	private void batchSend() {
		// Returns the orders whose check flag is set.
		ArrayList<SingleBean> orderlist = OrderInfoUtils.getChekeData(list);
		if (orderlist.size() == 0) {
			ToastUtils.showToast(getActivity(), "当前没有数据");
		}else {
			// Each order sent carries only its order id.
			ArrayList<OverDateData> orders = new ArrayList<OverDateData>();
			for (int i = 0; i < orderlist.size(); i++) {
				OverDateData order = new OverDateData();
				order.setOrderId(orderlist.get(i).getOrderId());
				orders.add(order);
			}
			LogUtils.d("提交数据" + orders.toString());
			Utils.bechSendNoti(getActivity(), orders, new HttpInfoUtils.onHttpResult() {
				
				public void onSucc(Object obj) {
					// After a successful send, page 1 is reloaded from scratch, and the adapter
					// and checked count are rebuilt.
					list = new ArrayList<SingleBean>();
					
					selectArrivelist(STATE, 1, new OnhttpOverCallBack() {
						public void onResult(Object obj) {
							mMax = 1;
							adapter = new ArriveListAdapter(mtvBatchSend, list, getActivity());
							mListView.setAdapter(adapter);
							OrderInfoUtils.count(mtvBatchSend, list);
							adapter.notifyDataSetChanged();
						}
					});
				}
				
				public void onFail(String msg) {

				}
			});
			
		}
	}

	/**
	 * 刷新数据
	 */
	public static void updataView() {
		// Requires that a load callback has already assigned adapter, because it starts as null.
		adapter.notifyDataSetChanged();
	}
	/**
	 * Opens an edit dialog pre-filled from the order at position, which must be a valid index into
	 * list.
	 */
	public void updataData(final Context context, final int position) {
		final AlertDialog myDialog = new AlertDialog.Builder(context).create();
		EditText ev = new EditText(context);
		myDialog.setView(ev);
		myDialog.show();
		// The dialog must be shown before setContentView, and the fields are looked up in its
		// window after the layout is set.
		myDialog.getWindow().setContentView(R.layout.updata_info);
		Window window = myDialog.getWindow();
		final EditText edName = (EditText) window.findViewById(R.id.edUpdataName);
		final EditText edTel = (EditText) window.findViewById(R.id.edUpdataTel);
		final EditText edAaddr = (EditText) window.findViewById(R.id.edUpdataAddr);
		edName.setText(list.get(position).getDestCont());
		edTel.setText(list.get(position).getDestTel());
		edAaddr.setText(list.get(position).getDestAddr());
		myDialog.getWindow().findViewById(R.id.btUpdataCancel).setOnClickListener(
			new android.view.View.OnClickListener() {
				public void onClick(View v) {
					myDialog.dismiss();
				}
			});
		myDialog.getWindow().findViewById(R.id.btUpdataSubmit).setOnClickListener(
				new android.view.View.OnClickListener() {
					public void onClick(View v) {
						String name = edName.getText().toString();
						String tel = edTel.getText().toString();
						String addr = edAaddr.getText().toString();
						// Checks name, then phone, then address; the first failure shows a toast
						// and leaves the dialog open.
						if (TextUtils.isEmpty(name)) {
							ToastUtils.showToast(context, "姓名不能为空");
						}else if (!Utils.isMobileNO(tel)) {
							ToastUtils.showToast(context, "电话收入有误");
						}else if (TextUtils.isEmpty(addr)) {
							ToastUtils.showToast(context, "地址不能为空");
						}else {
							ArrayList<UpDataBean> listInfo = new ArrayList<UpDataBean>();
							UpDataBean bean = new UpDataBean();
							bean.setDestCont(name);
							bean.setDestTel(tel);
							bean.setDestAddr(addr);
							bean.setOrderId(list.get(position).getOrderId());
							listInfo.add(bean);
							// Sends a JSON array holding this one edited order.
							submit(context,JsonUtils.toJson(listInfo));
							myDialog.dismiss();
						}
					}
				});
	}
	/**
	 * Posts the edited order as form body fields; on code "0" it reloads page 1 and rebinds the
	 * adapter, and otherwise it shows the server's message.
	 */
	private void submit(final Context context,String listInfo){
		System.out.println("提交信息:"+listInfo);
		HttpUtils h = new HttpUtils();
		RequestParams p = new RequestParams();
		p.addBodyParameter("userNo", Utils.getUserNo(context));
		p.addBodyParameter("channelId", "CDROOM_ANDROID");
		p.addBodyParameter("orderList",listInfo);
		p.addHeader("version", Utils.getVersionName(context));
		h.send(HttpRequest.HttpMethod.POST,"https://api.example:8013/cdroom/order/updateOrderInfo", p, new RequestCallBack() {
			
			@Override
			public void onSuccess(ResponseInfo responseInfo) {
				String result = responseInfo.result.toString();
				System.out.println("返回信息"+result);
				try {
					JSONObject object = new JSONObject(result);
					if ("0".equals(object.getString("code"))) {
						
						selectArriveUpdatelist(context, 1, new OnhttpOverCallBack() {
							public void onResult(Object obj) {
								// Paging restarts from page 1, so mMax is reset before the
								// more-data check in selectArriveUpdatelist.
								mMax = 1;
								adapter = new ArriveListAdapter(mtvBatchSend, list, context);
								mListView.setAdapter(adapter);
								adapter.notifyDataSetChanged();
								mListView.finishLoading();
							}
						});
						
					}else {
						ToastUtils.showToast(context, object.getString("message"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				ToastUtils.showToast(context, "连接超时，请检查网络环境");
			}
		});
	}
	/**
	 * Parses replies the same way as selectArrivelist, but always requests page 1 with status 0
	 * and never touches mMax. It skips the callback when the code is not "0", and on failure it
	 * only logs.
	 */
	private void selectArriveUpdatelist(final Context context,final int pageNo, final OnhttpOverCallBack onResult) {
		HttpUtils h = new HttpUtils();
		h.configCurrentHttpCacheExpiry(0);
		RequestParams p = new RequestParams();
		// The pageNo argument is not used in the URL; it only decides whether the list is
		// replaced.
		String url = "https://api.example:8013/cdroom/orderQry/qryOrder?userNo=" + Utils.getUserNo(context)
				+ "&channelId=CDROOM_ANDROID&pageNo=" + 1	+ "&pageSize=" + pageSize
				+ "&status=" + 0 + "&billType=1&delay=0";
				
		LogUtils.d("访问地址" + url);
		p.addHeader("version", Utils.getVersionName(context));
		h.send(HttpRequest.HttpMethod.GET, url, p, new RequestCallBack() {
			@SuppressWarnings("deprecation")
			public void onSuccess(ResponseInfo responseInfo) {
				String result = responseInfo.result.toString();
				LogUtils.d("成功返回" + result);
				System.out.println("成功返回" + result);
				if (pageNo == 1) {
					list = new ArrayList<SingleBean>();
				}
				try {
					JSONObject object = new JSONObject(result);
					if ("0".equals(object.getString("code"))) {
						JSONObject obj = object.getJSONObject("data");
						JSONArray array = obj.getJSONArray("orderList");
						
						if (array.length()<pageSize) {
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
							
							bean.setDestCont(ob.has("destCont")?ob.getString("destCont"):null);
							bean.setDestAddr(ob.has("destAddr")?ob.getString("destAddr"):null);
							String crtDate = ob.getString("crtDate");
							bean.setDate(crtDate);
							Date date = DateUtil.format(crtDate, DateUtil.DEFAULT_DATE_TIME_PATTERN);
							int bet = DateUtil.getDateDaySpace(nowDate, date);
							LogUtils.d("bet：  " + bet);
							bean.setOverdue(bet);// 下单的天数
							bean.setIsSign(ob.getInt("tspState"));
							bean.setIsNotice(ob.getInt("smsFlag"));
							list.add(bean);
						}
						onResult.onResult(list);
						// Uses the mMax value already reset to 1 by the callback that ran just
						// above.
						if (mMax == ((COUNT_INT % pageSize == 0) ? COUNT_INT /pageSize : COUNT_INT /pageSize+1)	) {
							mListView.setHasMoreData(false);
						}else {
							mListView.setHasMoreData(true);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					onResult.onResult(list);
					mListView.setHasMoreData(false);
				}
			}
			public void onFailure(HttpException error, String msg) {
				LogUtils.d(msg);
			}
		});
	}
}
