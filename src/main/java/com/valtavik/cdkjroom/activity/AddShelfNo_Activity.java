/*
 * Runs an Android screen where the user picks or creates a shelf address, queues shelf numbers
 * against it in a local list, and sends the whole queue to the server in one POST. getCompNameList
 * loads the address choices into listShelfNo, and a pick from the popup or dialog sets shelfAddrId
 * and the address label, which addShelfNo copies into each queued ShelfNoBean. The queue, its
 * adapter and the submit button are static, so the static remoShelfData can edit them, and the
 * queue outlives a single activity instance. submit marks each queued bean with the server's
 * per-row result, matched by index, and drops the accepted ones. It then lists the rejected ones
 * in an alert.
 */
package com.valtavik.cdkjroom.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.valtavik.cdkjroom.R;
import com.valtavik.cdkjroom.adapter.MyAdapter;
import com.valtavik.cdkjroom.adapter.ShelfNoAdapter;
import com.valtavik.cdkjroom.bean.BaseAct;
import com.valtavik.cdkjroom.bean.Node;
import com.valtavik.cdkjroom.bean.ShelfNoBean;
import com.valtavik.cdkjroom.utils.JsonUtils;
import com.valtavik.cdkjroom.utils.LogUtils;
import com.valtavik.cdkjroom.utils.ToastUtils;
import com.valtavik.cdkjroom.utils.Utils;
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

public class AddShelfNo_Activity extends BaseAct implements View.OnClickListener{
	
	   	 private ListView mlistView;          
	   	 /**
	   	  * Static, so queued rows survive the activity being finished and reopened in the same
	   	  * process; event() rebinds them when non-empty.
	   	  */
	   	 private static List<ShelfNoBean> list = new ArrayList<ShelfNoBean>();
	   	 /**
	   	  * Replaced by a new adapter on each addShelfNo call and read by remoShelfData and submit
	   	  * to refresh the list view.
	   	  */
	   	 private static ShelfNoAdapter adapter;
	   	 
