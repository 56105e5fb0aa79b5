/*
 * Manages the user's courier-company sending service fees and a default sending price through HTTP
 * calls. Creating the view starts two fetches: one for the company list, which feeds the company
 * autocomplete, and one for the price data, which fills the default-price field and the list of
 * bound companies. Adding checks the typed company against the fetched list and posts a relation.
 * Deleting posts a removal from a confirm dialog, and both reload the list through SelectPrice on
 * success. The handlers share listNode, expressId and mDefFee, and most callbacks switch to the UI
 * thread and drop the result once the fragment is detached.
 */
package com.valtavik.cdkjroom.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.valtavik.cdkjroom.R;
import com.valtavik.cdkjroom.adapter.MyAutocompleteNode;
import com.valtavik.cdkjroom.adapter.ThreeAdapter;
import com.valtavik.cdkjroom.bean.PriceSetBean;
import com.valtavik.cdkjroom.bean.ThressItem;
import com.valtavik.cdkjroom.utils.HttpInfoUtils;
import com.valtavik.cdkjroom.utils.LogUtils;
import com.valtavik.cdkjroom.utils.NodeJsonUtils;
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

public class SendPriceSet_Frag extends Fragment implements View.OnClickListener {
	private View mView;
	private Dialog mCompanyDialog;

	private TextView mtvAdd;
	private Dialog loadingDialog;
	private AutoCompleteTextView  mtvCompany;
	private EditText mEdSendFee;
	private EditText mEdSendPrice;

