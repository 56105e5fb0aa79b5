/*
 * Shows a paged, pull-to-refresh list of orders queried with status 0, bill type 2 and the delay
 * field. It uses the same paging scheme as Save_NoSignList_Frag: pages of ten, the page counter
 * mMax and the server total in COUNT_INT. selectArrivelist fetches a page and fills listSendData,
 * then runs a callback. On a page-1 load that callback builds a new SendListAdapter; on later
 * pages it notifies the existing adapter. The list is read-only: it has no selection or batch
 * action.
 */
package com.valtavik.cdkjroom.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valtavik.cdkjroom.R;
import com.valtavik.cdkjroom.adapter.SendListAdapter;
import com.valtavik.cdkjroom.bean.SingleBean;
import com.valtavik.cdkjroom.utils.DateUtil;
import com.valtavik.cdkjroom.utils.LogUtils;
import com.valtavik.cdkjroom.utils.OnhttpOverCallBack;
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

public class SendAllList_Frag extends Fragment{

	/**
	 * Sent as the status query parameter.
	 */
	private int STATE = 0;

	//记录目前已经加载到第几次,默认第一次为第一页	
		private int mMax = 1;
		/**
		 * COUNT_INT is the server total from the last successful page, giving ceil(COUNT_INT / 10)
		 * pages. The delay field below is fixed at 0 and is sent as the delay parameter.
		 */
		private int COUNT_INT = 0;
		//每页条目数
		private int pageSize = 10;
		//延期
		private int delay=0;
		
		private PullToRefreshLayout refreshview;
		// 自定义listview
		private PullableListView mListView;
		//适配器
			private  SendListAdapter adapter=null;
			//数据存放
			private List<SingleBean> listSendData = new ArrayList<SingleBean>();

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			//布局加载
			View v=inflater.inflate(R.layout.frag_all_send_list, null);
			//自定义刷新
			refreshview=(PullToRefreshLayout) v.findViewById(R.id.SendAllRefresh_view);
			//自定义listview
			mListView=(PullableListView) v.findViewById(R.id.SendAllListView);
			
			event();
			
			// The adapter exists only once this callback runs, which happens only when the first
			// request succeeds.
			selectArrivelist(STATE, mMax,new OnhttpOverCallBack() {
				
				@Override
				public void onResult(Object obj) {
					
					adapter =new SendListAdapter(getActivity(),listSendData);
					mListView.setAdapter(adapter);
					adapter.notifyDataSetChanged();
					//请求成功
					mListView.finishLoading();
				}
			});
			return v;
		}

		private void event(){
			
			//刷新
			refreshview.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {

				@Override
				public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
					//下拉刷新操作
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							// A new list object is assigned here, so the adapter bound to the old
							// list is replaced in the callback.
							listSendData = new ArrayList<SingleBean>();
							// The request is asynchronous, so refreshFinish below runs right after
							// it is sent, without waiting for the reply.
							selectArrivelist(STATE, 1, new OnhttpOverCallBack() {
								
								@Override
								public void onResult(Object obj) {
								   // This runs before selectArrivelist's last-page check on mMax,
								   // so that check judges page 1.
								   mMax=1;
									adapter =new SendListAdapter(getActivity(),listSendData);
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
								// Rounds up: 41 orders give 41/10 + 1 = 5 pages, and 40 give 4.
								Max=COUNT_INT/10;
							}else{
								Max=COUNT_INT/10+1;
							}
							// On the last page, loading stops. Otherwise mMax is advanced first
							// and rolled back by selectArrivelist if that page fails.
							if(mMax==Max){
								mListView.setHasMoreData(false);
							}else{
								mMax++;
								selectArrivelist(STATE, mMax,new OnhttpOverCallBack() {
									
									@Override
									public void onResult(Object obj) {
										// Later pages extend the list the current adapter already
										// holds, so notifying it is enough.
										adapter.notifyDataSetChanged();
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
				
				// A cache expiry of 0 keeps xUtils from answering a repeated URL from its cache.
				HttpUtils h=new HttpUtils();
				RequestParams p=new RequestParams();
				h.configCurrentHttpCacheExpiry(0);
				String url="https://api.server.example:8013/cdroom/orderQry/qryOrder?userNo="+Utils.getUserNo(getActivity())
						+"&channelId=CDROOM_ANDROID&pageNo="+pageNo+"&pageSize="+pageSize+"&status="+state
						+"&billType=2&delay="+delay;
				LogUtils.d("访问地址"+url);
				h.configCurrentHttpCacheExpiry(0);
				p.addHeader("version",Utils.getVersionName(getActivity()));
				h.send(HttpRequest.HttpMethod.GET, url, p, new RequestCallBack() {

					@Override
					public void onSuccess(ResponseInfo responseInfo) {

						String result = responseInfo.result.toString();	
						LogUtils.d("成功返回"+result);
						// Page 1 replaces the list; later pages append.
						if(pageNo==1)
						{	
							listSendData = new ArrayList<SingleBean>();
						}
						try{
							JSONObject object=new JSONObject(result);
							//判断是否成功返回
							if("0".equals(object.getString("code"))){
								
								// Only code "0" counts as success. Other codes go to the else
								// branch, which never calls onResult.
								JSONObject obj=object.getJSONObject("data");
								JSONArray array=obj.getJSONArray("orderList");
								//判断返回条目数是否小于规定返回条目数
								if(array.length()<10){
									// Fewer than ten rows means no further pages, whatever total
									// says.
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
										bean.setCompany(ob.getString("expCompanyName"));
										// The phone number comes from sendTel, and orderId is
										// stored through setCode. isNotice is set to 1 for every
										// row.
										bean.setDestTel(ob.getString("sendTel"));
										bean.setCode(ob.getString("orderId"));
										String crtDate=ob.getString("crtDate");
										bean.setDate(crtDate);
										//计算录单时间跟现在时间差
										Date date=DateUtil.format(crtDate, DateUtil.DEFAULT_DATE_TIME_PATTERN);
										// Overdue is the day gap between now and crtDate from
										// DateUtil.getDateDaySpace. A missing required field
										// throws JSONException and keeps the rows parsed so far.
										int bet=DateUtil.getDateDaySpace(nowDate, date);
										LogUtils.d("bet：  "+bet);
										bean.setOverdue(bet);
										bean.setIsSign(ob.getInt("tspState"));
										bean.setIsNotice(1);
										
										listSendData.add(bean);
									}
									//通知
									onResult.onResult(listSendData);
									//判断是否最大
									int Max=0;
									//判断是否是整数
									if(COUNT_INT%10==0){
										// This is the same rounded-up count as in onLoad, checked
										// after onResult so that a refresh has already reset mMax
										// to 1.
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
									// A rejected later page undoes the mMax++ from onLoad, so the
									// next pull-up retries it.
									if(pageNo>1){
										mMax--;
									}
									mListView.finishLoading();
								}
							}catch (JSONException e) {
								e.printStackTrace();
								// On malformed JSON the callback still receives the partial list,
								// and load-more is disabled.
								onResult.onResult(listSendData);
								mListView.setHasMoreData(false);
							}
						
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						LogUtils.d(msg);
						// A network failure gets the same rollback, and onResult is not called.
						if(pageNo>1){
							mMax--;
						}
						mListView.finishLoading();
					}
				});
		
		}	
		
}
