/*
 * Shows a paged, pull-to-refresh list of send orders fetched from a remote order-query service,
 * with three tabs that pick the status and delay filters. Tab clicks, onResume, pull-down refresh
 * and pull-up load all set the shared page counter mMax, and read or set STATE and delay, before
 * calling selectArrivelist. That method sends a GET, parses the JSON on the UI thread into
 * listSendData, updates the has-more flag and the empty view, then runs a callback that rebinds or
 * refreshes the adapter. initView must run before event, because event attaches listeners to the
 * views initView looks up and uses the loading dialog it creates.
 */
package com.valtavik.cdkjroom.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.valtavik.cdkjroom.R;
import com.valtavik.cdkjroom.adapter.SendListAdapter;
import com.valtavik.cdkjroom.bean.BaseAct;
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

public class Custom_Send_listActivity extends BaseAct implements
		OnClickListener {

	private ImageView imageView;
	/**
	 * Width in pixels of the tab cursor bitmap, used with offset to size each step of the cursor
	 * animation.
	 */
	private int bmpW;
	private int offset = 0;
	private int currIndex = 0;
	/**
	 * Number of tabs; it divides the screen width both for the cursor width and for the cursor's
	 * step distance.
	 */
	private int TABLE_NUM = 3;
	private RadioButton mRb1, mRb2;
	private LinearLayout mRb3;
	private TextView tv_3_1, tv_3_2;
	private Button mBtAdd;
	public static double width;
	public static int sendCodeWith;

	private PullableListView mListView;
	private PullToRefreshLayout refreshview;
	/**
	 * Status filter sent as the status parameter: 0 for the first tab, 1 for the second and third
	 * tabs.
	 */
	private int STATE = 0;
	/**
	 * Total record count reported by the server, compared with the loaded list size to decide
	 * whether more pages exist.
	 */
	private int COUNT_INT=0;
	private View viewEmpty;
	private List<SingleBean> listSendData = new ArrayList<>();
	private Dialog loadingDialog;
	private SendListAdapter adapter;
	/**
	 * Current page number, reset to 1 on resume, refresh and tab change, and incremented by
	 * pull-up load.
	 */
	private int mMax = 1;
	/**
	 * Delay filter sent with each query: 3 only for the third tab, otherwise 0.
	 */
	private int delay = 0;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_customer_send_list);
		initView();
		event();
	}

	private void initView() {

		findViewById(R.id.title_back).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {

						finish();
					}
				});

		((TextView) findViewById(R.id.title_text)).setText("寄件列表");

		imageView = (ImageView) findViewById(R.id.cursorSendList);
		bmpW = BitmapFactory.decodeResource(getResources(), R.drawable.ch_tab_low)
				.getWidth();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;

		ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
		// Each tab cell is a third of the screen, e.g. 1080 px gives a 360 px cursor width.
		layoutParams.width = (screenW) / TABLE_NUM;
		imageView.setLayoutParams(layoutParams);

		// Centers the bitmap inside its cell; with screenW 1080 and bmpW 120 this gives (360 -
		// 120) / 3 = 80.
		offset = ((screenW / TABLE_NUM) - bmpW) / TABLE_NUM;
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		imageView.setImageMatrix(matrix);

		mRb1 = (RadioButton) findViewById(R.id.btn_SendList1);
		mRb2 = (RadioButton) findViewById(R.id.btn_SendList2);
		mRb3 = (LinearLayout) findViewById(R.id.btn_SendList3);
		tv_3_1 = (TextView) findViewById(R.id.btn_SendList3_1);
		tv_3_2 = (TextView) findViewById(R.id.btn_SendList3_2);

		mBtAdd = (Button) findViewById(R.id.btCustomAddSend);
		viewEmpty = findViewById(R.id.view_empty);
		refreshview = (PullToRefreshLayout) findViewById(R.id.SendRefresh_view);
		mListView = (PullableListView) findViewById(R.id.SendListView);

		if (loadingDialog == null) {
			loadingDialog = Utils.showLoading(this);
		} else {
			loadingDialog.show();
		}
		// The adapter is bound to the initial empty list so the list view has an adapter before
		// the first response arrives.
		adapter = new SendListAdapter(this, listSendData);
		mListView.setAdapter(adapter);
		mMax = 1;
		delay = 0;
		STATE = 0;
		
		//0.85倍屏幕宽度
		 WindowManager wm = this.getWindowManager();
		 // Static sizes derived from the display width, e.g. 1080 px gives 918.0 and 432.
		 width = wm.getDefaultDisplay().getWidth()*0.85;

		 sendCodeWith = (int) (wm.getDefaultDisplay().getWidth()*0.4);
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		mMax = 1;
		// Reloads page 1 with the current tab's filters every time the screen returns to the
		// foreground, including after User_Send_Activity closes.
		selectData(STATE, mMax, delay);
	}
	
	private void selectData(int status,int pageNo,int delay){
		selectArrivelist(status, pageNo, delay, new OnhttpOverCallBack(){

			@Override
			public void onResult(Object obj) {

				// A page-1 response replaces listSendData with a new list object, so a new adapter
				// is built to point at it; notifying the old adapter would leave it showing the
				// old list.
				adapter = new SendListAdapter(Custom_Send_listActivity.this, listSendData);
				mListView.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				mListView.finishLoading();
		
			}
		});
	}
	
	private void event() {
		mRb1.setOnClickListener(new MyOnClickListener(0));
		mRb2.setOnClickListener(new MyOnClickListener(1));
		mRb3.setOnClickListener(new MyOnClickListener(2));
		mBtAdd.setOnClickListener(this);

		// 下拉刷新
		refreshview.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
				// 加载操作
				new Handler().post(new Runnable() {
					@Override
					public void run() {
						
						// Refresh always restarts from page 1 and re-enables paging, since the
						// request replaces the list.
						mMax = 1;
						loadingDialog.dismiss();
						selectArrivelist(STATE, mMax, delay, new OnhttpOverCallBack() {

							@Override
							public void onResult(Object obj) {
								
								adapter = new SendListAdapter(
										Custom_Send_listActivity.this, listSendData);
								mListView.setAdapter(adapter);
								adapter.notifyDataSetChanged();
								mListView.setHasMoreData(true);
								mListView.finishLoading();

							}
						});

					}
				});
			}
		});

		mListView.setOnLoadListener(new PullableListView.OnLoadListener() { // 上拉加载

			@Override
			public void onLoad(final PullableListView pullableListView) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The page counter is advanced before the request; page numbers above 1
						// append to the same list object, so notifying the existing adapter is
						// enough here.
						mMax++;
						loadingDialog.dismiss();
						selectArrivelist(STATE, mMax, delay, new OnhttpOverCallBack() {

							@Override
							public void onResult(Object obj) {
								

								if (adapter != null) {
									adapter.notifyDataSetChanged();

								}
								mListView.finishLoading();
							}

						});
					}
				});
			}
		});

	}

	/**
	 * 点击切换标签
	 */
	private class MyOnClickListener implements OnClickListener {
		private int index;

		public MyOnClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			// The cursor animates to the clicked tab before the filters are changed and page 1 is
			// requested.
			imgGo(index);
			switch (index) {
			case 0:
				STATE = 0;
				delay = 0;
				mMax=1;
				setTextColor(0);
				selectData(STATE, mMax, delay);
				break;

			case 1:
				STATE = 1;
				delay = 0;
				mMax=1;
				setTextColor(1);
				selectData(STATE, mMax, delay);
				break;
			case 2:
				// The third tab shares status 1 with the second tab and differs only by delay 3.
				STATE = 1;
				delay = 3;
				mMax=1;

				setTextColor(2);
				selectData(STATE, mMax, delay);
				break;

			default:
				break;
			}
		}
	}

	private void imgGo(int id) {
		// One tab step: with offset 80 and bmpW 120, one is 80 * 3 + 120 = 360, so moving from tab
		// 0 to tab 2 translates from 0 to 720 px.
		int one = offset * TABLE_NUM + bmpW;
		Animation animation = new TranslateAnimation(currIndex * one, id * one,
				0, 0);
		currIndex = id;
		// Fill-after keeps the cursor at the end position; currIndex is updated first so the next
		// animation starts from this tab.
		animation.setFillAfter(true);
		animation.setDuration(300);
		imageView.startAnimation(animation);
	}

	/**
	 * 设置标签字体颜色
	 */
	private void setTextColor(int index) {

		// All tab labels are reset to their default colors first, so only the selected tab keeps
		// the highlight color.
		mRb1.setTextColor(Color.parseColor("#323232"));
		mRb2.setTextColor(Color.parseColor("#323232"));
		tv_3_1.setTextColor(Color.parseColor("#323232"));
		tv_3_2.setTextColor(Color.parseColor("#b4b4b4"));
		switch (index) {
		case 0:
			mRb1.setTextColor(Color.parseColor("#0475dc"));
			break;
		case 1:
			mRb2.setTextColor(Color.parseColor("#0475dc"));
			break;
		case 2:
			tv_3_1.setTextColor(Color.parseColor("#0475dc"));
			tv_3_2.setTextColor(Color.parseColor("#0475dc"));
			break;

		default:
			break;
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btCustomAddSend:
			startActivity(new Intent(this, User_Send_Activity.class));
			break;

		default:
			break;
		}

	}

	/**
	 * 查询寄件列表
	 */
	private void selectArrivelist(final int status, final int pageNo, final int delay, final OnhttpOverCallBack onResult) {
		// Timeout of 10000 ms; the cache expiry of 3000 ms applies to this GET, so identical
		// queries repeated within that time may be answered from the cache.
		HttpUtils http = new HttpUtils(10000);
		RequestParams params = new RequestParams();
		http.configCurrentHttpCacheExpiry(3000);

		params.addQueryStringParameter("userNo", Utils.getUserNo(this));
		params.addQueryStringParameter("channelId", "CDROOM_ANDROID");
		params.addQueryStringParameter("pageNo", pageNo + "");
		// Pages hold 10 records; billType 2 selects send orders.
		params.addQueryStringParameter("pageSize", "10");
		params.addQueryStringParameter("delay", delay + "");
		params.addQueryStringParameter("billType", "2");// 寄件列表为2
		params.addQueryStringParameter("status", status + "");
		
		params.addHeader("version", Utils.getVersionName(this));

		http.send(HttpRequest.HttpMethod.GET,
				"https://api.courier.example:8013/cdroom/orderQry/qryOrder", params, new RequestCallBack() {

			@Override
			public void onSuccess(ResponseInfo responseInfo) {
				final String result = responseInfo.result.toString();
				LogUtils.d("成功返回" + result);
				System.out.println("返回数据:" + result);
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						loadingDialog.dismiss();
						mListView.finishLoading();
						refreshview.refreshFinish(0);
						// Page 1 starts a fresh list; later pages append to the existing one.
						if (pageNo == 1) {
							listSendData = new ArrayList<>();
						}

						try {
							JSONObject object = new JSONObject(result);

							// Code "0" marks success; any other code shows the server's message
							// field and stops paging.
							if ("0".equals(object.getString("code"))) {

								JSONObject obj = object.getJSONObject("data");

								JSONArray array = obj
										.getJSONArray("orderList");
								
								String totalNum=obj.getString("total");
								
								// Total count of matching records, e.g. total 23 stays has-more
								// after 10 and 20 loaded and turns it off at 23.
								COUNT_INT=Integer.parseInt(totalNum);
								
								// One reference time is taken per response, so every record's
								// overdue days are measured against the same moment.
								Date nowDate=new Date();
								for (int i = 0; i < array.length(); i++) {
									JSONObject ob = array.getJSONObject(i);
									SingleBean bean = new SingleBean();

									bean.setBillNo(ob.getString("billNo"));
									bean.setCompany(ob
											.getString("expCompanyName"));
									bean.setDestTel(ob.getString("sendTel"));
									bean.setCode(ob.getString("orderId"));
									//计算超时天数
									String crtDate=ob.getString("crtDate");
									bean.setDate(crtDate);
									Date date=DateUtil.format(crtDate, DateUtil.DEFAULT_DATE_TIME_PATTERN);
									// Day difference between now and the record's creation time,
									// parsed with the default date-time pattern, stored as the
									// overdue value.
									int bet = DateUtil.getDateDaySpace(nowDate,date);
									LogUtils.d("bet：  "+bet);
									bean.setOverdue(bet);
									bean.setIsSign(ob.getInt("tspState"));
									bean.setIsNotice(1);

									listSendData.add(bean);
								}
								if (listSendData.size()>=COUNT_INT) {
									//没有更多数据
									mListView.setHasMoreData(false);
								}else{
									mListView.setHasMoreData(true);
								}
								// The callback runs before the empty-state check, so the adapter
								// is rebound before the empty view is shown or hidden.
								onResult.onResult(listSendData);
								
								if (listSendData.isEmpty()) {
									mListView.hindStateTextView();
									//没有数据显示内容
									viewEmpty.setVisibility(View.VISIBLE);
								} else {
									mListView.showStateTextView();
									viewEmpty.setVisibility(View.GONE);
								}

							} else {
								refreshview
										.refreshFinish(0);
								mListView.finishLoading();
								mListView.setHasMoreData(false);
								ToastUtils.showToast(Custom_Send_listActivity.this, object.getString("message"));
								
							}
						} catch (JSONException e) {
							// On a parse error the spinners have already been stopped above, but
							// the list and has-more flag keep whatever was set before the
							// exception.
							e.printStackTrace();

						}

					}
				});

			}
			@Override
			public void onFailure(HttpException error, String msg) {
				LogUtils.d(msg);
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						loadingDialog.dismiss();
						refreshview.refreshFinish(0);
						mListView.finishLoading();
						// Any network failure stops paging and shows a connection timeout message;
						// the page counter is left as it was.
						mListView.setHasMoreData(false);
						ToastUtils.showToast(Custom_Send_listActivity.this, "连接超时，请检查网络环境");
						
					}
				});
				
			}
		});
	}

}