	/**
	 * Replaced on every company-list response, with a default-constructed ThressItem put at index
	 * 0. It starts empty, so it stays empty until the first response arrives.
	 */
	private List<ThressItem> listNode = new ArrayList<ThressItem>();
	/**
	 * Set by an autocomplete pick or a dialog pick, then recomputed from the typed text in
	 * adepositAddData and cleared after a successful add.
	 */
	private String expressId;
	private String receiveCommisson;
	private Context mContext;
	/**
	 * Rebuilt on every price response, so it always wraps the latest list built by SelectPrice.
	 */
	private static SendPriceSetAdapter adapter;
	private ListView listView;
	private ThreeAdapter adapterNode;
	private ListView mlistview;
	private List<PriceSetBean> listSendPriceSetData;
	private ImageButton mibCheckNode;
	private TextView mSetFee;
	/**
	 * The last default price loaded from the server, used by the save button to detect an
	 * unchanged value.
	 */
	private String mDefFee;



	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.frag_send_price_set, null);
		mtvCompany = (AutoCompleteTextView) v.findViewById(R.id.sendCompany);
		mtvAdd = (TextView) v.findViewById(R.id.sendAdd);
		mEdSendFee = (EditText) v.findViewById(R.id.sendServierFee);
		mEdSendPrice = (EditText) v.findViewById(R.id.adepositPrice);
		mlistview = (ListView) v.findViewById(R.id.send_listview);
		mSetFee = (TextView) v.findViewById(R.id.SetSendFee);
		mibCheckNode = (ImageButton) v.findViewById(R.id.ibCheckNode2);
		// The phone input class brings up a keypad, and whatever text is typed is sent to the
		// server as-is.
		mEdSendFee.setInputType(InputType.TYPE_CLASS_PHONE);
		mEdSendPrice.setInputType(InputType.TYPE_CLASS_PHONE);
		mContext= getActivity();
		// Code 0 only rebuilds the autocomplete; no dialog list exists yet.
		getCompNameList(0);
		SelectPrice();
		event();
		mtvCompany.setThreshold(1);
		// The save button stays hidden until the price field is tapped, and it is hidden again
		// after a save or any other action.
		mSetFee.setVisibility(View.GONE);

		mEdSendPrice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mSetFee.setVisibility(View.VISIBLE);
				mEdSendPrice.setSelection(mEdSendPrice.getText().length());
			}
		});

		return v;
	}

	private void event() {
		mtvAdd.setOnClickListener(this);
		mibCheckNode.setOnClickListener(this);
		mSetFee.setOnClickListener(this);
		mtvCompany.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				//公司名称
				expressId = MyAutocompleteNode.mListNode.get(position).getTranceId();
				mtvCompany.setText(MyAutocompleteNode.mListNode.get(position)
						.getContentText());

			}
		});
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.SetSendFee:
				//设置寄件服务费
				String fee = mEdSendPrice.getText().toString();
				// Example: if "5" was loaded and is left unchanged, only a toast appears and no
				// request is sent. If no price has loaded yet, mDefFee is null, equals returns
				// false, and the request goes ahead.
				if (fee.equals(mDefFee)){
					Toast.makeText(mContext, "价格并没有修改", Toast.LENGTH_SHORT).show();
				}else{
					// On success the prices are reloaded, which also rewrites the field and
					// mDefFee, and the save button is hidden again.
					HttpInfoUtils.rAddRelation("4",mContext, fee, new HttpInfoUtils.onHttpResult() {
						@Override
						public void onSucc(Object obj) {
							Toast.makeText(mContext, "修改成功", Toast.LENGTH_SHORT).show();
							SelectPrice();
							mSetFee.setVisibility(View.GONE);
						}

						@Override
						public void onFail(String msg) {
							Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();

						}
					});
				}
				break;
			case R.id.ibCheckNode2:
				mSetFee.setVisibility(View.GONE);
				// Before the first company-list response, listNode is empty and this button does
				// nothing; afterwards it holds at least the index-0 item.
				if (listNode.size() > 0) {
					// Building the dialog view starts a second fetch, so the dialog's list is
					// filled in asynchronously after the dialog is already showing.
					mView = getViewOnDialog();
					mCompanyDialog = new Dialog(getActivity(), R.style.Dialog);
					mCompanyDialog.setContentView(mView);
					Utils.dialogWideRight(getActivity(), mCompanyDialog);
					mCompanyDialog.show();
				}
				break;

			case R.id.sendAdd:
				//添加快递公司服务费
				mSetFee.setVisibility(View.GONE);
				adepositAddData();
				break;
			default:
				break;
		}
	}

	private View getViewOnDialog() {
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.listview_node, null);
		// listView must be assigned before getCompNameList(1) runs, because that call's response
		// sets the adapter on this field.
		listView = (ListView) view.findViewById(R.id.listview_company);
		ImageButton ib = (ImageButton) view.findViewById(R.id.ibNodeBack);
		ib.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mCompanyDialog.dismiss();
			}
		});
		getCompNameList(1);

		return view;
	}


	//获取快递公司列表
	private void getCompNameList(final int code) {

		// Both codes rebuild listNode and the autocomplete; only code 1 also fills the dialog's
		// listView, so code 1 needs getViewOnDialog to have run first.
		HttpUtils h = new HttpUtils();
		RequestParams p = new RequestParams();
		p.addHeader("version", Utils.getVersionName(getActivity()));
		h.send(HttpRequest.HttpMethod.GET, "https://api.example:8013/cdroom/basExpress/qryAllExpressOrg", p,
				new RequestCallBack<Object>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// Without an attached activity there is no UI thread to post to, so the
						// failure is dropped.
						if (getActivity() == null) {
							return;
						}
						getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								ToastUtils.showToast("连接超时，请检查网络环境");
							}
						});
					}
					// 服务器返回信息
					@Override
					public void onSuccess(ResponseInfo resopnse) {
						final String data = resopnse.result.toString();
						System.out.println("快递公司集合"+data);
						if(getActivity() != null) {
							getActivity().runOnUiThread(new Runnable() {

								@Override
								public void run() {
									// Each response replaces the whole list, and adding the blank
									// item at index 0 shifts the fetched companies to start at
									// index 1.
									listNode = NodeJsonUtils.getNoti(data);
									ThressItem noItem = new ThressItem();
									listNode.add(0, noItem);
									initAutoComp();
									if (code == 1) {
										adapterNode = new ThreeAdapter(getActivity(),
												listNode, new ThreeAdapter.ListClick() {
											@Override
											public void onClick(ThressItem item) {
												// A dialog pick sets both the shown text and
												// expressId and then closes the dialog.
												mtvCompany
														.setText(item.getContentText());
												expressId = item.getTranceId();
												mCompanyDialog.dismiss();
											}
										});
										listView.setAdapter(adapterNode);
										adapterNode.notifyDataSetChanged();
									}

								}
							});
						}
					}
				});
	}

	/**
	 * 负责快递公司输入框的自动补全
	 *
	 */
	private void initAutoComp() {
		MyAutocompleteNode adapter = new MyAutocompleteNode(listNode);
		mtvCompany.setAdapter(adapter);
	}


	/**
	 * 校验输入后添加绑定关系
	 */
	private void adepositAddData() {
		String company = mtvCompany.getText().toString().trim();
		// The id is recomputed from the typed text, overriding any earlier pick; if no id comes
		// back, the add stops here.
		expressId = NodeJsonUtils.tranceId(listNode, company);
		receiveCommisson = mEdSendFee.getText().toString();
		if(expressId == null || "".equals(expressId)){
			ToastUtils.showToast(getActivity(),"请先输入或选择快递公司");
			return;
		}

		// Only an empty fee is rejected; any other text is posted as typed.
		if (receiveCommisson.length() == 0) {
			ToastUtils.showToast(getActivity(), "存件服务费不能为空");
		} else {
			addRelation();
		}

	}



	/**
	 * 添加快递公司绑定关系
	 */
	private void addRelation() {
		// The loading dialog is dismissed inside the UI-thread runnable of both the success and
		// the failure callback.
		loadingDialog = Utils.showLoading(getActivity());
		loadingDialog.show();
		HttpUtils h = new HttpUtils();
		RequestParams p = new RequestParams();
		p.addBodyParameter("userNo", Utils.getUserNo(getActivity()));
		// The same type "5" and channelId are sent by deletedData, so add and delete address the
		// same kind of relation.
		p.addBodyParameter("type","5");
		p.addBodyParameter("channelId", "CDROOM_ANDROID");
		p.addBodyParameter("expressId", expressId);
		p.addBodyParameter("commisson", receiveCommisson);
		p.addHeader("version", Utils.getVersionName(getActivity()));
		h.send(HttpRequest.HttpMethod.POST, "https://api.example:8013/cdroom/basExpress/addRelation", p, new RequestCallBack<Object>() {

			@Override
			public void onSuccess(ResponseInfo responseInfo) {
				final  String result = responseInfo.result.toString();
				LogUtils.d("成功" + responseInfo.result.toString());
				if (getActivity() == null) {
					return;
				}
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						loadingDialog.dismiss();
						try {
							JSONObject object = new JSONObject(result);
							// A code of "0" means success; any other code shows the server's
							// message. A JSON parse error is only printed, after the loading
							// dialog has already been dismissed.
							if("0".equals(object.getString("code"))){
								ToastUtils.showToast(getActivity(),"添加成功");
								//界面重置
								mtvCompany.setText("");
								// Clearing the id means the next add must look it up again from
								// the typed text.
								expressId = "";
								SelectPrice();
							}else {
								ToastUtils.showToast(getActivity(),object.getString("message"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				LogUtils.d("失败" + msg);
				if (getActivity() == null) {
					return;
				}
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						loadingDialog.dismiss();
						ToastUtils.showToast(getActivity(), "连接超时，请检查网络环境");
					}
				});

			}
		});
	}

	/*
	* 删除快递公司绑定
	* */
	private void deletedData(String expressId) {
		// The parameter shadows the expressId field, so deleting a row leaves the field untouched.
		HttpUtils h = new HttpUtils();
		RequestParams p = new RequestParams();
		p.addBodyParameter("userNo", Utils.getUserNo(getActivity()));
		p.addBodyParameter("type","5");
		p.addBodyParameter("channelId", "CDROOM_ANDROID");
		p.addBodyParameter("expressId", expressId);
		p.addHeader("version", Utils.getVersionName(getActivity()));
		h.send(HttpRequest.HttpMethod.POST, "https://api.example:8013/cdroom/basExpress/delRelation", p, new RequestCallBack<Object>() {

			@Override
			public void onSuccess(ResponseInfo responseInfo) {
				String result = responseInfo.result.toString();
				LogUtils.d("成功" + responseInfo.result.toString());
				try {
					JSONObject object = new JSONObject(result);
					// On success the list is reloaded from the server rather than edited locally.
					if("0".equals(object.getString("code"))){
						ToastUtils.showToast(getActivity(),"删除成功");
						//界面重置
						SelectPrice();
						}else {
						ToastUtils.showToast(getActivity(),object.getString("message"));
					}
					} catch (JSONException e) {
					e.printStackTrace();
					}
				}

			@Override
			public void onFailure(HttpException error, String msg) {
				LogUtils.d("失败" + msg);
				ToastUtils.showToast(getActivity(), "连接超时，请检查网络环境");
			}
		});
	}


	/**
	 * 获取寄件默认价格及各快递公司寄件服务费
	 */
	private void SelectPrice() {
		// Parses data.sysDefSend into the price field and data.allExpressSend into the
		// bound-company list; a response whose code is not "0" changes nothing on screen.
		HttpUtils h = new HttpUtils();
		RequestParams p = new RequestParams();
		p.addBodyParameter("userNo", Utils.getUserNo(getActivity()));
		p.addBodyParameter("channelId", "CDROOM_ANDROID");
		p.addHeader("version", Utils.getVersionName(getActivity()));
		h.send(HttpRequest.HttpMethod.POST,"https://api.example:8013/cdroom/basExpress/qryBasExpressRelation", p,
				new RequestCallBack<Object>() {

					@Override
					public void onSuccess(ResponseInfo responseInfo) {
						final String result = responseInfo.result.toString();
						LogUtils.d("获取寄件价格页面数据:" + result);
						if(getActivity()!= null) {
							getActivity().runOnUiThread(new Runnable() {
								@Override
								public void run() {
									// A new list is built for each response, so the adapter that
									// is currently shown is never modified in place.
									listSendPriceSetData = new ArrayList<PriceSetBean>();
									try {
										JSONObject object = new JSONObject(result);
										if ("0".equals(object.getString("code"))) {
											JSONObject obj = object.getJSONObject("data");

											//显示寄件默认价格
											mDefFee = obj.getString("sysDefSend");
											// Writing the field here overwrites any unsaved edit
											// and resets the baseline used by the unchanged-price
											// check.
											mEdSendPrice.setText(mDefFee);
											LogUtils.d("寄件默认价格:" + mDefFee);
											JSONArray array = obj.getJSONArray("allExpressSend");
											for (int i = 0; i < array.length(); i++) {
												JSONObject ob = array.getJSONObject(i);
												PriceSetBean bean = new PriceSetBean();
												bean.setExpress(ob.getString("expressName"));
												bean.setExpressId(ob.getString("expressId"));
												bean.setReceiveCommisson(ob.getString("commisson"));
												// Only entries whose type is "2" become rows; for
												// example, entries typed 2, 1, 2 give two rows.
												if ("2".equals(ob.getString("type"))){
													listSendPriceSetData.add(bean);
												}
											}
											//根据数据显示绑定关系
											adapter = new SendPriceSetAdapter(
													listSendPriceSetData);
											mlistview.setAdapter(adapter);
											adapter.notifyDataSetChanged();
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							});
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						LogUtils.d("失败" + msg);
						ToastUtils.showToast(getActivity(), "连接超时，请检查网络环境");
					}
				});
	}


	// adapter
	class SendPriceSetAdapter extends BaseAdapter {

		private List<PriceSetBean> list;
		private Dialog mDialog;
		private AlertDialog.Builder builder;

		/**
		 * One builder is shared by all rows, and each delete click resets its message and buttons
		 * before creating a new dialog.
		 */
		public SendPriceSetAdapter(List<PriceSetBean> list) {
			this.list = list;
			builder = new AlertDialog.Builder(getActivity());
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
			// The row position doubles as the item id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View v = LayoutInflater.from(getActivity()).inflate(
					R.layout.price_set_item, null);
			ImageButton ibDelete = (ImageButton) v.findViewById(R.id.IbPriceSetDeleted);
			TextView tvCompany = (TextView) v.findViewById(R.id.PriceSetCompany);
			TextView tvFee = (TextView) v.findViewById(R.id.PriceSetFee);

			// The bean is captured as final so the delete click acts on this row's data even after
			// the list is rebuilt.
			final PriceSetBean bean = list.get(position);
			tvCompany.setText(bean.getExpress());
			tvFee.setText(bean.getReceiveCommisson());

			ibDelete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					builder .setMessage("确认删除以下数据吗，删除的数据可重新录入"+"\n快递公司:"+bean.getExpress()+"\n服务费:"+bean.getReceiveCommisson());
					// Confirm deletes by this row's expressId and then reloads through
					// deletedData; cancel only shows a toast and changes nothing.
					builder.setNeutralButton("确认", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							deletedData(bean.getExpressId());
						}
					});
					builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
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
