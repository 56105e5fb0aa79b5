/*
 * A fragment that shows held parcels page by page from a remote order query, with three filter
 * tabs, pull-to-refresh, load-more and a select-all box. Each tab switch or refresh puts a new
 * empty list in the shared list field, resets the page counter and calls selectArrivelist. That
 * method appends parsed beans to the list it captured at call time, then runs a callback that
 * rebinds or notifies the adapter. The page counter mMax and the total COUNT_INT, both updated
 * around the request, decide whether load-more stays enabled. Batch send builds an order list from
 * the loaded beans and logs it as JSON.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valtavik.cdkjroom.R;
import com.valtavik.cdkjroom.adapter.ArriveListAdapter;
import com.valtavik.cdkjroom.bean.Order;
import com.valtavik.cdkjroom.bean.SingleBean;
import com.valtavik.cdkjroom.utils.DateUtil;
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

/*
* 包裹暂存
* */
public class Save_List_Frag extends Fragment implements View.OnClickListener {

	private Context mContext;  //上下文
	private  TextView mtvAll;
	private  TextView mtvNoSign;
	private  LinearLayout mlayOverSign;
	private  TextView mtvoverSign;
	private  TextView mtv3;
	private TextView mtvBatchSend;  //批量发送。


	/**
	 * Starts at 1. Load-more increments it before requesting, and a failed or non-zero-code
	 * request for a page above 1 rolls it back.
	 */
	private int mMax=1;     //当前已加载的页数
	/**
	 * Overwritten from the response's "total" on every successful page and used to work out the
	 * last page number.
	 */
	private int COUNT_INT=0;    //发送过来总条数
	private int pageSize=10;    //一页的条数

	private PullToRefreshLayout refreshview;    //刷新的控件

	private PullableListView mListView;     //列表

	/**
	 * STATE and delay go out as the status and delay query parameters. The tabs set them to 0/0
	 * (all), 1/0 (not signed) and 1/3 (overdue, not signed), and the first load uses the default
	 * 0/0.
	 */
	private int STATE;   //0 全部，1 未签收
	private int delay; //3 是超时未签收 0 未超时未签收
	private ArriveListAdapter adapter;  //适配器

	private CheckBox mcheckAll;     //全选

