/*
 * Shows the user's shelf records, each an address plus a shelf number, in a list loaded from the
 * server, and lets the user narrow it with an address picker and then a shelf-number picker. It
 * also lets the user edit or delete a record from its row. onCreateView wires the views and
 * preloads the address nodes. onResume and changeList reload the unfiltered list through
 * selectAllShelfAddr. Picking an address stores mAddressId and reloads the list filtered by that
 * address name; picking a shelf number then filters by both. The row buttons open the edit dialog
 * (upDate, which can call showAddressDialog(1) to change newAddrId) or a delete confirmation, and
 * a successful update or delete reloads the full list.
 */
package com.valtavik.cdkjroom.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AlertDialog.Builder;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;
import android.widget.Toast;

import com.valtavik.cdkjroom.R;
import com.valtavik.cdkjroom.adapter.MyAdapter;
import com.valtavik.cdkjroom.bean.Node;
import com.valtavik.cdkjroom.bean.ShelfNoBean;
import com.valtavik.cdkjroom.utils.LogUtils;
import com.valtavik.cdkjroom.utils.ToastUtils;
import com.valtavik.cdkjroom.utils.Utils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener only for the add button; every other clickable view gets its own
 * anonymous listener.
 */
@SuppressLint("InflateParams")
@SuppressWarnings("deprecation")
public class ShelfNoManger_Frag extends Fragment implements OnClickListener {

	/**
	 * Optional source of address nodes supplied from outside. When set, getCompanyList copies its
	 * list into mAddressNodeList before the network request, so the pickers have entries before
	 * the reply arrives.
	 */
	private MobileNode mobileNode;
	/**
	 * text:地址编号
	 */
	private TextView mtvShelfAddr;
	/**
	 * text:货号
	 */
	private TextView mtvShelfNo;
	/**
	 * listview:货号
	 */
	private ListView mListview;
	/**
	 * 按钮添加地址编号
	 */
	private Button mbtAddrNo;
	/**
	 * popupwindow：公司地址
	 */
	private PopupWindow popupWindow;
	/**
	 * listView:公司地址列表
	 */
	private ListView mAddressListView;
	/**
	 * 公司地址节点列表
	 */
	private List<Node> mAddressNodeList = new ArrayList<Node>();
	/**
	 * 公司地址Adapter
	 */
	private MyAdapter mAddressAdapter;
	/**
	 * 公司地址dialog
	 */
	private AlertDialog mAddressDialog;
	/**
	 * 公司地址节点Id
	 */
	private String mAddressId = "";
	/**
	 * 货号
	 */
	private ListView mShelfNoListView;
	/**
	 * 货号节点列表
	 */
	private List<Node> mShelfNodeList = new ArrayList<Node>();
	/**
	 * 货号Adapter
	 */
	private MyAdapter mShelfNodeAdapter;

	private AlertDialog mShelfNodeDialog;
	/**
	 * 修改货架的货号
	 */

	private EditText mAlterEditText_ShelfNo;
	/**
	 * 修改货架的地址
	 */
	private TextView mAlterTextView_ShelfAddr;
	/**
	 * 修改货物的按钮
	 */
	private Button mAlterButton_Submit;
	/**
	 * Built on the first upDate call and reused after that, together with its EditText, TextView
	 * and Button fields.
	 */
	private AlertDialog mAlterShelfInfoDialog;
	/**
	 * Address id sent with an update. upDate seeds it from the edited record, and it is
	 * overwritten only when the user picks an address in showAddressDialog(1).
	 */
	private String newAddrId="";
	/*
	 * 显示货物的列表
	 */
	private static List<ShelfNoBean> list=new ArrayList<ShelfNoBean>();
	/**
	 * listview的适配器
	 */
	private shelfNoAdapter adapter;
	
	/**
	 * Only takes effect for getCompanyList calls made after it, which includes the one in
	 * onCreateView only if this is called before the view is created.
	 */
	public void setNode(MobileNode mobileNode){
		this.mobileNode=mobileNode;
	}
	
