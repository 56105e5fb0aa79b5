/*
 * Shows a paged, pull-to-refresh list of overdue parcels filtered by one of three tab types, and
 * lets the user phone a recipient or return a parcel. Tapping a tab slides a cursor under it,
 * recolors the tab labels and reloads page 1 of that type through selectOverDue, which fetches ten
 * rows per page and either replaces or appends to the shared list. The fields type, mMax and list
 * are shared by the tab listeners, the refresh and load-more callbacks and the return flow. A
 * successful return reloads page 1 of the current type.
 */
package com.valtavik.cdkjroom.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.valtavik.cdkjroom.R;
import com.valtavik.cdkjroom.bean.BaseAct;
import com.valtavik.cdkjroom.bean.Overdue;
import com.valtavik.cdkjroom.bean.SingleBean;
import com.valtavik.cdkjroom.utils.JsonUtils;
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
 * 超期件
 */
public class Overdue_Activity extends BaseAct implements View.OnClickListener{

	private RadioButton mRb1,mRb2,mRb3;
	private ImageView imageView;
	private ImageButton ibBack;
	private int offset = 0;//动画图片偏移量
	private int currIndex = 1;//当前页卡编号
	private int bmpW;//动画图片宽度
	private PullableListView mListview;
	private PullToRefreshLayout refreshview;
	/**
	 * Last requested page number, starting at 1; load-more increments it before the request, and a
	 * failed request for a later page rolls it back.
	 */
	private int mMax = 1;
	/**
	 * Rows shown so far; a page-1 response replaces this reference with a new list, so callers
	 * build a new adapter after page 1 but only notify after later pages.
	 */
	private List<Overdue> list = new ArrayList<>();
	private MyListAdt mAdapter;
	private View viewEmpty;
	//进度条
	private Dialog loadingDialog;
	//当前选中的查询类型 0 1 2
	private int type = 1;
	/**
	 * Total row count reported by the server, compared with list.size() to decide whether more
	 * pages exist.
	 */
	private int COUNT_INT = 0 ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.overdue_activity);

		initView();
		event();
		// Loads type 1 to match the middle tab that initView highlights.
		OverDueDate(1);
	}
	/**
	 * Resets to page 1; the callback builds a fresh adapter because selectOverDue has swapped in a
	 * new list object for page 1.
	 */
	private void OverDueDate(int type) {
		mMax = 1;
		selectOverDue(type, mMax, new OnhttpOverCallBack() {
			@Override
			public void onResult(Object obj) {
				mAdapter = new MyListAdt(list);
				mListview.setAdapter(mAdapter);
				mAdapter.notifyDataSetChanged();
			}
		});
	}


	private void initView() {
		//动画初始化
		imageView = (ImageView)findViewById(R.id.cursor);
		// Cursor image width, used with the screen width to compute the tab spacing.
		bmpW = BitmapFactory.decodeResource(getResources(), R.drawable.ch_tab_low).getWidth();
		//获取分辨率宽度
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;
		ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
		// The cursor view spans one third of the screen, one slot per tab.
		layoutParams.width = screenW / 3;
		imageView.setLayoutParams(layoutParams);
		// Margin that centers the image within its third, e.g. screenW 1080 and bmpW 60 give (360
		// - 60) / 3 = 100.
		offset = (screenW / 3 - bmpW) / 3;
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		imageView.setImageMatrix(matrix);

		mRb1 = (RadioButton) findViewById(R.id.Rb1);
		mRb2 = (RadioButton) findViewById(R.id.Rb2);
		mRb3 = (RadioButton) findViewById(R.id.Rb3);
		mRb1.setOnClickListener(new MyOnClickListener(0));
		mRb2.setOnClickListener(new MyOnClickListener(1));
		mRb3.setOnClickListener(new MyOnClickListener(2));
		// setTextColor takes a 1-based tab number while imgGo takes a 0-based index, so both calls
		// select the middle tab.
		setTextColor(2);
		// currIndex is already 1, so this animation starts and ends on the middle tab and
		// fillAfter leaves the cursor there.
		imgGo(1);
		findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView)findViewById(R.id.title_text)).setText("超期件");

		mListview = (PullableListView) findViewById(R.id.overdue_ListView);
		refreshview = (PullToRefreshLayout) findViewById(R.id.refresh_overdue_view);
		viewEmpty = findViewById(R.id.view_empty);
		mMax = 1;
		mAdapter = new MyListAdt(list);
		mListview.setAdapter(mAdapter);
		// The dialog comes from Utils.showLoading on first use; the response and refresh callbacks
		// dismiss it.
		if (loadingDialog == null) {
			loadingDialog = Utils.showLoading(this);
		}else {
			loadingDialog.show();
		}
	}
	private void imgGo(int index) {
		//每个页卡之间的位移量
		int one = offset * 3 +bmpW;
		// Starts from the old tab's position so the move continues from where fillAfter left the
		// cursor; currIndex is updated only after the start is taken.
		Animation animation = new TranslateAnimation(one * currIndex, one * index, 0, 0);
		currIndex = index;
		animation.setFillAfter(true);
		animation.setDuration(300);
		imageView.startAnimation(animation);
	}
	/**
	 * Maps tab index 0 to 2 directly to the query type, and to index + 1 for setTextColor.
	 */
	private class MyOnClickListener implements View.OnClickListener{
		private int index;
		public MyOnClickListener(int i) {
			index = i;
		}
		@Override
		public void onClick(View v) {
			imgGo(index);
			// Each tab sets the shared type used by later refresh and load-more requests, then
			// reloads page 1.
			switch (index) {
				case 0:
					type = 0;
					setTextColor(1);
					mMax = 1;
					OverDueDate(type);
					break;

				case 1:
					type = 1;
					setTextColor(2);
					mMax = 1;
					OverDueDate(type);
					break;

				case 2:
					type = 2;
					setTextColor(3);
					mMax = 1;
					OverDueDate(type);
					break;

				default:
					break;
			}
		}
	}
	/**
	 * Resets all three labels to the base color, then highlights the one at 1-based position i;
	 * any other value leaves none highlighted.
	 */
	private void setTextColor(int i) {
		mRb1.setTextColor(Color.parseColor("#323232"));
		mRb2.setTextColor(Color.parseColor("#323232"));
		mRb3.setTextColor(Color.parseColor("#323232"));
		switch (i) {
			case 1:
				mRb1.setTextColor(Color.parseColor("#0475dc"));
				break;
			case 2:
				mRb2.setTextColor(Color.parseColor("#0475dc"));
				break;
			case 3:
				mRb3.setTextColor(Color.parseColor("#0475dc"));
				break;
		default:
			break;
		}
	}

	private void event() {
		//刷新
		refreshview.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				// 下拉刷新操作
				new Handler().post(new Runnable() {
					@Override
					public void run() {
						loadingDialog.dismiss();
						mMax = 1;
						selectOverDue(type, mMax, new OnhttpOverCallBack() {
							@Override
							public void onResult(Object obj) {
								// A new adapter is needed because page 1 replaced the list
								// reference.
								mAdapter = new MyListAdt(list);
								mListview.setAdapter(mAdapter);
								mAdapter.notifyDataSetChanged();

								mListview.setHasMoreData(true);
								// 通知控件刷新完毕
								refreshview.refreshFinish(0);
							}
						});
					}
				});
			}
		});
		mListview.setOnLoadListener(new PullableListView.OnLoadListener() {
			@Override
			public void onLoad(PullableListView pullableListView) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						loadingDialog.dismiss();
						// The page number is advanced before the request; onFailure moves it back
						// so the next pull retries the same page.
						mMax++;
						selectOverDue(type, mMax, new OnhttpOverCallBack() {
							@Override
							public void onResult(Object obj) {

								if (mAdapter != null) {
									// Later pages are appended to the same list object the adapter
									// holds, so a notify is enough.
									mAdapter.notifyDataSetChanged();
								}
								mListview.finishLoading();
							}
						});
					}
				});
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

			default:
				break;
		}
	}

	/**
	 * Sends a GET with the user number, type, page number, a fixed page size of 10 and the channel
	 * id, plus a version header; UI work in both callbacks is moved to the main thread with
	 * runOnUiThread.
	 */
	private void selectOverDue(int type,final int pageNo,final OnhttpOverCallBack onResult) {
		HttpUtils h = new HttpUtils();
		// A cache expiry of 0 keeps each page request from being answered from the library's
		// cache.
		h.configCurrentHttpCacheExpiry(0);
		RequestParams p = new RequestParams();
		p.addQueryStringParameter("sendTel", Utils.getUserNo(this));
		p.addQueryStringParameter("type", type + "");
		p.addQueryStringParameter("pageNo", pageNo + "");
		p.addQueryStringParameter("pageSize", "10");
		p.addQueryStringParameter("channelId", "CDROOM_ANDROID");
		p.addHeader("version", Utils.getVersionName(this));
		h.send(HttpRequest.HttpMethod.GET, "https://api.example:8013/cdroom/orderQry/qryNoRcvdList", p,
				new RequestCallBack() {
					@Override
					public void onFailure(HttpException arg0, String s) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								loadingDialog.dismiss();
								// Only load-more rolls the page back; page 1 stays at 1.
								if (pageNo > 1) {
									mMax--;
								}
								refreshview.refreshFinish(0);
								mListview.finishLoading();
								ToastUtils.showToast(Overdue_Activity.this, "连接超时，请检查网络环境");
							}
						});
					}

					@Override
					public void onSuccess(ResponseInfo response) {
						final String result = response.result.toString();
						System.out.println("成功返回" + result);
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								loadingDialog.dismiss();
								mListview.finishLoading();         //关闭控件的进度条
								refreshview.refreshFinish(0); //结束下拉刷新

								// Page 1 starts a fresh list; later pages append to the existing
								// one.
								if (pageNo == 1)list = new ArrayList<Overdue>();
								try {
									JSONObject object = new JSONObject(result);
									// Code "0" means success; otherwise the server message is
									// shown and loading stops with no more pages offered.
									if ("0".equals(object.getString("code"))) {
										JSONObject obj = object.getJSONObject("data");
										String totalNum = obj.getString("total");
										COUNT_INT = Integer.parseInt(totalNum);
										JSONArray array = obj.getJSONArray("orderList");
										if (array.length() == 0) {
											ToastUtils.showToast(Overdue_Activity.this, "没有查到数据");
										}
										for (int i = 0; i < array.length(); i++) {
											JSONObject ob = array.getJSONObject(i);
											Overdue bean = new Overdue();
											bean.setBillNo(ob.getString("billNo"));
											bean.setCompany(ob.getString("expCompanyName"));
											bean.setDate(ob.getString("crtDate"));
											bean.setDesCount(ob.getString("destCont"));
											// Joins destAddr, a space, then stockAddress and stock
											// with no separator between them.
											bean.setAddr(ob.getString("destAddr") + " " + ob.getString("stockAddress") + ob.getString("stock"));
											bean.setDestTel(ob.getString("destTel"));
											bean.setOrderId(ob.getString("orderId"));
											bean.setArtNo(ob.getString("artNo"));
											bean.setOrderType(ob.getString("orderType"));

											list.add(bean);
										}
										// E.g. total 23: after page 1 the list holds 10, so more
										// is offered; after page 3 it holds 23 and paging stops.
										if (list.size() >= COUNT_INT) {
											mListview.setHasMoreData(false);
										} else {
											mListview.setHasMoreData(true);
										}
										// Called after the more-data flag is set and before the
										// empty view is toggled, so callers can attach or notify
										// the adapter.
										onResult.onResult(list);

										if(list.isEmpty()){
											mListview.hindStateTextView();
											viewEmpty.setVisibility(View.VISIBLE);
										}else{
											mListview.showStateTextView();
											viewEmpty.setVisibility(View.GONE);
										}
									} else {
										ToastUtils.showToast(Overdue_Activity.this, object.getString("message"));
										refreshview.refreshFinish(0); //结束下拉刷新
										mListview.finishLoading();
										mListview.setHasMoreData(false);
									}
								} catch (JSONException e) {
									// A missing key in any row throws before the loop ends, so the
									// remaining rows, the more-data flag and onResult are all
									// skipped.
									e.printStackTrace();
								}
							}
						});

					}
				});
	}

	/**
	 * Holds whatever list reference it was built with, so it sees appends but not a replaced list.
	 */
	private class MyListAdt extends BaseAdapter{
		private List<Overdue> data;

		public MyListAdt(List<Overdue> data) {
			this.data = data;
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a new row on every call and does not reuse convertView.
			View view = LayoutInflater.from(Overdue_Activity.this).inflate(R.layout.overdue_item,null);
			TextView billNo = (TextView) view.findViewById(R.id.tvOverdue_billNo);
			TextView destTel = (TextView) view.findViewById(R.id.tvOverdue_Tel);
			TextView date = (TextView) view.findViewById(R.id.tvOverdue_Date);
			TextView addr = (TextView) view.findViewById(R.id.tvOverdue_Addr);
			TextView getBack = (TextView) view.findViewById(R.id.tvOverdue_getBack);
			TextView name = (TextView) view.findViewById(R.id.tvOverdue_Name);
			ImageButton ibCall = (ImageButton) view.findViewById(R.id.IbOverdue_Tel);

			final Overdue bean = data.get(position);
			String bNo = bean.getBillNo();
			// Phone-type orders show company plus art number; others show company plus the last
			// four characters of the bill number, e.g. "A0012345" gives "2345".
			if ("tel".equals(bean.getOrderType())) {
				billNo.setText(bean.getCompany() + bean.getArtNo());
			}else {
				billNo.setText(bean.getCompany() + bNo.substring(bNo.length() -4, bNo.length()));
			}
			date.setText("到件时间:"+ bean.getDate());
			destTel.setText(bean.getDestTel());
			addr.setText(bean.getAddr());
			name.setText(bean.getDesCount());
			//拨打电话
			ibCall.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent("android.intent.action.CALL",
							Uri.parse("tel:" + bean.getDestTel().trim()));
					// The call starts only if CALL_PHONE is already granted; otherwise the tap
					// does nothing.
					if ( ActivityCompat.checkSelfPermission(Overdue_Activity.this,
							Manifest.permission.CALL_PHONE)== PackageManager.PERMISSION_GRANTED) {
						startActivity(intent);
					}
				}
			});
			//退回
			getBack.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Returns the parcel bound to this row, captured as the final bean.
					getBack(bean.getBillNo(), bean.getOrderId());
				}
			});
			return view;
		}
	}

	//退回
	private void getBack(String  billNo , String orderId){
		// Wraps a single parcel in a list, serialized as JSON into the orderList body field, with
		// the overdue remark and empty exception info.
		List<SingleBean> mBackList = new ArrayList<>();
		SingleBean bean = new SingleBean();
		bean.setBillNo(billNo);
		bean.setOrderId(orderId);
		bean.setRemark("超期");
		bean.setExceptInfo("");
		mBackList.add(bean);
		System.out.println("退回信息:"+ JsonUtils.toJson(mBackList));
		HttpUtils httpUtils = new HttpUtils();
		RequestParams p = new RequestParams();
		p.addBodyParameter("userNo", Utils.getUserNo(Overdue_Activity.this));
		p.addBodyParameter("channelId", "CDROOM_ANDROID");
		p.addBodyParameter("orderList", JsonUtils.toJson(mBackList));
		p.addHeader("version", Utils.getVersionName(this));
		// On code "0" the list is reloaded from page 1 of the current type; other codes show the
		// errorMsg field, a different key than the list query reads.
		httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.example:8013/cdroom/order/returnPkg", p, new RequestCallBack() {
			@Override
			public void onFailure(HttpException error, String msg) {
				ToastUtils.showToast(Overdue_Activity.this, "连接超时，请检查网络环境");
			}

			@Override
			public void onSuccess(ResponseInfo responseInfo) {
				String result = responseInfo.result.toString();
				System.out.println(result);

				try {
					JSONObject object = new JSONObject(result);
					if ("0".equals(object.getString("code"))) {
						ToastUtils.showToast(Overdue_Activity.this, "成功取回");
						mMax = 1;
						OverDueDate(type);

					}else {
						ToastUtils.showToast(Overdue_Activity.this, object.getString("errorMsg"));

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses the loading dialog created in initView when the activity is destroyed.
		loadingDialog.dismiss();
	}
}
