/*
 * Runs the user registration screen, where a phone number, SMS code, password, name, address,
 * company and phone are collected and sent as one encrypted request. A Baidu location client fills
 * the address field and the latitude and longitude strings. Two QR scans through ScanActivity look
 * up extra data from the server: a network node (company, phone, inviteNode) and a handover user
 * (inviteExpUserId). A type dialog sets nodeType, and register() reads all of these shared fields
 * when it builds its request. A successful SMS request starts a 60-second countdown on the code
 * button, and a successful registration stores the number and password in static fields before the
 * screen closes.
 */
package com.valtavik.cdkjroom.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.valtavik.cdkjroom.R;
import com.valtavik.cdkjroom.adapter.UserTypeAdapter;
import com.valtavik.cdkjroom.bean.BaseAct;
import com.valtavik.cdkjroom.bean.UserTypeBean;
import com.valtavik.cdkjroom.util.ScanActivity;
import com.valtavik.cdkjroom.utils.EnCode;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The String fields below start empty and are filled later by location, scan and dialog callbacks;
 * register() sends whatever values they hold at that moment, so a field that was never filled is
 * sent as an empty string.
 */
public class RegisterActivity extends BaseAct {

	private EditText mEdMobile;// 注册手机号
	private EditText mEdCode;// 验证码
	private EditText mPassword;// 设定密码
	private EditText mName;// 用户姓名
	private EditText mAddress;// 地址
	private Button mBtgetCode;// 获取验证码按钮
	private Button mBtRegist;// 注册按钮
	private ImageButton mibScan;// 扫描
	/**
	 * Set only when registration returns code "0", just before finish(), so that other screens can
	 * read the new credentials afterwards.
	 */
	public static String RegisteruseNo = "";
	public static String RegisterPassword = "";
	private String userNo;
	private LinearLayout mlayAgree;// 协议
	private LocationClient locationClient = null;
	private ImageButton mibAddr;
	private EditText mCompany;// 公司/物业名称
	private EditText mTel;// 物业电话
	/**
	 * Becomes MYSTORE or WUYE only when an item is picked in the type dialog.
	 */
	private String nodeType = "";// 网点类型
	/**
	 * Filled from sysGroupCompId by selectCompany after a node QR scan.
	 */
	private String inviteNode = "";// 邀请网点
	/**
	 * Filled from expUser.id by selectHandoverCode after a handover QR scan.
	 */
	private String inviteExpUserId = "";// 邀请移交人id
	/**
	 * Longitude and latitude are kept as decimal strings because register() quotes them as JSON
	 * strings.
	 */
	private String nodeLong = "";// 经度
	private String nodeLat = "";// 纬度
	private ImageButton mibScanExUser;// 扫码移交人
	private TextView mtvScanQr;
	/**
	 * Shared by register() and selectHandoverCode(); each call replaces it with a new dialog, and
	 * the callback dismisses whichever dialog the field holds at that time.
	 */
	private Dialog loadingDialog;
	