	/**
	 * getCompanyList assigns the returned list itself to mAddressNodeList; that list is used until
	 * a server reply replaces it with a new one.
	 */
	public interface MobileNode{
		/**
		 * 取得需要的城市地点
		 */
		public List<Node> mobile();
	}

	/**
	 * Reloads the unfiltered list, the same request onResume makes.
	 */
	public  void changeList() {
		selectAllShelfAddr("","");
	}
	
	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent, so layout params on the layout's root are not applied (the
		// InflateParams warning is suppressed for this).
		View v = inflater.inflate(R.layout.frag_shelfnomanger, null);
		mtvShelfAddr = (TextView) v.findViewById(R.id.FratvShelfNoAddr);
		mtvShelfNo = (TextView) v.findViewById(R.id.FratvShelfNoNo);
		mListview = (ListView) v.findViewById(R.id.listViewShefNo);
		mbtAddrNo = (Button) v.findViewById(R.id.btAddShelfNo);
		// Code 0 fills mAddressNodeList without binding any adapter, because no address ListView
		// exists yet at this point.
		getCompanyList(0);// 获取公司地址列表，写入本地

		mtvShelfAddr.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showPopWindow(v);
			}
		});

		mtvShelfNo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Blocks the shelf-number picker only while the address label still shows its
				// placeholder "货架地点" and no address id has been picked.
				if ("货架地点".equals(mtvShelfAddr.getText().toString())
						&& "".equals(mAddressId)) {
					ToastUtils.showToast(getActivity(), "请先选择货架地点");
				} else {
					showPopShlefNoWindow(v);
				}
			}
		});

		mbtAddrNo.setOnClickListener(this);
		return v;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so coming back from AddShelfNo_Activity shows the server's current
		// records.
		selectAllShelfAddr("","");
		Log.e("info", "onResume:selectAllShelfAddr");
	}

	/**
	 * 查询所有的货架地址和编号
	 * @param shelfNo
	 * @param shelfAddr
	 */
	private void selectAllShelfAddr(String shelfNo,String shelfAddr) {	
		// Empty strings for both arguments mean no filter. onResume and changeList pass ("", ""),
		// the address picker passes ("", name), and the shelf picker passes (number, name).
		LogUtils.d("货架地址:"+shelfNo+shelfAddr);
		HttpUtils h = new HttpUtils();
		// Expiry 0 keeps xUtils from reusing a cached response here, unlike the 10-second expiry
		// used for the address and shelf-number queries.
		h.configCurrentHttpCacheExpiry(0);
		RequestParams p = new RequestParams();
		p.addBodyParameter("userNo", Utils.getUserNo(getActivity()));
		p.addBodyParameter("channelId","CDROOM_ANDROID");
		p.addBodyParameter("shelfNo", shelfNo);
		p.addBodyParameter("shelfAddr", shelfAddr);
		p.addHeader("version",Utils.getVersionName(getActivity()));
		h.send(HttpMethod.POST, "https://api.shelfserver.example:8013/cdroom/baseShelf/qryShelf", p,
				new RequestCallBack() {
			String data;
					@Override
					public void onSuccess(ResponseInfo responseInfo) {
						// The reply can arrive after the fragment is detached; getActivity() is
						// then null, and touching views or showing toasts would fail.
						if (getActivity() == null) {
							return;
						}
						// A fresh list per reply, so the new adapter holds only this response's
						// rows.
						list=new ArrayList<ShelfNoBean>();
						data = responseInfo.result.toString();
						LogUtils.d(responseInfo.result.toString());
						Log.e("info", "成功拉取所有地址编号数据：" + data);
						JSONObject object;
						try {
							 object = new JSONObject(data);
							 
							// 数据解析
							if ("0".equals(object.getString("code"))) {
								// Each element must have shelfNo, shelfAddr, id and shelfAddrId. A
								// missing key throws a JSONException, which is printed, and the
								// adapter is not replaced.
								JSONArray array = object.getJSONArray("data");
								for (int i = 0; i < array.length(); i++) {
									JSONObject ob = array.getJSONObject(i);
									ShelfNoBean bean=new ShelfNoBean();
									bean.setShelfNo(ob.getString("shelfNo"));
									bean.setShelfAddr(ob.getString("shelfAddr"));
									bean.setId(ob.getString("id"));
									bean.setShelfAddrId(ob.getString("shelfAddrId"));
									list.add(bean);
								}
								//绑定数据，添加适配器
								
								adapter =new shelfNoAdapter(list);
								mListview.setAdapter(adapter);
								adapter.notifyDataSetChanged();
								
							} else {
								ToastUtils.showToast(getActivity(),
										object.getString("message"));
							}
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// Every transport failure shows the same connection-timeout toast.
						ToastUtils.showToast(getActivity(), "连接超时，请检查网络环境");
					}
				});
	}

	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Opens the add screen; the new record appears through the onResume reload when the user
		// comes back.
		case R.id.btAddShelfNo:
			startActivity(new Intent(getActivity(), AddShelfNo_Activity.class));
			break;
		}
	}

	/**
	 * 地址dialog
	 * 
	 * @param v
	 */
	private void showPopWindow(View v) {
		// 获取自定义布局文件的视图
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.listview_conpany, null);
		// The address picker popup is anchored below the tapped label. getCompanyList(1) is
		// asynchronous and binds its adapter to whatever mAddressListView refers to when the reply
		// arrives, which is this list unless another picker reassigns the field first.
		mAddressListView = (ListView) view.findViewById(R.id.listview_company);
		TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
		LinearLayout ll_tableTitle = (LinearLayout) view
				.findViewById(R.id.ll_tableTitle);
		ll_tableTitle.setVisibility(View.GONE);
		tvTitle.setText("请选择货架地址");
		getCompanyList(1);
		WindowManager windowManager = getActivity().getWindowManager();
		Display defaultDisplay = windowManager.getDefaultDisplay();
		int width = defaultDisplay.getWidth();
		int heigth = defaultDisplay.getHeight();
		// Full screen width and half the height; for example, a 1920 px tall display gives a 960
		// px popup.
		popupWindow = new PopupWindow(view, width, (int) (heigth * 0.5), true);

		mAddressListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View view,
							int position, long id) {
						// position indexes mAddressNodeList, the same list getCompanyList(1)
						// passed to the adapter.
						Node node = mAddressNodeList.get(position);
						mAddressId = node.getNodeId();
						mtvShelfNo.setText("请选择货架号");
						mtvShelfAddr.setText(node.getNodeName());
						// Filters the main list by the address name rather than its id, with no
						// shelf number, and resets the number label to its prompt.
						selectAllShelfAddr("",node.getNodeName());
						popupWindow.dismiss();
					}

				});
		popupWindow.setTouchable(true);

		popupWindow.setOutsideTouchable(true);

		popupWindow.setTouchInterceptor(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				Log.i("PopupTouch", "onTouch : ");
				return false;
				// 这里如果返回true的话，touch事件将被拦截
				// 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
			}
		});

		// 如果不设置PopupWindow的背景，有些版本就会出现一个问题：无论是点击外部区域还是Back键都无法dismiss弹框
		// 设置好参数之后再show
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// Restores full opacity however the popup closes, whether by selection, outside tap or
		// Back.
		popupWindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				BackgroudAlpha(1f);
			}
		});
		// The popup opens only if address nodes already exist, from MobileNode or an earlier
		// reply. Otherwise nothing is shown and the window is not dimmed.
		if (mAddressNodeList.size() > 0) {
			BackgroudAlpha(0.5f);
			popupWindow.showAsDropDown(v);
		}
	}

	/**
	 * 地址dialog
	 * 
	 * @param v
	 */
	private void showPopDialogWindow(View v) {
		// 获取自定义布局文件的视图
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.listview_conpany, null);
		// Follows the same flow as showPopWindow, but the popup fills the parent and the layout's
		// title row is left as inflated.
		mAddressListView = (ListView) view.findViewById(R.id.listview_company);
		getCompanyList(1);
		WindowManager windowManager = getActivity().getWindowManager();
		Display defaultDisplay = windowManager.getDefaultDisplay();
		int width = defaultDisplay.getWidth();
		int heigth = defaultDisplay.getHeight();
		popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, true);

		mAddressListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View view,
							int position, long id) {
						Node node = mAddressNodeList.get(position);
						mAddressId = node.getNodeId();
						mtvShelfNo.setText("请选择货架号");
						mtvShelfAddr.setText(node.getNodeName());
						selectAllShelfAddr("",node.getNodeName());
						popupWindow.dismiss();
					}

				});

		// 设置好参数之后再show
		popupWindow.setTouchable(true);

		popupWindow.setOutsideTouchable(true);

		popupWindow.setTouchInterceptor(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				Log.i("PopupTouch", "onTouch : ");
				return false;
			}
		});

		// 如果不设置PopupWindow的背景，有些版本就会出现一个问题：无论是点击外部区域还是Back键都无法dismiss弹框
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				BackgroudAlpha(1f);
			}
		});
		if (mAddressNodeList.size() > 0) {
			BackgroudAlpha(0.5f);
			popupWindow.showAsDropDown(v);
		}
	}

	/**
	 * 货号dialog
	 * 
	 * @param v
	 */
	private void showPopShlefNoWindow(View v) {
		// Builds the shelf-number picker for the address currently shown in the address label.
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.listview_conpany, null);
		mShelfNoListView = (ListView) view.findViewById(R.id.listview_company);
		TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
		LinearLayout ll_tableTitle = (LinearLayout) view
				.findViewById(R.id.ll_tableTitle);
		ll_tableTitle.setVisibility(View.GONE);
		tvTitle.setText("请选择货架号");

		// Asks the server for the records at this address name. The reply binds its adapter to
		// mShelfNoListView, the list assigned just above.
		getShelfNoList("",mtvShelfAddr.getText().toString());

		WindowManager windowManager = getActivity().getWindowManager();
		Display defaultDisplay = windowManager.getDefaultDisplay();
		int width = defaultDisplay.getWidth();
		int heigth = defaultDisplay.getHeight();
		popupWindow = new PopupWindow(view, width, (int) (heigth * 0.5), true);

		mShelfNoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View view,
							int position, long id) {
						// The node id and name both hold shelfNo, so the label shows the number
						// and the main list is filtered by number plus the address label text.
						Node node = mShelfNodeList.get(position);
						mtvShelfNo.setText(node.getNodeId());
						selectAllShelfAddr(node.getNodeId(),mtvShelfAddr.getText().toString());
						popupWindow.dismiss();
					}

				});
		// 设置好参数之后再show
		popupWindow.setTouchable(true);

		popupWindow.setOutsideTouchable(true);

		popupWindow.setTouchInterceptor(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				Log.i("PopupTouch", "onTouch : ");
				return false;
				// 这里如果返回true的话，touch事件将被拦截
				// 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
			}
		});

		// 如果不设置PopupWindow的背景，有些版本就会出现一个问题：无论是点击外部区域还是Back键都无法dismiss弹框
		// 设置好参数之后再show
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				BackgroudAlpha(1f);
			}
		});
		// The open condition uses the size of the address list, as the other pickers do; the shelf
		// entries arrive afterwards through getShelfNoList.
		if (mAddressNodeList.size() > 0) {
			BackgroudAlpha(0.5f);
			popupWindow.showAsDropDown(v);
		}
	}

	/**
	 * ShowPopwindow时，背景变框方法
	 * 
	 * @param bgAlpha
	 */
	private void BackgroudAlpha(float bgAlpha) {
		// Sets alpha on the whole activity window: 0.5 dims everything behind a popup and 1
		// restores it. It needs the fragment to be attached, because it calls getActivity().
		WindowManager.LayoutParams lp = getActivity().getWindow()
				.getAttributes();
		lp.alpha = bgAlpha;
		getActivity().getWindow().setAttributes(lp);
	}

	/**
	 * 公司地址dialog
	 */
	private void showAddressDialog(int type) {
		// The dialog and its list are built once and reused. mAddressListView is the same field
		// the popups assign, so each call here points it back at this dialog's list only when the
		// dialog is first created.
		if (mAddressDialog == null) {
			// 获取自定义布局文件的视图
			View view = LayoutInflater.from(getActivity()).inflate(
					R.layout.listview_conpany, null);
			mAddressListView = (ListView) view
					.findViewById(R.id.listview_company);

			TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
			LinearLayout ll_tableTitle = (LinearLayout) view
					.findViewById(R.id.ll_tableTitle);
			ll_tableTitle.setVisibility(View.GONE);
			tvTitle.setText("请选择货架地址");

			mAddressDialog = new AlertDialog.Builder(getActivity()).create();
			mAddressDialog.setView(view, 0, 0, 0, 0);
		}
		// Type 1 is the edit flow: a pick only sets newAddrId and the edit dialog's address text.
		// Any other type changes the main filter, as the popup does.
		if (type == 1) {
			mAddressListView
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> arg0, View view,
								int position, long id) {
							Node node = mAddressNodeList.get(position);
							newAddrId=node.getNodeId();
							mAlterTextView_ShelfAddr.setText(node.getNodeName());
							mAddressDialog.dismiss();
						}

					});
		} else {
			mAddressListView
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> arg0, View view,
								int position, long id) {
							Node node = mAddressNodeList.get(position);
							mAddressId = node.getNodeId();
							mtvShelfNo.setText("请选择货架号");
							mtvShelfAddr.setText(node.getNodeName());
							selectAllShelfAddr("",node.getNodeName());
							mAddressDialog.dismiss();
						}

					});
		}
		// The dialog shows at once; its list is filled or rebound when the asynchronous reply
		// arrives.
		getCompanyList(1);
		mAddressDialog.show();
	}

	/**
	 * 从云端获取地址编号
	 */
	private void getCompanyList(final int code) {
		// code 1 binds a new adapter to mAddressListView after parsing; code 0 only refreshes
		// mAddressNodeList.
		if(mobileNode!=null){
			mAddressNodeList=mobileNode.mobile();
			Log.e("info", "调用的本地数据NODE");
		}
		HttpUtils h = new HttpUtils();
		// With a 10-second expiry, xUtils may answer a repeat request within that window from its
		// cache.
		h.configCurrentHttpCacheExpiry(10 * 1000);
		RequestParams p = new RequestParams();
		p.addQueryStringParameter("userNo", Utils.getUserNo(getActivity()));
		p.addQueryStringParameter("channelId","CDROOM_ANDROID");
		p.addHeader("version",Utils.getVersionName(getActivity()));
		h.send(HttpMethod.GET,"https://api.shelfserver.example:8013/cdroom/baseShelf/qryShelfName", p,
				new RequestCallBack() {
		
					@Override
					public void onSuccess(ResponseInfo responseInfo) {
						LogUtils.d("拉取货架地点数据"+responseInfo.result.toString());
						final String data = responseInfo.result.toString();
						//更新显示状态
						if(getActivity()!=null){
							// Parsing and adapter binding are posted to the UI thread because they
							// replace the list used by the pickers' adapters and click handlers.
							getActivity().runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									
									// Replaces any MobileNode list. On a non-zero code the new
									// list stays empty; if parsing fails partway, it keeps the
									// entries added before the failure.
									mAddressNodeList = new ArrayList<Node>();
									JSONObject obj;
									try {
										obj = new JSONObject(data);
										String resultCode = obj.getString("code");
										if ("0".equals(resultCode)) {
												// Address entries sit under data.returnList; each id
												// becomes the node id and each shelfAddr becomes the
												// node name.
												JSONArray ja = obj.getJSONObject("data").getJSONArray(
														"returnList");
												for (int i = 0; i < ja.length(); i++) {
													JSONObject obj2 = ja.getJSONObject(i);
													Node node = new Node();
													node.setNodeId(obj2.getString("id"));
													node.setNodeName(obj2
															.getString("shelfAddr"));
													mAddressNodeList.add(node);
												}

										} else {
											ToastUtils.showToast(
													getActivity(),
													obj.getString("message"));
										}
										// The adapter is bound even after an error code, so the
										// picker then shows an empty list.
										if (code == 1) {
											// 设置自定义Adapter适配器
											mAddressAdapter = new MyAdapter(getActivity(),
													mAddressNodeList);
											mAddressListView.setAdapter(mAddressAdapter);
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
									
								}
							});
							
						}	
					}

					@Override
					public void onFailure(HttpException e, String s) {
						ToastUtils.showToast(getActivity(), "连接超时，请检查网络环境");
					}
				});
	}

	
	/**
	 * 获取 货号列表
	 * @param shelfNo
	 * @param shelfAddr
	 */
	private void getShelfNoList(String shelfNo,String shelfAddr) {
		// Posts to the same query endpoint as selectAllShelfAddr but keeps only each record's
		// shelfNo, and uses a 10-second cache expiry instead of 0.
		HttpUtils h = new HttpUtils();
		h.configCurrentHttpCacheExpiry(10 * 1000);
		RequestParams p = new RequestParams();
		p.addBodyParameter("userNo", Utils.getUserNo(getActivity()));
		p.addBodyParameter("channelId","CDROOM_ANDROID");
		p.addBodyParameter("shelfNo", shelfNo);
		p.addBodyParameter("shelfAddr", shelfAddr);
		p.addHeader("version",Utils.getVersionName(getActivity()));
		h.send(HttpMethod.POST, "https://api.shelfserver.example:8013/cdroom/baseShelf/qryShelf", p,
				new RequestCallBack() {
					@Override
					public void onSuccess(ResponseInfo responseInfo) {
						mShelfNodeList = new ArrayList<Node>();
						String data = responseInfo.result.toString();
						LogUtils.d(responseInfo.result.toString());
						System.out.println("货架号集合"+responseInfo.result.toString());
						JSONObject object;
						try {
							 object = new JSONObject(data);
							// 数据解析
							if ("0".equals(object.getString("code"))) {
								JSONArray array = object.getJSONArray("data");
								for (int i = 0; i < array.length(); i++) {
									JSONObject ob = array.getJSONObject(i);
									Node node = new Node();
									node.setNodeId(ob.getString("shelfNo"));
									node.setNodeName(ob.getString("shelfNo"));
									mShelfNodeList.add(node);
								}
								mShelfNodeAdapter = new MyAdapter(getActivity(),
										mShelfNodeList);
								// Binds to the list in the most recently built shelf-number popup.
								mShelfNoListView.setAdapter(mShelfNodeAdapter);
							} else {
								ToastUtils.showToast(getActivity(),
										object.getString("message"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						ToastUtils.showToast(getActivity(), "连接超时，请检查网络环境");
					}
				});
	}
	/**
	 * 
	 * 删除货号数据
	 * @param id 货号数据的ID
	 */
	private void  removeData(String id){
		// Deletes one record by its id, with type "1". On success it reloads the unfiltered list,
		// even if the labels still show an address or number filter.
		HttpUtils h = new HttpUtils();
		RequestParams p = new RequestParams();
		p.addBodyParameter("userNo", Utils.getUserNo(getActivity()));
		p.addBodyParameter("channelId","CDROOM_ANDROID");
		p.addBodyParameter("id", id);
		p.addBodyParameter("type", "1");
		p.addHeader("version",Utils.getVersionName(getActivity()));
		h.send(HttpMethod.POST, "https://api.shelfserver.example:8013/cdroom/baseShelf/deleteShelf", p,
				new RequestCallBack() {
					@Override
					public void onSuccess(ResponseInfo responseInfo) {
						JSONObject object;
						String data=responseInfo.result.toString();
						LogUtils.d(data);
						try {
							object = new JSONObject(data);
							// 数据解析
							if ("0".equals(object.getString("code"))) {
								ToastUtils.showToast(getActivity(), "删除成功");
								selectAllShelfAddr("","");
							} else {
								ToastUtils.showToast(getActivity(),
										object.getString("message"));
							}
						} catch (JSONException e) {
							// A malformed reply shows a toast instead of being printed, unlike the
							// query callbacks.
							ToastUtils.showToast(getActivity(), "信号差，数据丢失");
						}
						
					}
					
					@Override
					public void onFailure(HttpException error, String msg) {
						ToastUtils.showToast(getActivity(), "连接超时，请检查网络环境");
					}
				});
	}
	
	/**
	 * 数据更新
	 * @param bean
	 */
	private void upDate(final ShelfNoBean bean){
		LogUtils.d("---------------"+bean.toString());
		// Seeding from the record means that submitting without picking a new address sends the
		// record's current address id.
		newAddrId=bean.getShelfAddrId();
		// The first call inflates the dialog and wires the address text to open
		// showAddressDialog(1); later calls only refill the fields.
		if(mAlterShelfInfoDialog==null){
			mAlterShelfInfoDialog=new AlertDialog.Builder(getActivity()).create();
			 
				View rootView= View.inflate(getActivity(), R.layout.updata_shelfno_dialog, null);
					mAlterEditText_ShelfNo=(EditText)rootView.findViewById(R.id.edUpdataShelfNo);
					mAlterTextView_ShelfAddr=(TextView) rootView.findViewById(R.id.tvUpdataShelfAddr);
					mAlterButton_Submit=(Button) rootView.findViewById(R.id.btUpdataShelfSubmit);
			mAlterShelfInfoDialog.setView(rootView, 0, 0, 0, 0);
			
			mAlterTextView_ShelfAddr.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					showAddressDialog(1);
				}
			});

		}
		mAlterEditText_ShelfNo.setText(bean.getShelfNo());
		mAlterTextView_ShelfAddr.setText(bean.getShelfAddr());
	// Replaced on every call so the submit action captures the record being edited, not the first
	// one ever edited.
	mAlterButton_Submit.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			String newShelfNo=mAlterEditText_ShelfNo.getText().toString();
			String newShelfAddr=mAlterTextView_ShelfAddr.getText().toString().trim();
			// An empty shelf number sends nothing and leaves the dialog open. The number is not
			// trimmed, so spaces alone pass this check.
			if(TextUtils.isEmpty(newShelfNo)){
				
			}else{
				LogUtils.d(newShelfAddr+"--"+newShelfNo+"--"+newAddrId+"--"+bean.getId());
				// The argument order matches the parameters: address name, shelf number, address
				// id, record id.
				upDateShelfAddr(newShelfAddr,newShelfNo,newAddrId,bean.getId());
				mAlterShelfInfoDialog.dismiss();
			}
		}
	});
	mAlterShelfInfoDialog.show();
	}
	
	/**
	 * 
	 * 修改货号。需要传地址，货号编号，以及主键id
	 * @param shelfAddr
	 * @param shelfNo
	 * @param shelfNoId
	 */
	private void upDateShelfAddr(String shelfAddr,String shelfNo,String newAddressId,String shelfNoId){
		// Sends the address name and id, the new shelf number and the record id as shelfNoId, with
		// type "1". On success it reloads the unfiltered list.
		HttpUtils h = new HttpUtils();
		RequestParams p = new RequestParams();
		p.addBodyParameter("userNo", Utils.getUserNo(getActivity()));
		p.addBodyParameter("channelId","CDROOM_ANDROID");
		 p.addBodyParameter("type", "1");
		p.addBodyParameter("shelfAddrName", shelfAddr);
		p.addBodyParameter("shelfAddrId", newAddressId);
		p.addBodyParameter("shelfNo", shelfNo);
		p.addBodyParameter("shelfNoId", shelfNoId);
		p.addHeader("version",Utils.getVersionName(getActivity()));
		h.send(HttpMethod.POST, "https://api.shelfserver.example:8013/cdroom/baseShelf/updateShelf", p,
				new RequestCallBack() {

					@Override
					public void onSuccess(ResponseInfo responseInfo) {
						JSONObject object;
						String data=responseInfo.result.toString();
						LogUtils.d(data);
						try {
							 object = new JSONObject(data);
							// 数据解析
							if ("0".equals(object.getString("code"))) {
								ToastUtils.showToast(getActivity(), "修改成功");
							selectAllShelfAddr("","");
							} else {
								ToastUtils.showToast(getActivity(),
										object.getString("message"));
							}
						} catch (JSONException e) {
						}
						
					}
					
					@Override
					public void onFailure(HttpException error, String msg) {
						ToastUtils.showToast(getActivity(), "连接超时，请检查网络环境");
					}

				});
	}
	
	  /**
	    *创建listview的适配器
	    */
	   class shelfNoAdapter extends BaseAdapter {
	    /**
	     * The initializer's list is discarded, because the constructor assigns the list it is
	     * given.
	     */
	    private List<ShelfNoBean>list=new ArrayList<ShelfNoBean>();
		/**
		 * One Builder per adapter is shared by all rows; each delete tap resets its message and
		 * buttons before creating a new dialog.
		 */
		private Builder builder;
	   	public shelfNoAdapter(List<ShelfNoBean> list){
	   		this.list=list;
	   		builder=new AlertDialog.Builder(getActivity());
	   		builder.setTitle("确认删除？");
	   		
	   	}
	  	@Override
	    public int getCount() {
	   	  return list.size();
	    }
	   	@Override
	    public Object getItem(int position) {
	   	  return list.get(position);
	    }
	   	@Override
	    public long getItemId(int position) {
	   	  // The row id is simply the position.
	   	  return position;
	    }
	   	@Override
	    public View getView(final int position, View convertView, ViewGroup parent) {
	   		// A new row view is inflated on every call; convertView is not reused.
	   		View v=LayoutInflater.from(getActivity()).inflate(R.layout.shelf_item, null);
	   		ImageButton ibEdit=(ImageButton) v.findViewById(R.id.shelfNoItemEdit);
	   		ImageButton ibDelete=(ImageButton) v.findViewById(R.id.shelfNoItemDeleted1);
	   		TextView tvShelfAddr=(TextView) v.findViewById(R.id.shelfNoItemAddr1);
	   		TextView tvShelfNo=(TextView) v.findViewById(R.id.shelfNoItemNo1);
	   		// Captured as final so the edit button opens the record in this row.
	   		final 	ShelfNoBean bean=list.get(position); 
	   		tvShelfAddr.setText(bean.getShelfAddr());
	   		tvShelfNo.setText(bean.getShelfNo());
	   		ibEdit.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					upDate(bean);
				}
			});
	   		ibDelete.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The confirmation text shows the address and shelf number of the record at
					// this position.
					builder.setMessage("确认删除以下数据吗?"+"\n货架地址:"+list.get(position).getShelfAddr()+"\n货号:"+list.get(position).getShelfNo());
				    // Confirming deletes by the id of the record at this position in the adapter's
				    // list.
				    builder.setNeutralButton("确认", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							//删除
							removeData(list.get(position).getId());
						}
					});
				    
				    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Cancelling only shows a toast; nothing is sent.
							Toast.makeText(getActivity(), "取消删除", Toast.LENGTH_SHORT).show();
						}
					});
				    builder.create().show();
				}
			});
	  
	    return v;
	    }
	  }
}
