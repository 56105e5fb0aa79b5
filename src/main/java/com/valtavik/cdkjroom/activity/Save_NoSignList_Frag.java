/*
 * Shows a paged, pull-to-refresh list of orders fetched with status 1 and bill type 1, and lets
 * the user tick orders and send them a batch notification. Every load goes through
 * selectArrivelist, which fetches one page of ten, rebuilds or extends the shared list and then
 * runs a callback that attaches or refreshes the adapter. Loads of page 1 replace the list and
 * build a new adapter: the first display, a pull-down refresh and a reload after a batch send.
 * Load-more advances mMax and appends to the same list, so a change notice is enough. The server
 * total in COUNT_INT decides when paging stops.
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

public class Save_NoSignList_Frag extends Fragment implements View.OnClickListener{

	private Context mContext;
	/**
	 * Sent as the status query parameter on every request from this fragment.
	 */
	private int STATE = 1;

	//记录目前已经加载到第几次,默认第一次为第一页	
	private int mMax = 1;
	/**
	 * Total order count from the last successful response, giving ceil(COUNT_INT / 10) pages: 23
	 * orders make 3 pages. mMax above is the last page requested; it is advanced before a
	 * load-more request and rolled back by one if that page fails.
	 */
	private int COUNT_INT = 0;
	//每页条目数
	private int pageSize = 10;

	//底部按钮
	private  TextView mtvBatchSend;
	//刷新控件
	private PullToRefreshLayout refreshview;
	//全选按钮
	private CheckBox mcheckAll;
	//自定义列表
	private PullableListView mListView;
	//适配器
	private ArriveListAdapter adapter=null;
	//泛数据
	private ArrayList<SingleBean> list=new ArrayList<SingleBean>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v=inflater.inflate(R.layout.frag_save_list_no_sign, null);
		//底部按钮
		mtvBatchSend=(TextView) v.findViewById(R.id.SaveNoSignbatchSend);
		//刷新控件
		refreshview=(PullToRefreshLayout) v.findViewById(R.id.SaveNoSignRefresh_view);
		//自定义列表
		mListView=(PullableListView) v.findViewById(R.id.SaveNoSignListView);
		//全选按钮
		mcheckAll=(CheckBox) v.findViewById(R.id.SaveNoSignCheckAll);
		
		//事件集合
		event();
		
		// The adapter is created only in this callback, so it stays null if the first request
		// fails or the server answers with a non-zero code.
		selectArrivelist(STATE, mMax, new OnhttpOverCallBack() {
			
			@Override
			public void onResult(Object obj) {
				adapter =new ArriveListAdapter(mtvBatchSend,list,getActivity());
				mListView.setAdapter(adapter);
				adapter.notifyDataSetChanged();

				//请求成功
				mListView.finishLoading();
			}
		});

		return v;
	}	


	/**
	 * The select-all box gets both a click listener and a checked-change listener. onClick has no
	 * case for it, so all select-all work happens in onCheckedChanged.
	 */
	private void event(){
		//事件绑定
		mcheckAll.setOnClickListener(this);
		mtvBatchSend.setOnClickListener(this);
		//复选框单独处理
		mcheckAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				// Sets every item's checked flag to the box's new state and rebuilds the adapter
				// so the rows show it. It then passes the bottom text view and the list to
				// OrderInfoUtils.count.
				OrderInfoUtils.setOrderAllCheke(list, arg1);
				adapter =new ArriveListAdapter(mtvBatchSend,list,getActivity());
				mListView.setAdapter(adapter);
				OrderInfoUtils.count(mtvBatchSend, list);
			}
		});

		refreshview.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
				// 下拉刷新操作
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						// A new list object is assigned here and again in selectArrivelist for
						// page 1. The adapter still bound to the old list is therefore replaced in
						// the callback below.
						list=new ArrayList<SingleBean>();
						// The request is asynchronous, so refreshFinish below runs as soon as it
						// is sent, one second after the pull, without waiting for the reply.
						selectArrivelist(STATE, 1, new OnhttpOverCallBack() {

							// selectArrivelist calls this before its last-page check, which
							// compares mMax. Resetting mMax to 1 here makes that check judge page
							// 1.
							@Override
							public void onResult(Object obj) {
								//如果咱们成功了 初始化页码
								mMax=1;
								adapter =new ArriveListAdapter(mtvBatchSend,list,getActivity());
								mListView.setAdapter(adapter);
								adapter.notifyDataSetChanged();
								mListView.setHasMoreData(true);
								//请求成功
								mListView.finishLoading();

							}
						});
						// 千万别忘了告诉控件刷新完毕
						pullToRefreshLayout.refreshFinish(0);
					}
				}, 1000);
			}

		});

		// 加载操作
		mListView.setOnLoadListener(new PullableListView.OnLoadListener() {

			@Override
			public void onLoad(final PullableListView pullableListView) {
				// 加载操作
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {

						//判断目前是不是最大值
						int Max=0;
						//判断是否是整数
						if(COUNT_INT%10==0){
							// Rounds the page count up: 30 orders give 30/10 = 3 pages, and 23
							// give 23/10 + 1 = 3.
							Max=COUNT_INT/10;
						}else{
							Max=COUNT_INT/10+1;
						}
						// Loading stops only when the last requested page is the last page.
						// Otherwise the next page number is requested.
						if(mMax==Max){
							mListView.setHasMoreData(false);
						}else{
							mMax++;
							selectArrivelist(STATE, mMax, new OnhttpOverCallBack() {

								@Override
								public void onResult(Object obj) {
									
									// Page 2 onward is appended to the list the adapter already
									// holds, so a notify redraws it. The adapter is still null if
									// no page-1 load has succeeded.
									if(adapter!=null)
									{
										//未签收刷新
										adapter.notifyDataSetChanged();
									}
									//	请求成功
									mListView.finishLoading();

								}
							});

						}
					}
				}, 1000);
			}
		});
	}



	@SuppressWarnings("deprecation")
	private void selectArrivelist(final int state,final int pageNo,final OnhttpOverCallBack onResult){

		// A cache expiry of 0 stops xUtils from answering a repeated identical URL from its cache,
		// so every refresh reaches the server.
		HttpUtils h=new HttpUtils();
		h.configCurrentHttpCacheExpiry(0);
		RequestParams p=new RequestParams();
		String url="https://api.server.example:8013/cdroom/orderQry/qryOrder?userNo="+Utils.getUserNo(getActivity())
				+"&channelId=CDROOM_ANDROID&pageNo="+pageNo+"&pageSize="+pageSize+"&status="+state
				+"&billType=1&delay=0";
		LogUtils.d("访问地址"+url);
		//添加版本控制信息
		p.addHeader("version",Utils.getVersionName(getActivity()));

		h.send(HttpRequest.HttpMethod.GET, url, p, new RequestCallBack() {

			@Override
			public void onSuccess(ResponseInfo responseInfo) {

				String result = responseInfo.result.toString();	
				LogUtils.d("成功返回"+result);
				// Page 1 starts a new list; later pages append to the current one.
				if(pageNo==1)
				{	
					list=new ArrayList<SingleBean>();
				}
				try{
					JSONObject object=new JSONObject(result);
					//判断是否成功返回
					if("0".equals(object.getString("code"))){

						// Only code "0" counts as success. Any other code takes the else branch
						// below, which rolls back a later page and never calls onResult.
						JSONObject obj=object.getJSONObject("data");
						JSONArray array=obj.getJSONArray("orderList");

						//判断返回条目数是否小于规定返回条目数
						if(array.length()<10){
							// A page with fewer than ten rows ends paging, whatever total says.
							mListView.setHasMoreData(false);
						}

						String totalNum=obj.getString("total");
						COUNT_INT=Integer.parseInt(totalNum);

						//设置当前日期
						Date nowDate=new Date();
						for (int i = 0; i < array.length(); i++) {
							JSONObject ob=array.getJSONObject(i);
							SingleBean bean=new SingleBean();
							bean.setBillNo(ob.getString("billNo"));
							bean.setDestTel(ob.getString("destTel"));
							bean.setOrderId(ob.getString("orderId"));
							bean.setCompany(ob.getString("expCompanyName"));
							bean.setCommission(ob.getDouble("advFee"));
							String crtDate=ob.getString("crtDate");
							// destCont and destAddr may be absent and are then stored as null.
							// Every other field is required: a missing one throws JSONException,
							// which keeps the items added so far.
							bean.setDestCont(ob.has("destCont")?ob.getString("destCont"):null);
							bean.setDestAddr(ob.has("destAddr")?ob.getString("destAddr"):null);
							bean.setDate(crtDate);

							//计算录单时间跟现在时间差
							Date date=DateUtil.format(crtDate, DateUtil.DEFAULT_DATE_TIME_PATTERN);
							// The overdue value is the day gap between now and crtDate as computed
							// by DateUtil.getDateDaySpace.
							int bet=DateUtil.getDateDaySpace(nowDate, date);
							LogUtils.d("bet：  "+bet);
							bean.setOverdue(bet);

							bean.setIsSign(ob.getInt("tspState"));
							bean.setIsNotice(ob.getInt("smsFlag"));

							list.add(bean);
						}
						//成功
						onResult.onResult(list);
						//判断是否已到最后一页
						int Max=0;
						//判断是否是整数
						if(COUNT_INT%10==0){
							// This is the same rounded-up page count as in onLoad. onResult has
							// already run, so after a refresh mMax is 1 before this comparison.
							Max=COUNT_INT/10;
						}else{
							Max=COUNT_INT/10+1;
						}
						if(mMax==Max){
							mListView.setHasMoreData(false);
						}	
						else{
							//	刷新
							mListView.setHasMoreData(true);
						}
					}else{
						// A rejected later page undoes the mMax++ from onLoad, so the next pull-up
						// asks for the same page again.
						if(pageNo>1){
							mMax--;
						}
						mListView.finishLoading();
					}
				}catch (JSONException e) {
					e.printStackTrace();
					// On malformed JSON the callback still receives whatever was parsed, and
					// load-more is switched off.
					onResult.onResult(list);
					mListView.setHasMoreData(false);
				}	
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				LogUtils.d(msg);
				// A network failure gets the same rollback as a non-zero code, and onResult is not
				// called.
				if(pageNo>1){
					mMax--;
				}
				mListView.finishLoading();
			}
		});

	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Only the batch-send button has a case.
		case R.id.SaveNoSignbatchSend:
			//批量发送通知
			batchSend();
			break;
		default:
			break;
		}
	}


	//批量发送通知
	private void batchSend() {
		//判断是否有选中的数据
		ArrayList<SingleBean> orderlist=OrderInfoUtils.getChekeData(list);
		// getChekeData yields the ticked items. With none, a toast is shown and nothing is sent.
		if(orderlist.size()==0){
			ToastUtils.showToast(getActivity(), "当前没有数据");
		}else{
			//装载要发送的对象数组
			ArrayList<OverDateData> orders=new ArrayList<OverDateData>();
			for(int i=0;i<orderlist.size();i++){
				// Only the orderId is copied into each OverDateData sent.
				OverDateData order=new OverDateData();
				order.setOrderId(orderlist.get(i).getOrderId());
				orders.add(order);
			}
			LogUtils.d("提交数据"+orders.toString());	
			Utils.bechSendNoti(getActivity(), orders, new HttpInfoUtils.onHttpResult() {

				@Override
				public void onSucc(Object obj) {
					//成功通知重新进入页面刷新
					list=new ArrayList<SingleBean>();
					// After a successful send, page 1 is reloaded and mMax is reset. The adapter
					// and bottom button count are then rebuilt from the new list.
					selectArrivelist(STATE,1,new OnhttpOverCallBack() {

						@Override
						public void onResult(Object obj) {
							mMax=1;
							adapter =new ArriveListAdapter(mtvBatchSend,list,getActivity());
							mListView.setAdapter(adapter);
							OrderInfoUtils.count(mtvBatchSend, list);
							adapter.notifyDataSetChanged();
						}
					});
				}

				@Override
				public void onFail(String msg) {

				}
			});

		}
	}
	//数据同步
	public void updataView(){
		// Redraws the rows from the current list. It needs the adapter, which exists only after a
		// successful page-1 load.
		adapter.notifyDataSetChanged();
	}


}