	private View mView;
	private Dialog mDialog1;
	private ListView listView;
	private UserTypeAdapter adapter;
	private List<UserTypeBean> listgroupCode;
	private TextView mtvCheckType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 隐藏标题
		setContentView(R.layout.act_register);
		// init() must run first: location() writes into mAddress and event() attaches listeners to
		// views that init() looks up.
		init();
		location();
		event();
	}

	/**
	 * 初始化控件
	 */

	private void init() {

		findViewById(R.id.title_back).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
		((TextView) findViewById(R.id.title_text)).setText("用户注册");
		mEdMobile = (EditText) findViewById(R.id.ed_re_mobil);
		mEdCode = (EditText) findViewById(R.id.ed_re_code);
		mPassword = (EditText) findViewById(R.id.ed_re_password);
		mName = (EditText) findViewById(R.id.ed_re_name);
		mAddress = (EditText) findViewById(R.id.ed_re_address);
		mBtgetCode = (Button) findViewById(R.id.bt_RegetCode);
		mBtRegist = (Button) findViewById(R.id.bt_register);
		mibScan = (ImageButton) findViewById(R.id.RegistScan);
		mCompany = (EditText) findViewById(R.id.ed_re_company);
		mTel = (EditText) findViewById(R.id.ed_re_tel);
		mlayAgree = (LinearLayout) findViewById(R.id.layAgree);
		mibAddr = (ImageButton) findViewById(R.id.ibAddr);
		mibScanExUser = (ImageButton) findViewById(R.id.RegistScanQr);
		mtvScanQr = (TextView) findViewById(R.id.tvScanExUser);
		mtvCheckType=(TextView)findViewById(R.id.tvCheckType);
		listgroupCode=new ArrayList<UserTypeBean>();
		
		// The order of these names sets the list positions the type dialog shows; the click
		// handler maps the picked name back to nodeType.
		String[] userTypeNames = {"物业","便利店"};
		
		for(int i = 0;i<userTypeNames.length;i++){
			UserTypeBean bean=new UserTypeBean();
			bean.setUserTypeName(userTypeNames[i]);
			listgroupCode.add(bean);
		}
		
	}

	/**
	 * 定位，获取地址和经纬度
	 */

	private void location() {
		// Each call builds a new client and registers a new listener, then starts it; the ibAddr
		// button calls this again to locate once more, replacing the field's reference.
		locationClient = new LocationClient(this);
		// 设置定位条件
		LocationClientOption option = new LocationClientOption();
		option.setIsNeedAddress(true); // 需要地址信息
		option.setOpenGps(true); // 打开GPS
		option.setCoorType("bd09ll"); // 设置返回值的坐标类型
		option.setAddrType("all");// 设置地址信息
		option.setProdName("TransportDemo");
		locationClient.setLocOption(option);

		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 高精度定位模式
		option.setIsNeedAddress(false);

		locationClient.registerLocationListener(new BDLocationListener() {

			@Override
			public void onReceiveLocation(BDLocation location) {
				// 161: 网络定位结果
				if (location != null
						&& location.getLocType() == BDLocation.TypeNetWorkLocation) {
					mAddress.setText(location.getAddrStr());
					// Converted through string concatenation, so a latitude of 30.5 is stored as
					// "30.5".
					nodeLat = location.getLatitude() + "";// 纬度
					nodeLong = location.getLongitude() + "";// 经度
				}
			}

			private void onReceivePoi() {
			}
		});
		locationClient.start();

	}
	
	@Override
	protected void onDestroy() {
		 super.onDestroy();
        // Stops the client only if it is running; clearing the reference afterwards means the stop
        // is never repeated on the same client.
        if (locationClient != null && locationClient.isStarted()) {
            locationClient.stop();
            locationClient = null;
        }
      
	}

	/**
	 * 按钮点击事件
	 */

	private void event() {
		mBtgetCode.setOnClickListener(listener);
		mBtRegist.setOnClickListener(listener);
		mibScan.setOnClickListener(listener);
		mlayAgree.setOnClickListener(listener);
		mibAddr.setOnClickListener(listener);
		mibScanExUser.setOnClickListener(listener);
		mtvCheckType.setOnClickListener(listener);
	}
	private void showUserTypeDialog() {
		// A new dialog and view are built on every tap; init() always fills the list with two
		// entries, so this branch is always taken.
		if (listgroupCode.size() > 0) {
			this.mView = this.getViewOnDialog();
			this.mDialog1 = new Dialog(this, R.style.Dialog);
			this.mDialog1.setContentView(this.mView);
			dialogWide();
		}

	}
	private View getViewOnDialog() {
		View view = LayoutInflater.from(this).inflate(R.layout.usertype_dialog, null);
		this.listView = (ListView) view.findViewById(R.id.listview_userType);
		this.adapter = new UserTypeAdapter(listgroupCode, this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position indexes listgroupCode directly because the adapter was built on the
				// same list.
				UserTypeBean bean= listgroupCode.get(position);
				String uerType=bean.getUserTypeName();
				mtvCheckType.setText(uerType);
				mDialog1.dismiss();
				// Any name other than the convenience-store entry maps to WUYE.
				if("便利店".equals(uerType)){
					nodeType="MYSTORE";//MYSTORE 便利店，WUYE 物业 
				}else{
					nodeType="WUYE";
				}
			}
			
		});
		return view;
	}
	// 设置dialog的宽度
	private void dialogWide() {
		// The dialog is shown before its window attributes are changed; its width is then set to
		// 80% of the display, e.g. 1080 px gives 864 px.
		mDialog1.show();
		WindowManager windowManager = this.getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = mDialog1.getWindow()
				.getAttributes();
		lp.width = (int) (display.getWidth() * 0.8);
		mDialog1.getWindow().setAttributes(lp);

	}

	/** 点击事件监听 */
	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Both scan buttons open ScanActivity; request codes 1 and 2 tell onActivityResult
			// which lookup to run with the result.
			switch (v.getId()) {
			case R.id.bt_RegetCode:
				getCheckCode();
				break;
			case R.id.bt_register:
				register();
				break;
			case R.id.RegistScan:
				// The company name is cleared before scanning, so an old name does not remain if
				// the new lookup fails.
				mCompany.setText("");// 清空信息
				Intent intent = new Intent();
				intent.setClass(RegisterActivity.this, ScanActivity.class);
				startActivityForResult(intent, 1);
				break;
			case R.id.layAgree:
				startActivity(new Intent(RegisterActivity.this,
						Clause_Activity.class));
				break;
			case R.id.ibAddr:
				location();// 重新定位
				break;
			case R.id.RegistScanQr:
				Intent intent2 = new Intent();
				intent2.setClass(RegisterActivity.this, ScanActivity.class);
				startActivityForResult(intent2, 2);
				break;			
			case R.id.tvCheckType:
				showUserTypeDialog();
				break;
			default:
				break;
			}
		}

	};

	/** 注册 **/

	private void register() {

		userNo = mEdMobile.getText().toString();
		final String password = mPassword.getText().toString();
		String code = mEdCode.getText().toString();
		String userName = mName.getText().toString();
		String address = mAddress.getText().toString();
		String compamy = mCompany.getText().toString();
		String tel = mTel.getText().toString();
		// 判断输入内容
		if (!Utils.isMobileNO(userNo)) {
			mEdMobile.setError("请输入正确手机号");
		} else if ("".equals(code)) {
			mEdCode.setError("请输入验证码");
		}else if (userName.length() == 0) {
			mName.setError("用户姓名不能为空");
		}else if ("".equals(password)) {
			mPassword.setError("密码不能为空");
		} else if("请选择代办点类型".equals(mtvCheckType.getText().toString())){
			ToastUtils.showToast(RegisterActivity.this, "请先选择代办点类型");
		}else if("".equals(compamy)) {
			mCompany.setError("物业名称不能为空");
		} else if("".equals(tel)){
			mTel.setError("物业电话不能为空");
		}else {
			// 网络请求
			loadingDialog = Utils.showLoading(RegisterActivity.this);
			loadingDialog.show();
			HttpUtils httpUtils = new HttpUtils();
			RequestParams p = new RequestParams();
			// The JSON is built by hand, with keys in alphabetical order; JSONObject.quote escapes
			// each value and wraps it in quotes, so every value goes as a string, e.g. code 1234
			// becomes "code":"1234".
			String params = "{" + "\"address\":" + JSONObject.quote(address) + ","
					+ "\"channelId\":\"CDROOM_ANDROID\","
					+ "\"code\":" + JSONObject.quote(code) + "," + "\"inviteNode\":"
					+ JSONObject.quote(inviteNode) + "," + "\"inviteExpUserId\":"
					+ JSONObject.quote(inviteExpUserId) + "," + "\"nodeLat\":" + JSONObject.quote(nodeLat)
					+ "," + "\"nodeLong\":" + JSONObject.quote(nodeLong) + ","
					+ "\"nodeTel\":" + JSONObject.quote(tel) + "," + "\"nodeType\":"
					+ JSONObject.quote(nodeType) + "," + "\"password\":" + JSONObject.quote(password) + ","
					+ "\"property\":" + JSONObject.quote(compamy) + "," + "\"userName\":"
					+ JSONObject.quote(userName) + "," + "\"userTel\":" + JSONObject.quote(userNo)
					+ "}";
			// A new random 16-character key is made for each request; the params are encrypted
			// with it, and the key itself is encrypted by enDESKey, so both are sent together as
			// the form fields "key" and "params".
			String desKey = Utils.getStringRandom(16);
			String encodeParams = EnCode.enCodeData(params, desKey);
			String encodeDesKey = EnCode.enDESKey(desKey);
			p.addBodyParameter("key", encodeDesKey);
			p.addBodyParameter("params", encodeParams);
			p.addHeader("version", Utils.getVersionName(this));
			httpUtils.send(HttpRequest.HttpMethod.POST, "https://www.server.example:8013/cdroom/user/register",
					p, new RequestCallBack() {

						@Override
						public void onSuccess(ResponseInfo response) {
							final String result = response.result.toString();
							LogUtils.d("成功返回" + result);

							// The response is parsed on the UI thread because it dismisses the
							// dialog, shows toasts and may finish the activity.
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									loadingDialog.dismiss();
									try {
										JSONObject object = new JSONObject(
												result);
										String code = object
												.getString("code");
										// Code "0" means success; any other code shows the
										// server's message and keeps the screen open so the user
										// can correct the form.
										if ("0".equals(code)) {
											Toast.makeText(
													RegisterActivity.this,
													"注册成功", Toast.LENGTH_SHORT)
													.show();
											RegisteruseNo = userNo;
											RegisterPassword = password;
											finish();
										} else {
											Toast.makeText(
													RegisterActivity.this,
													object.getString("message"),
													Toast.LENGTH_SHORT).show();
										}

									} catch (JSONException e) {
										// Malformed JSON is only logged; the loading dialog was
										// already dismissed before parsing, so the screen stays
										// usable.
										e.printStackTrace();
									}
								}
							});
						}
						@Override
						public void onFailure(HttpException e, String msg) {
							LogUtils.d("失败" + msg);
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									loadingDialog.dismiss();
									Toast.makeText(RegisterActivity.this,
											"注册失败,请检查网络环境",
											Toast.LENGTH_SHORT).show();
								}
							});

						}
					});
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The scan result is read only on RESULT_OK; a cancelled scan leaves every field
		// unchanged.
		switch (requestCode) {
		case 1:// 扫描公司
			if (resultCode == Activity.RESULT_OK) {
				String result = data.getStringExtra("qrCodeString");
				selectCompany(result);
			}
			break;
		case 2:// 移交扫码
			if (resultCode == Activity.RESULT_OK) {
				String result = data.getStringExtra("qrCodeString");
				// Surrounding whitespace is trimmed from the scanned text before it is used as the
				// user id.
				String userId = result.trim();
				selectHandoverCode(userId);
			}
			break;
		default:
			break;
		}

	}

	/** 根据id查移交人信息 */
	private void selectHandoverCode(final String userId) {
		loadingDialog = Utils.showLoading(this);
		loadingDialog.show();
		HttpUtils h = new HttpUtils();
		// Cache expiry 0 makes each lookup go to the network instead of reusing an earlier
		// response.
		h.configCurrentHttpCacheExpiry(0);// 不缓存
		RequestParams p = new RequestParams();
		p.addQueryStringParameter("channelId", "CDROOM_ANDROID");
		p.addQueryStringParameter("userId", userId);
		// The user is identified by userId; userNo is sent empty.
		p.addQueryStringParameter("userNo", "");
		p.addHeader("version", Utils.getVersionName(this));
		h.send(HttpRequest.HttpMethod.GET, "https://www.server.example:8013/cdroom/expUser/qryExpUser", p,
				new RequestCallBack() {

					@Override
					public void onSuccess(ResponseInfo responseInfo) {
						final String result = responseInfo.result.toString();
						LogUtils.d(result);
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								loadingDialog.dismiss();
								try {
									JSONObject object = new JSONObject(result);
									String code = object.getString("code");
									if ("0".equals(code)) {
										JSONObject data = object
												.getJSONObject("data");
										JSONObject ob = data
												.getJSONObject("expUser");
										// The id is kept for the register request, and the user
										// name is shown in place of the scan prompt.
										inviteExpUserId = ob.getString("id");
										mtvScanQr.setText(ob
												.getString("userName"));
									} else {
										ToastUtils.showToast(
												RegisterActivity.this,
												object.getString("message"));
									}
								} catch (JSONException e) {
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
								ToastUtils.showToast(RegisterActivity.this,
										"连接超时，请检查网络环境");
							}
						});
					}
				});
	}

	/**
	 * 获取验证码
	 */

	private void getCheckCode() {
		String mobile = mEdMobile.getText().toString();
		if (!Utils.isMobileNO(mobile)) {
			mEdMobile.setError("请输入正确手机号");
		} else {
			HttpUtils https = new HttpUtils();
			RequestParams p = new RequestParams();
			p.addBodyParameter("userNo", mobile);
			p.addBodyParameter("channelId", "CDROOM_ANDROID");
			// Type "0" marks the code as a registration code, as the comment says.
			p.addBodyParameter("type", "0");// 0: 注册
			p.addHeader("version", Utils.getVersionName(this));
			https.send(HttpRequest.HttpMethod.POST, "https://www.server.example:8013/cdroom/sms/send", p,
					new RequestCallBack() {

						@Override
						public void onSuccess(ResponseInfo response) {
							final String result = response.result.toString();
							try {
								JSONObject object = new JSONObject(result);
								String code = object.getString("code");
								if ("0".equals(code)) {
									// The countdown starts only after the server reports code "0",
									// so a rejected request leaves the button usable.
									ChangeText();// 重新获取倒计时
									ToastUtils.showToast(RegisterActivity.this,
											"发送成功");
								} else {
									ToastUtils.showToast(object
											.getString("message"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(HttpException e, String s) {
							LogUtils.d(s);
							ToastUtils.showToast(RegisterActivity.this,
									"网络错误,请检查网络环境");

						}
					});
		}

	}

	/**
	 * 倒计时秒数
	 */

	private int mSecondsLeft;

	/**
	 * Disables the code button and counts down from 60 on a background thread, posting each label
	 * change to the UI thread. Trace: after the first second the label reads 59秒后重发; when the
	 * count reaches 0 the button is enabled again and its text reset.
	 */
	private void ChangeText() {
		mBtgetCode.setClickable(false);
		mSecondsLeft = 60;
		new Thread() {
			public void run() {
				// Runs 60 times: each pass decrements first, then sleeps one second, then posts
				// the update, and the posted runnable reads mSecondsLeft when it runs.
				while (mSecondsLeft > 0) {
					mSecondsLeft--;
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

					runOnUiThread(new Runnable() {
						public void run() {
							mBtgetCode.setText(mSecondsLeft + "秒后重发 ");
							if (mSecondsLeft == 0) {
								mBtgetCode.setClickable(true);
								mBtgetCode.setText("获取验证码");
							}

						}
					});
				}
			};

		}.start();
	}

	/** 根据网点id查网点信息 */
	private void selectCompany(String NodeId) {
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configCurrentHttpCacheExpiry(0);// 不缓存
		RequestParams params = new RequestParams();
		// The node id is trimmed before it is sent, like the user id in the handover scan.
		params.addQueryStringParameter("nodeId", NodeId.trim());
		params.addHeader("version", Utils.getVersionName(this));
		LogUtils.d("网点" + NodeId);
		httpUtils.send(HttpRequest.HttpMethod.GET,
				"https://www.server.example:8013/cdroom/user/qryNodeById", params, new RequestCallBack() {

			@Override
			public void onFailure(HttpException error, String msg) {
				LogUtils.d("失败结果" + msg);
				ToastUtils.showToast(RegisterActivity.this, "连接超时，请检查网络环境");
			}

			@Override
			public void onSuccess(ResponseInfo response) {
				final String result = response.result.toString();
				LogUtils.d(result);
				try {
					JSONObject object = new JSONObject(result);
					String code = object.getString("code");
					if ("0".equals(code)) {
						JSONObject obj = object.getJSONObject("data");
						mCompany.setText(obj.getString("nodeName"));
						mTel.setText(obj.getString("tel"));
						// This node id is later sent as inviteNode in the register request,
						// together with the name and phone shown here.
						inviteNode = obj.getString("sysGroupCompId");
					} else {
						ToastUtils.showToast(RegisterActivity.this,
								object.getString("message"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		});
	}

}