	/**
	 * Replaced rather than cleared on a tab switch or refresh, so a request still in flight keeps
	 * writing into the old instance it captured.
	 */
	private ArrayList<SingleBean> list=new ArrayList<>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mContext=getActivity();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.frag_save_list,null);
		mtvAll= (TextView) view.findViewById(R.id.tvAll);
		mtvNoSign= (TextView) view.findViewById(R.id.tvnoSign);
		mtvoverSign= (TextView) view.findViewById(R.id.tvOverSign);
		mtv3= (TextView) view.findViewById(R.id.tv3);
		mtvBatchSend= (TextView) view.findViewById(R.id.batchSend);

		mlayOverSign= (LinearLayout) view.findViewById(R.id.layOverSign);
		refreshview = (PullToRefreshLayout) view.findViewById(R.id.SaveRefresh_view);
		mListView = (PullableListView) view.findViewById(R.id.SaveListView);
		mcheckAll= (CheckBox) view.findViewById(R.id.saveCheckAll);

		event();
		// The adapter is first created in this callback, once the first page has been appended to
		// list.
		selectArrivelist(STATE, mMax, delay, new OnhttpOverCallBack() {
			@Override
			public void onResult(Object obj) {
				adapter=new ArriveListAdapter(mtvBatchSend,list,getActivity());
				mListView.setAdapter(adapter);
				adapter.notifyDataSetChanged();   //通知刷新数据
				mListView.finishLoading();  //刷新完成
			}
		});
		return  view;
	}

	//设置监听事件
	private void event() {
		mtvAll.setOnClickListener(this);
		mtvNoSign.setOnClickListener(this);
		mlayOverSign.setOnClickListener(this);

		mcheckAll.setOnClickListener(this); //全选
		mtvBatchSend.setOnClickListener(this);  //批量发送
		mcheckAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Marks every bean, then builds a new adapter so all rows redraw, and recounts the
				// selection onto the batch-send label.
				OrderInfoUtils.setOrderAllCheke(list,isChecked);
				adapter=new ArriveListAdapter(mtvBatchSend,list,getActivity());
				mListView.setAdapter(adapter);
				OrderInfoUtils.count(mtvBatchSend,list);
			}
		});

		//下拉刷新
		refreshview.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
				// Runs the reload after a 1000 ms delay. refreshFinish(0) is called as soon as the
				// request is sent, not when the response arrives.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						// Page 1 of the refresh lands in a new list, so rows from earlier pages
						// are not kept.
						list = new ArrayList<SingleBean>();
						selectArrivelist(STATE, 1, delay, new OnhttpOverCallBack() {
							@Override
							public void onResult(Object obj) {
								// The page counter is reset only once the response has come back.
								mMax=1;
								adapter=new ArriveListAdapter(mtvBatchSend,list,getActivity());
								mListView.setAdapter(adapter);
								adapter.notifyDataSetChanged();   //通知刷新数据
								mListView.setHasMoreData(true);
								mListView.finishLoading();  //刷新完成

							}
						});
						// 千万别忘了告诉控件刷新完毕了哦！
						pullToRefreshLayout.refreshFinish(0);
					}
				}, 1000);
			}
		});
		//加载更多
		mListView.setOnLoadListener(new PullableListView.OnLoadListener() {
			@Override
			public void onLoad(final PullableListView pullableListView) {
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						//总数最后一页的页数
						int lastpage=COUNT_INT%10== 0 ? COUNT_INT / 10 : COUNT_INT/10+1;
						if(mMax==lastpage){
							mListView.setHasMoreData(false);
							return;
						}
						// Incremented first so the request asks for the next page.
						// selectArrivelist decrements it again if that page fails.
						mMax++;
						selectArrivelist(STATE, mMax, delay, new OnhttpOverCallBack() {
							@Override
							public void onResult(Object obj) {
								// New rows were appended to the list the adapter already holds, so
								// a notify is enough here.
								adapter.notifyDataSetChanged();   //通知刷新数据
								mListView.finishLoading();  //刷新完成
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
			case R.id.tvAll:
				// Each tab resets filter, page and list before requesting, and restyles the tabs
				// at once without waiting for the response.
				STATE = 0;
				delay = 0;
				mMax = 1;
				list = new ArrayList<SingleBean>();
				selectArrivelist(STATE, mMax, delay, new OnhttpOverCallBack() {
					@Override
					public void onResult(Object obj) {
						adapter=new ArriveListAdapter(mtvBatchSend,list,getActivity());
						mListView.setAdapter(adapter);
						adapter.notifyDataSetChanged();   //通知刷新数据
					}
				});
				// White marks the selected tab and gray marks the others.
				mtvAll.setTextColor(0xffffffff);
				mtvNoSign.setTextColor(0xffacacac);
				mtvoverSign.setTextColor(0xffacacac);
				mtv3.setTextColor(0xffacacac);

				mtvAll.setBackgroundResource(R.drawable.select);
				mtvNoSign.setBackgroundResource(R.drawable.click_recharge);
				mlayOverSign.setBackgroundResource(R.drawable.click_recharge);
				break;
			case R.id.tvnoSign:     //未超时未签收
				STATE = 1;
				delay = 0;
				mMax = 1;
				list = new ArrayList<SingleBean>();
				selectArrivelist(STATE, mMax, delay, new OnhttpOverCallBack() {
					@Override
					public void onResult(Object obj) {
						adapter=new ArriveListAdapter(mtvBatchSend,list,getActivity());
						mListView.setAdapter(adapter);
						adapter.notifyDataSetChanged();   //通知刷新数据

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
			case R.id.layOverSign:      //超时未签收
				STATE = 1;
				delay = 3;
				mMax = 1;
				list = new ArrayList<SingleBean>();
				selectArrivelist(STATE, mMax, delay, new OnhttpOverCallBack() {
					@Override
					public void onResult(Object obj) {
						adapter=new ArriveListAdapter(mtvBatchSend,list,getActivity());
						mListView.setAdapter(adapter);
						adapter.notifyDataSetChanged();   //通知刷新数据

					}
				});
				// This tab's label is made of two text views, so both are turned white.
				mtvoverSign.setTextColor(0xffffffff);
				mtv3.setTextColor(0xffffffff);
				mtvAll.setTextColor(0xffacacac);
				mtvNoSign.setTextColor(0xffacacac);
				mtvAll.setBackgroundResource(R.drawable.click_recharge);
				mtvNoSign.setBackgroundResource(R.drawable.click_recharge);
				mlayOverSign.setBackgroundResource(R.drawable.select);
				break;
			case R.id.batchSend:
				batchSend();
				break;

		}

	}

	    //到件数据
	private void selectArrivelist(int state,int pageNo,int Delay, final OnhttpOverCallBack onResult) {
		// Captured now so that a response arriving after a switch or refresh is added to this
		// list, not to the one that replaced it.
		final ArrayList<SingleBean> target=list;   //本次请求的列表：切换或刷新后迟到的数据不加进新列表
		HttpUtils http=new HttpUtils();
		// A cache expiry of 0 makes every GET go to the server, so refreshes are not served from
		// the cache.
		http.configCurrentHttpCacheExpiry(0);
		RequestParams params= new RequestParams();
		String url= "https://www.service-host.example:8013/cdroom/orderQry/qryOrder?userNo="+Utils.getUserNo(getActivity())+"&channelId=CDROOM_ANDROID&pageNo="+pageNo+
				"&pageSize="+pageSize+"&status="+state+"&billType=1&delay="+Delay;
		LogUtils.d("访问地址" + url);
		params.addHeader("version", Utils.getVersionName(getActivity()));
		http.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack() {
			@Override
			public void onSuccess(ResponseInfo responseInfo) {

				String result= responseInfo.result.toString();
				LogUtils.d("成功返回"+result);
				try {
					JSONObject object=new JSONObject(result);
					String code=object.getString("code");
					// Only code "0" is treated as success. Any other code leaves the list
					// unchanged but still runs the callback.
					if("0".equals(code)){
						JSONObject obj= object.getJSONObject("data");
						JSONArray arry=obj.getJSONArray("orderList");
						String totalNum= obj.getString("total");
						COUNT_INT=Integer.parseInt(totalNum);

						Date nowDate=new Date(); //当前时间

						for (int i = 0; i < arry.length(); i++) {
							JSONObject ob= arry.getJSONObject(i);
							SingleBean bean=new SingleBean();
							bean.setBillNo(ob.getString("billNo"));
							bean.setDestTel(ob.getString("destTel"));
							bean.setCode(ob.getString("orderId"));
							bean.setCompany(ob.getString("expCompanyName"));
							bean.setCommission(ob.getDouble("commission"));

							String crtDate=ob.getString("crtDate");
							Date date= DateUtil.format(crtDate, DateUtil.DEFAULT_DATE_TIME_PATTERN);
							// The day gap between now and the order's crtDate is stored as the
							// bean's overdue value.
							int bet= DateUtil.getDateDaySpace(nowDate,date);
							LogUtils.d("bet：  "+bet);

							bean.setOverdue(bet);
							bean.setIsSign(ob.getInt("tspState"));
							// Every loaded bean starts with isNotice set to 1.
							bean.setIsNotice(1);
							target.add(bean);

						}
						// The callback runs before the has-more flag is updated below.
						onResult.onResult(list);
						// Compares against mMax rather than pageNo. For example, with a total of
						// 25 the last page is 3, so while mMax is 1 or 2 load-more stays on.
						int last= COUNT_INT%10== 0 ? COUNT_INT / 10 : COUNT_INT/10+1;
						if(mMax==last){
							mListView.setHasMoreData(false);
						}else{
							mListView.setHasMoreData(true);
						}
					}else{
						// Page 1 has nothing to roll back to. For later pages the decrement keeps
						// mMax equal to the last page actually loaded.
						if(pageNo>1){
							mMax--;
						}
						onResult.onResult(list);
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
				ToastUtils.showToast(getActivity(),"连接超时，请检查网络环境");
				// As in the non-zero-code branch, only a page above 1 rolls the counter back, so a
				// later load-more retries the same page.
				if(pageNo>1){
					mMax--;
				}
				onResult.onResult(list);
			}
		});
	}


	// 批量发送
	private void batchSend() {
		// An empty list only produces a toast. No order list is built.
		if(list.size()==0){
			ToastUtils.showToast(getActivity(),"当前没有数据");
		}else{
			ArrayList<Order> orders=new ArrayList<Order>();
			for (int i = 0; i < list.size(); i++) {
				Order order=new Order();
				// Only the order id is copied from each loaded bean, and every loaded bean is
				// included whether or not it is checked.
				order.setOrderId(list.get(i).getOrderId());
				orders.add(order);

			}
			// The orders are serialized to JSON and logged. No request is sent here.
			LogUtils.d("提交数据"+ JsonUtils.toJson(orders));
		}
	}
}