	   	 private TextView mtvAddShelfNo;                //跳到弹框的按钮
	   	 private TextView mtvAdd;                       //添加按钮
	   	 private TextView mtvShefNoAddr;                //货架地址选择
		 /**
		  * Static so remoShelfData can keep the count in its label in step with the queue.
		  */
		 private static Button mbtSure;                 //提交按钮
		 private EditText medShelfNo;
		 private View mViewShelfNo;
		 private Dialog mDialogShelfNo;
		 private ListView listViewShelfNo;
		 private Dialog mDialog;
		 private Dialog loadingDialog;
		 private View mView;
		 private static ArrayList<String> mCompNameList = new ArrayList<String>();
		 private String mCompanName  = "";
		 private MyAdapter adapterShelfNo;
		 /**
		  * Address choices from the server; each successful response replaces this list with a new
		  * one before parsing.
		  */
		 private List<Node> listShelfNo = new ArrayList<Node>(); 
		 private PopupWindow popupWindow;
		 /**
		  * Empty until an address is picked or created; each queued bean takes the value current
		  * at the moment it is added.
		  */
		 private String shelfAddrId = "";
		 private int Success;
		 private int Fail;
		 private int i;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_add_shelfno);
		init();
		event();
	    // Code 0 only fills listShelfNo; listViewShelfNo is still null here, so no adapter is
	    // bound. The popup later shows only if this load has already filled the list.
	    getCompNameList(0);                //获取货架地址列表
	}
	private void init() {
        findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.title_text)).setText("新增货架");
        mtvAddShelfNo = (TextView) findViewById(R.id.tvAddShelfNo);
		mtvAdd = (TextView) findViewById(R.id.tvAdd);
		mtvShefNoAddr = (TextView) findViewById(R.id.tvShelfNoChoose);
		medShelfNo = (EditText) findViewById(R.id.EdShelfNo);
		mlistView = (ListView) findViewById(R.id.listviewAdd);
		mbtSure = (Button) findViewById(R.id.btSureAdd);
	}
	private void event() {
		mtvAddShelfNo.setOnClickListener(this);
		mtvAdd.setOnClickListener(this);
		mbtSure.setOnClickListener(this);
		mtvShefNoAddr.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				showPopWindow(v);
			}});
		 // Restores the queue kept in the static list when the screen is opened again: rebinding,
		 // count label and cleared input.
		 if(list.size()>0){
			 adapter = new ShelfNoAdapter(list, AddShelfNo_Activity.this);
	    	    mlistView.setAdapter(adapter);
	    	    mbtSure.setText("提交("+list.size()+")");
	    	    medShelfNo.setText("");
	    	    adapter.notifyDataSetChanged();
	      }
	}
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btSureAdd:submit(); break;                 //提交
		case R.id.tvAdd:addShelfNo(); break;                 //添加
		case R.id.tvAddShelfNo:
			           // Builds the create-address dialog; dialogWide shows it at 90% of the
			           // display width.
			           mView = getViewOnDialog();
			    	   mDialog = new Dialog(this,R.style.Dialog);
		   	    	   mDialog.setContentView(mView);
		   	    	   dialogWide();
			           break;                  //添加货架地址
		   	           
		case R.id.tvShelfNoChoose:
		    		 if(listShelfNo.size()>0){
		    		      mViewShelfNo = getViewOnDialogShelfNo();
					      mDialogShelfNo = new Dialog(AddShelfNo_Activity.this,R.style.Dialog);
					      mDialogShelfNo.setContentView(mViewShelfNo);
		    	}
				break;   
		default:
			break;
		}
	}
	//弹出列表框(货架号地址)
	private void showPopWindow(View v){
		View view = LayoutInflater.from(this).inflate(R.layout.listview_conpany, null); 
		listViewShelfNo = (ListView)view.findViewById(R.id.listview_company);
		TextView tvTitle = (TextView)view.findViewById(R.id.tvTitle);
		LinearLayout ll = (LinearLayout)view.findViewById(R.id.ll_tableTitle);
		ll.setVisibility(View.GONE);
		tvTitle.setText("请选择货架地址");
		// Code 1 binds the adapter to the list view inflated just above, but only when the
		// asynchronous response arrives.
		getCompNameList(1); 
		WindowManager manager = getWindowManager();
		int width = manager.getDefaultDisplay().getWidth();
		int heigth = manager.getDefaultDisplay().getHeight();
		// Full display width, half the display height; the last argument makes the popup
		// focusable.
		popupWindow = new PopupWindow(view, width, (int)(heigth * 0.5), true);
		listViewShelfNo.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> arg0, View view,
					int position, long id) {
				// The position indexes listShelfNo, the same list passed to MyAdapter, so the row
				// and the node line up.
				Node node = listShelfNo.get(position);
				shelfAddrId = node.getNodeId();
				mtvShefNoAddr.setText(node.getNodeName());
				popupWindow.dismiss();
			}});
		popupWindow.setTouchable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Log.i("AddShelfNo", "onTouch : ");
				return false;
			}
		});
		 // A background drawable is needed for setOutsideTouchable to dismiss the popup on outside
		 // taps on older Android releases.
		 popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// The window is dimmed to half opacity while the popup is open; popuDismissListener sets
		// it back to 1 on dismiss.
		 //添加pop窗口关闭事件
		 popupWindow.setOnDismissListener(new popuDismissListener());
		// This checks the list from earlier loads, since the refetch above has not returned yet;
		// with an empty list, a tap shows nothing and the window is not dimmed.
		if(listShelfNo.size()>0){
			BackgroudAlpha(0.5F);//添加透明度
			popupWindow.showAsDropDown(v);
		}
	}
	  private void BackgroudAlpha(float bgAlpha)
	  {
		    // Alpha on the activity window's attributes dims the whole screen behind the popup.
		    WindowManager.LayoutParams lp = getWindow().getAttributes();
		        lp.alpha = bgAlpha; //0.0-1.0
		        getWindow().setAttributes(lp);
	  }
	  class popuDismissListener implements PopupWindow.OnDismissListener{
		  @Override
		  public void onDismiss() {
		     BackgroudAlpha(1f);
		 }
	  }
	/**
	 * Dialog variant of the address picker; unlike the popup it keeps the table header row visible
	 * and dismisses the dialog on a pick.
	 */
	private View getViewOnDialogShelfNo() {
		View view = LayoutInflater.from(this).inflate(R.layout.listview_conpany, null); 
		listViewShelfNo = (ListView)view.findViewById(R.id.listview_company);
		TextView tvTitle = (TextView)view.findViewById(R.id.tvTitle);
		tvTitle.setText("请选择地址");
		getCompNameList(1);  
	
		listViewShelfNo.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> arg0, View view,
					int position, long id) {
				Node node = listShelfNo.get(position);
				shelfAddrId = node.getNodeId();
				mtvShefNoAddr.setText(node.getNodeName());
				mDialogShelfNo.dismiss();
			}});
		
		return view;
		
	}
	private void dialogWideShelfNo() {
		 
		   // show() comes before reading the window attributes; the width is then set to 80% of
		   // the display width.
		   mDialogShelfNo.show();
    	   WindowManager m=getWindowManager();
   	       Display d=m.getDefaultDisplay();
    	   WindowManager.LayoutParams p=mDialogShelfNo.getWindow().getAttributes();
   	       p.width=(int) (d.getWidth()*0.8); 
   	      mDialogShelfNo.getWindow().setAttributes(p);
	}
	
	private View getViewOnDialog() {
		       View v=LayoutInflater.from(this).inflate(R.layout.addshelfno_dialog, null);
		       final EditText ed = (EditText) v.findViewById(R.id.edAddShelNoDialog);
		       Button btCancel = (Button) v.findViewById(R.id.btCancel);
		       Button btSure = (Button) v.findViewById(R.id.btSure);
		       btSure.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View arg0) {
						 String shelfAddr = ed.getText().toString();
						// Rejects empty input, a lone "0" and the placeholder prompt text as an
						// address name.
						if("".equals(shelfAddr)||"0".equals(shelfAddr)){
							ToastUtils.showToast(AddShelfNo_Activity.this, "货架号地址输入有误");
						}else if("请选择货架地址".equals(shelfAddr)){
							ToastUtils.showToast(AddShelfNo_Activity.this, "货架地址添加有误");
						}else{
							// On success addShelfAddr makes the server's new address the current
							// selection.
							addShelfAddr(ed.getText().toString());
						}
					}}); 
		       btCancel.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View arg0) {
						mDialog.dismiss();
					}}); 
		
		    return v;
	}
	   private void dialogWide() {
		   	     
	    	   // Shown first, then widened: on a 1080 px wide display the width becomes
	    	   // (int)(1080*0.9) = 972.
	    	   mDialog.show();
	    	   WindowManager m=getWindowManager();
	   	       Display d=m.getDefaultDisplay();
	    	   WindowManager.LayoutParams p=mDialog.getWindow().getAttributes();
	   	       p.width=(int) (d.getWidth()*0.9); 
	   	       mDialog.getWindow().setAttributes(p);
		}

	  /**
	   * code 0 only refreshes listShelfNo; code 1 also binds a new MyAdapter to listViewShelfNo,
	   * which must already be inflated.
	   */
	  private void getCompNameList(final int code) {
		  HttpUtils h = new HttpUtils();
		  // Cache expiry 0 makes each call fetch a fresh address list instead of a cached GET
		  // response.
		  h.configCurrentHttpCacheExpiry(0);
		  RequestParams p = new RequestParams();
		  p.addQueryStringParameter("userNo", Utils.getUserNo(AddShelfNo_Activity.this));
		  p.addQueryStringParameter("channelId", "CDROOM_ANDROID");
		  p.addHeader("version", Utils.getVersionName(AddShelfNo_Activity.this));
		  String url = "https://shelf-api.example:8013/cdroom/baseShelf/qryShelfName";
		  h.send(HttpRequest.HttpMethod.GET, url, p, new RequestCallBack() {
			@Override
			public void onSuccess(ResponseInfo responseInfo) {
				LogUtils.d(responseInfo.result.toString());
				final String data = responseInfo.result.toString();
					// The list is replaced before the code is checked, so a non-"0" reply leaves
					// it empty and a JSON error leaves it partly filled.
					listShelfNo = new ArrayList<Node>();
					 runOnUiThread(new Runnable(){
							@Override
							public void run() {
								try {
									JSONObject obj = new JSONObject(data);
									String resultCode = obj.getString("code");
									if(!"0".equals(resultCode)){
										ToastUtils.showToast(AddShelfNo_Activity.this, obj.getString("message"));
										}else{
											JSONObject ob = obj.getJSONObject("data");
											JSONArray ja = ob.getJSONArray("returnList");
											for(int i=0;i<ja.length();i++){
												JSONObject obj2 = ja.getJSONObject(i);
												Node node = new Node();
												node.setNodeId(obj2.getString("id"));
										     	node.setNodeName(obj2.getString("shelfAddr"));
										     	listShelfNo.add(node);
											}
										}
									// Binding also runs after an error code, in which case the
									// picker shows an empty list.
									if(code==1){
										adapterShelfNo = new MyAdapter(AddShelfNo_Activity.this, listShelfNo);
										listViewShelfNo.setAdapter(adapterShelfNo);
									}
									 	
								} catch (JSONException e) {
									e.printStackTrace();
								}
							
								
							
							}});	
			}

			@Override
			public void onFailure(HttpException e, String s) {
	    		runOnUiThread(new Runnable(){
	    			@Override
					public void run() {
	    				ToastUtils.showToast(AddShelfNo_Activity.this, "连接超时，请检查网络环境");
					}});
			}
		  });
	  }
	  /**
	   * Removes a queued row by its position in the static list and refreshes. When the queue
	   * empties, the button text falls back to "确定" instead of a count.
	   */
	  public static void remoShelfData(int position){
		  list.remove(position);
          adapter.notifyDataSetChanged();
          mbtSure.setText("提交("+list.size()+")");
          if(list.size()<=0){
          	mbtSure.setText("确定");
            }
	  }
	  private void addShelfNo(){
		  //货架号数据集合
		  String shelfAddr = mtvShefNoAddr.getText().toString();
		  String shelfNo = medShelfNo.getText().toString();
		  // The label still holding its placeholder prompt means no address has been picked or
		  // created yet.
		  if("请选择货架地址".equals(shelfAddr)){
			  ToastUtils.showToast(this, "请先选择货架地址，或添加");
			  return;
		  }
		  else if(shelfNo.length()!=0){
			  // A duplicate needs both the same number and the same address: "A1" twice under
			  // address B is rejected, but "A1" under address C is allowed.
			  for(int i=0;i<list.size();i++){
				   boolean equals = shelfAddr.equals(list.get(i).getShelfAddr());
				    if(shelfNo.equals(list.get(i).getShelfNo())&equals){
				    	Toast.makeText(this, "已有货架号，请不要重复添加", Toast.LENGTH_SHORT).show();
				    	medShelfNo.setText("");
				    	return;
				    }
			  }
			     ShelfNoBean bean = new ShelfNoBean();
				 bean.setShelfAddr(shelfAddr);
				 bean.setShelfNo(shelfNo);
				 bean.setShelfAddrId(shelfAddrId);
		         // Newest entries go to index 0, so the list view shows them first.
		         list.add(0, bean);
		         mbtSure.setText("提交("+list.size()+")");
		         medShelfNo.setText("");
		         adapter = new ShelfNoAdapter(list, AddShelfNo_Activity.this);
		         mlistView.setAdapter(adapter);
			      //刷新数据
		         adapter.notifyDataSetChanged();
		  }else{
			  ToastUtils.showToast(this, "货架号不能为空");
				 return;
		  }
		  
	  }
	  private void submit(){
		  // An empty queue is never sent; the user is asked to add rows first.
		  if(list.size()==0){
			  ToastUtils.showToast(this,"请先添加数据在提交" );
			  return;
		  }
		 //调用接口把数据提交到服务端
		    Success = 0;
		    Fail = 0;
		    LogUtils.d("添加数据集合："+JsonUtils.toJson(list));
		  HttpUtils h = new HttpUtils();
		  RequestParams p = new RequestParams();
		  p.addBodyParameter("userNo", Utils.getUserNo(this));
		  p.addBodyParameter("channelId", "CDROOM_ANDROID");
		  // The whole queue goes as one JSON field; the reply's returnList is read by index, so
		  // its order must match this list's order.
		  p.addBodyParameter("basShelfList", JsonUtils.toJson(list));
		  p.addHeader("version", Utils.getVersionName(AddShelfNo_Activity.this));
		  String url = "https://shelf-api.example:8013/cdroom/baseShelf/addShelf";
		  h.send(HttpRequest.HttpMethod.POST, url, p, new RequestCallBack() {
			@Override
			public void onSuccess(ResponseInfo responseInfo) {
				String result = responseInfo.result.toString();
				LogUtils.d("成功返回:"+responseInfo.result.toString());
					try {
						JSONObject object = new JSONObject(result);
						String resultCode = object.getString("code");
						if("0".equals(resultCode)){
							medShelfNo.setText("");
							JSONObject ob = object.getJSONObject("data");
							JSONArray arr = ob.getJSONArray("returnList");
							// Entry i of returnList belongs to list.get(i); "SUCCESS" is recorded
							// as the marker "ok", anything else is stored as that row's error
							// text.
							for(int i=0;i<arr.length();i++){
								String message = arr.get(i).toString();
								if("SUCCESS".equals(message)){
									Success++;
									list.get(i).setErrorMsg("ok");
								}else{
								  list.get(i).setErrorMsg(message);
								  Fail++;
								}
							}
						}else if("-1".equals(resultCode)){
							
							// A "-1" reply stores the server message on the row at the field i,
							// which nothing here assigns, so row 0, and counts one failure.
							list.get(i).setErrorMsg(object.getString("message"));
							 Fail++;
							Toast.makeText(AddShelfNo_Activity.this,object.getString("message"),Toast.LENGTH_SHORT).show();
						}
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
				   // For three rows answered ["SUCCESS","dup","SUCCESS"], this reads
				   // "成功提交2条数据，失败1条数据".
				   Toast.makeText(AddShelfNo_Activity.this, "成功提交"+Success+"条数据，失败"+Fail+"条数据", Toast.LENGTH_SHORT).show();
				 //删除成功提交的数据
				    for(int i=0;i<list.size();i++){
				    	if("ok".equals(list.get(i).getErrorMsg())){
				    		list.remove(i);
				    	    i--;
				    	}
				    }
				   //刷新数据
			       adapter.notifyDataSetChanged();
			       mbtSure.setText("提交("+list.size()+")");
		           // With the queue emptied, the button shows plain "提交" without a count.
		           if(list.size()<=0){
			           mbtSure.setText("提交");
		        
		           }
		           // Rows still queued are listed with their address, number and message; rows
		           // whose errorMsg is still null, such as those beyond returnList's length, are
		           // left out of the text.
		           if(list.size()>0){
		        	   AlertDialog.Builder b = new AlertDialog.Builder(AddShelfNo_Activity.this);
		        	   b.setTitle("提示");
		        	   String ErrorMessage="";
		        	   for(int i=0;i<list.size();i++){
		        		   if(list.get(i).getErrorMsg()!=null){
		        		       ErrorMessage+="错误地址/货号:"+list.get(i).getShelfAddr()+ list.get(i).getShelfNo()+"\n错误信息:"+list.get(i).getErrorMsg()+"\n";
		        		   }
		        	   }
		        	   if(list.size()>0){
				             b.setMessage(ErrorMessage);
				             b.create().show();
		        	   }
		           }
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				LogUtils.d(msg);
				ToastUtils.showToast(AddShelfNo_Activity.this, "连接超时，请检查网络环境");
			}});
	  }
	  /**
	   * Creates a new shelf address on the server and, on success, selects it and closes the
	   * create dialog.
	   */
	  private void addShelfAddr(String shelfAddr){
		  HttpUtils h = new HttpUtils();
		  RequestParams p = new RequestParams();
		  p.addBodyParameter("userNo", Utils.getUserNo(this));
		  p.addBodyParameter("channelId", "CDROOM_ANDROID");
		  p.addBodyParameter("shelfAddr", shelfAddr);
		  p.addHeader("version", Utils.getVersionName(AddShelfNo_Activity.this));
		  String url = "https://shelf-api.example:8013/cdroom/baseShelf/addShelfAddr";
		  h.send(HttpRequest.HttpMethod.POST, url, p, new RequestCallBack() {
			@Override
			public void onSuccess(ResponseInfo responseInfo) {
				String data = responseInfo.result.toString();
				LogUtils.d(data);
					try {
						JSONObject object = new JSONObject(data);
						String code = object.getString("code");
						if("0".equals(code)){
							JSONObject obj = object.getJSONObject("data");
							JSONArray array = obj.getJSONArray("returnList");
							// If several addresses come back, the last one ends up as the label
							// and shelfAddrId.
							for(int i=0;i<array.length();i++){
								JSONObject ob = array.getJSONObject(i);
								mtvShefNoAddr.setText(ob.getString("shelfAddr"));
								shelfAddrId = ob.getString("id");
							}
							ToastUtils.showToast(AddShelfNo_Activity.this, "添加成功");
							medShelfNo.setText("");
							// The dialog closes only on a "0" reply, so after a server error
							// message the user can correct and resend.
							mDialog.dismiss();
						}else{
							ToastUtils.showToast(AddShelfNo_Activity.this, object.getString("message"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				ToastUtils.showToast(AddShelfNo_Activity.this, "连接超时，请检查网络环境");
			}});
	  }
	
}
