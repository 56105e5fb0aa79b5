/*
 * Shows fixed recharge amounts, and each tap opens a dialog offering Alipay, WeChat Pay or wallet
 * payment for that amount. The Alipay and WeChat routes first request an order from the pay
 * server, then hand the returned data to the matching SDK. Alipay runs on a worker thread and
 * posts its result string to mHandler. getBalance runs at startup and after successful payments;
 * it updates the displayed total and the Blance field, which later dialogs show.
 */
package com.valtavik.cdkjroom.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.valtavik.cdkjroom.R;
import com.valtavik.cdkjroom.bean.BaseActivity;
import com.valtavik.cdkjroom.payutils.PayResult;
import com.valtavik.cdkjroom.payutils.Wx_utils;
import com.valtavik.cdkjroom.payutils.Zfb_utils;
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
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充值界面
 * 
 */
@SuppressLint("HandlerLeak")
public class Recharge_Activity extends BaseActivity implements
		OnClickListener {
	/**
	 * Holds the most recently built payment dialog; each amount tap replaces it, and the pay
	 * methods dismiss whichever instance it holds at that moment.
	 */
	private Dialog mDialog;
	private View mView;
	private Button mbt10, mbt20, mbt50, mbt100, mbt200, mbt500, mbtSelectHistory;
	/**
	 * Last wallet balance returned by getBalance, kept as text; it starts at "0", so a dialog
	 * opened before the first response shows a zero balance.
	 */
	private String Blance = "0";
	/**
	 * Shows the sum of the smscount and smsBalance values from the balance query.
	 */
	private TextView mtvTotal;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_recharge);
		// init must run before event, because event registers listeners on the buttons that init
		// looks up.
		init();
		event();
	}

	private void init() {
		findViewById(R.id.title_back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		((TextView) findViewById(R.id.title_text)).setText("在线充值");
		// The handle built here is what WXpay later uses to send the payment request.
		api = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER");
		mtvTotal = (TextView) findViewById(R.id.tvNotiTotal);
		mbt10 = (Button) findViewById(R.id.bt10);
		mbt20 = (Button) findViewById(R.id.bt20);
		mbt50 = (Button) findViewById(R.id.bt50);
		mbt100 = (Button) findViewById(R.id.bt100);
		mbt200 = (Button) findViewById(R.id.bt200);
		mbt500 = (Button) findViewById(R.id.bt500);
		mbtSelectHistory = (Button) findViewById(R.id.btSelectHistory);
		// Starts the balance query at once so Blance is filled before a dialog opens; the request
		// is asynchronous, so a very early tap can still see the initial value.
		getBalance();
	}

	private void event() {
		mbt10.setOnClickListener(this);
		mbt20.setOnClickListener(this);
		mbt50.setOnClickListener(this);
		mbt100.setOnClickListener(this);
		mbt200.setOnClickListener(this);
		mbt500.setOnClickListener(this);
		mbtSelectHistory.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Each amount button builds a fresh dialog from its fixed amount string and the current
		// Blance, then dialogWide shows and sizes it; the history button instead opens the
		// recharge record screen.
		switch (v.getId()) {
		case R.id.bt10:
			mView = getViewOnDialog("10", Blance);
			mDialog = new Dialog(Recharge_Activity.this, R.style.Dialog);
			mDialog.setContentView(mView);
			dialogWide();
			break;

		case R.id.bt20:
			mView = getViewOnDialog("20", Blance);
			mDialog = new Dialog(Recharge_Activity.this, R.style.Dialog);
			mDialog.setContentView(mView);
			dialogWide();
			break;

		case R.id.bt50:
			mView = getViewOnDialog("50", Blance);
			mDialog = new Dialog(Recharge_Activity.this, R.style.Dialog);
			mDialog.setContentView(mView);
			dialogWide();
			break;

		case R.id.bt100:
			mView = getViewOnDialog("100", Blance);
			mDialog = new Dialog(Recharge_Activity.this, R.style.Dialog);
			mDialog.setContentView(mView);
			dialogWide();
			break;

		case R.id.bt200:
			mView = getViewOnDialog("200", Blance);
			mDialog = new Dialog(Recharge_Activity.this, R.style.Dialog);
			mDialog.setContentView(mView);
			dialogWide();
			break;

		case R.id.bt500:
			mView = getViewOnDialog("500", Blance);
			mDialog = new Dialog(Recharge_Activity.this, R.style.Dialog);
			mDialog.setContentView(mView);
			dialogWide();
			break;
		case R.id.btSelectHistory:
			Intent intent2 = new Intent(Recharge_Activity.this, Recharge_Record_Activity.class);
			startActivity(intent2);
			break;
		default:
			break;
		}
	}

	/**
	 * Inflates the payment dialog, labels all three rows with the amount and wires each row to its
	 * pay method with that amount string; for example money "50" and blance "12" give "50元" on
	 * each row and "(余额12元)" under the wallet row.
	 */
	private View getViewOnDialog(String money, String blance) {
		// Final copies let the anonymous listeners below capture the arguments.
		final String temp0 = money;
		final String temp1 = blance;
		View v = LayoutInflater.from(Recharge_Activity.this).inflate(
				R.layout.pay_dialog, null);
		TextView tvAlipay, tvWechat, tvWallet, tvWalletBalance;
		tvAlipay = (TextView) v.findViewById(R.id.tvZFB);
		tvWechat = (TextView) v.findViewById(R.id.tvWX);
		tvWallet = (TextView) v.findViewById(R.id.tvLQ);
		tvWalletBalance = (TextView) v.findViewById(R.id.tvLQblance1);
		tvAlipay.setText(money + "元");
		tvWechat.setText(money + "元");
		tvWallet.setText(money + "元");
		tvWalletBalance.setText("(余额" + blance + "元)");
		RelativeLayout layWallet, layAlipay, layWechat;
		layWallet = (RelativeLayout) v.findViewById(R.id.LayLQ);
		layAlipay = (RelativeLayout) v.findViewById(R.id.LayZFB);
		layWechat = (RelativeLayout) v.findViewById(R.id.LayWX);
		layAlipay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				payZFB(temp0);
			}
		});
		layWechat.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				payWX(temp0);
			}
		});
		layWallet.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				paySms(temp0);
				// The wallet row dismisses the dialog itself after starting the request, whereas
				// payZFB and payWX dismiss it as their first step.
				mDialog.dismiss();
			}
		});
		return v;
	}

	// 调整dialog位置大小
	private void dialogWide() {
		// The dialog is shown before its window attributes are changed, so the width set below
		// applies to the window as displayed.
		mDialog.show();
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
		// Width is 92 percent of the screen width in pixels; a 1080-pixel display gives (int)
		// 993.6, which is 993.
		lp.width = (int) (display.getWidth() * 0.92);// 设置宽度
		mDialog.getWindow().setAttributes(lp);
	}

	/* * 支付宝 */
	private void payZFB(String money) {
		ToastUtils.showToast(this, "获取订单中...");
		mDialog.dismiss();
		HttpUtils httpUtils = new HttpUtils();
		RequestParams p = new RequestParams();
		// The order description joins the user number, a fixed label and the amount, and is
		// inserted as is into the hand-built JSON string below.
		String body = Utils.getUserNo(this) + "传达室充值" + money + "元";
		String params = "{\"body\":\"" + body + "\",\"total_fee\":\"" + money
				+ "\",\"userNo\":\"" + Utils.getUserNo(this) + "\"}";
		System.out.println("签名参数:" + params);
		// A fresh 16-character key per request: the JSON parameters are encrypted with it, the key
		// itself is encrypted by EnCode.enDESKey, and both travel as the key and params body
		// fields.
		String desKey = Utils.getStringRandom(16);// des密钥
		String encodeParams = EnCode.enCodeData(params, desKey);
		String encodeDesKey = EnCode.enDESKey(desKey);
		p.addBodyParameter("key", encodeDesKey);
		p.addBodyParameter("params", encodeParams);
		p.addBodyParameter("channelId", "CDROOM_ANDROID");
		p.addHeader("version", Utils.getVersionName(this));
		httpUtils.send(HttpRequest.HttpMethod.POST, "https://pay-server.example:8013/cdroom/pay/createBill", p,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String msg) {
						LogUtils.d(msg);
						ToastUtils.showToast(Recharge_Activity.this,
								"请检查网络环境");
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						String result = arg0.result.toString();
						LogUtils.d(result);
						System.out.println("返回参数" + result);
						JSONObject object;
						try {
							object = new JSONObject(result);
							// Only code "0" continues to payment; any other code ends the callback
							// with no message to the user.
							if ("0".equals(object.getString("code"))) {
								JSONObject obj = object.getJSONObject("data");
								String sign = obj.getString("sign");
								String orderInfo = obj
										.getString("orderInfo");
								LogUtils.d("签名:" + sign);
								try {
									// The signature is URL-encoded as UTF-8 before being appended;
									// if encoding throws, the raw signature is kept.
									sign = URLEncoder.encode(sign, "UTF-8");
								} catch (UnsupportedEncodingException e) {
									e.printStackTrace();
								}
								// Builds the string the Alipay SDK takes: the server's orderInfo,
								// then &sign="<encoded sign>"&, then whatever
								// Zfb_utils.getSignType returns.
								final String payInfo = orderInfo + "&sign=\"" + sign
										+ "\"&"
										+ Zfb_utils.getSignType();

								Runnable payRunnable = new Runnable() {
									@Override
									public void run() {
										// PayTask.pay blocks until the payment flow finishes,
										// which is why it runs on its own thread rather than the
										// UI thread.
										PayTask alipay = new PayTask(
												Recharge_Activity.this);
										String result = alipay.pay(payInfo,
												true);
										Message msg = new Message();
										msg.what = SDK_PAY_FLAG;
										msg.obj = result;
										// The raw result string goes to mHandler, so the toast and
										// balance refresh run on the handler's thread, the main
										// thread here since the handler is created with the
										// activity.
										mHandler.sendMessage(msg);
									}
								};
								Thread payThread = new Thread(payRunnable);
								payThread.start();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/* * 支付宝 */
	private static final int SDK_PAY_FLAG = 1;
	/**
	 * Parses the Alipay result with PayResult and branches on its status: "9000" shows success and
	 * refreshes the balance, "8000" reports the result as still being confirmed, and any other
	 * status is reported as failure.
	 */
	private Handler mHandler = new Handler() {
		@Override
		@SuppressWarnings("unused")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				@SuppressWarnings("unchecked")
				PayResult payResult = new PayResult((String) msg.obj);
				String resultInfo = payResult.getResult();
				String memo = payResult.getMemo();
				String resultStatus = payResult.getResultStatus();
				String resultString = payResult.toString();
				// 判断resultStatus 为“9000”则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					ToastUtils.showToast(Recharge_Activity.this,
							"支付成功");
					getBalance();
				} else {
					// 判断resultStatus 为非“9000”则代表可能支付失败
					// “8000”代表支付结果还在等待确认
					if (TextUtils.equals(resultStatus, "8000")) {
						ToastUtils.showToast(Recharge_Activity.this,
								"支付结果确认中");
					} else {
						ToastUtils.showToast(Recharge_Activity.this,
								"支付失败");
					}
				}
				break;
			}
			default:
				break;
			}
		}
	};
	/**
	 * Set in init; WXpay sends the built PayReq through it.
	 */
	private IWXAPI api;

	/* * 微信支付 */
	private void payWX(String money) {
		mDialog.dismiss();

		// Checks for the WeChat app first; without it no order is requested from the server.
		boolean isInstall = Utils.isWeixinAvilible(this);
		if (isInstall) {
			WXpay(money);
		} else {
			Toast.makeText(Recharge_Activity.this, "您还未安装微信，不能进行微信支付~", Toast.LENGTH_SHORT)
					.show();

		}
	}

	private void WXpay(String money) {
		Toast.makeText(Recharge_Activity.this, "获取订单中...", Toast.LENGTH_SHORT).show();
		HttpUtils httpUtils = new HttpUtils();
		RequestParams p = new RequestParams();
		// Unlike the Alipay request, these parameters carry only the amount and user number,
		// encrypted the same way with a fresh key.
		String params = "{\"total_fee\":\"" + money + "\",\"userNo\":\""
				+ Utils.getUserNo(this) + "\"}";
		System.out.println("签名参数:" + params);
		String desKey = Utils.getStringRandom(16);// des密钥
		String encodeParams = EnCode.enCodeData(params, desKey);
		String encodeDesKey = EnCode.enDESKey(desKey);
		p.addBodyParameter("key", encodeDesKey);
		p.addBodyParameter("params", encodeParams);
		p.addBodyParameter("channelId", "CDROOM_ANDROID");
		p.addHeader("version", Utils.getVersionName(this));
		httpUtils.send(HttpRequest.HttpMethod.POST, "https://pay-server.example:8013/cdroom/wechat/pay/createBill", p,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String msg) {
						LogUtils.d(msg);
						ToastUtils.showToast(Recharge_Activity.this,
								"连接超时，请检查网络环境");
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						String result = arg0.result.toString();
						Toast.makeText(Recharge_Activity.this, "去微信支付", Toast.LENGTH_SHORT)
								.show();
						System.out.println("返回信息:" + result);
						JSONObject Object;
						try {
							Object = new JSONObject(result);
							// The data object is read before the code is checked, so a response
							// without data throws JSONException and is only printed, whatever its
							// code.
							JSONObject obj = Object.getJSONObject("data");
							if ("0".equals(Object.getString("code"))) {
								PayReq req = new PayReq();
								String prepayId = obj.getString("prepay_id");
								String appId = obj.getString("appId");
								String mch_id = obj.getString("mch_id");
								String nonceStr = obj.getString("nonceStr");
								String timeStamp = obj.getString("timeStamp");
								req.appId = appId;
								req.partnerId = mch_id;
								req.prepayId = prepayId;
								// packageValue also goes into the signed package entry below, so
								// the signed string and the sent field are the same value.
								req.packageValue = "prepay_id" + prepayId;
								req.nonceStr = nonceStr;
								req.timeStamp = String.valueOf(timeStamp);
								// The signed fields are appid, noncestr, package, partnerid,
								// prepayid and timestamp, added in alphabetical key order;
								// Wx_utils.genAppSign builds the sign from this list.
								List<NameValuePair> signParams = new LinkedList<NameValuePair>();
								signParams.add(new BasicNameValuePair("appid",
										req.appId));
								signParams.add(new BasicNameValuePair(
										"noncestr", req.nonceStr));
								signParams.add(new BasicNameValuePair(
										"package", req.packageValue));
								signParams.add(new BasicNameValuePair(
										"partnerid", req.partnerId));
								signParams.add(new BasicNameValuePair(
										"prepayid", req.prepayId));
								signParams.add(new BasicNameValuePair(
										"timestamp", req.timeStamp));
								req.sign = Wx_utils.genAppSign(signParams);
								req.extData = "app data";
								// sendReq hands the request to the WeChat app, and getBalance is
								// then called at once without waiting for the payment outcome.
								api.sendReq(req);// 请求支付
								getBalance();
							} else {
								ToastUtils.showToast(
										Recharge_Activity.this,
										Object.getString("errorMsg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * Queries the user's counts and balance; the cache expiry of 0 makes every call reach the
	 * network instead of reusing an earlier GET response.
	 */
	private void getBalance() {
		HttpUtils h = new HttpUtils();
		h.configCurrentHttpCacheExpiry(0);
		RequestParams p = new RequestParams();
		p.addQueryStringParameter("userNo", Utils.getUserNo(this));
		p.addQueryStringParameter("channelId", "CDROOM_ANDROID");
		p.addHeader("version", Utils.getVersionName(this));
		h.send(HttpRequest.HttpMethod.GET, "https://pay-server.example:8013/cdroom/user/qryBalance", p,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LogUtils.d(responseInfo.result.toString());
						final String result = responseInfo.result.toString();
						// The response is parsed and applied inside runOnUiThread, since it
						// updates mtvTotal.
						runOnUiThread(new Runnable() {
							public void run() {
								JSONObject object;
								try {
									object = new JSONObject(result);
									if ("0".equals(object.getString("code"))) {
										JSONObject obj = object
												.getJSONObject("data");
										// The total shown is the integer sum of the two fields;
										// for example smscount "30" and smsBalance "5" display
										// "35".
										mtvTotal.setText(""+(Integer.parseInt(obj
												.getString("smscount")) + Integer
												.parseInt(obj
														.getString("smsBalance"))));
										// Blance is what later payment dialogs display under the
										// wallet row.
										Blance = obj.getString("BALANCE");
									} else {
										ToastUtils.showToast(
												Recharge_Activity.this,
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
							public void run() {
								ToastUtils.showToast(Recharge_Activity.this,
										"连接超时，请检查网络环境");
							}
						});
					}
				});
	}

	private void paySms(String money) {
		// An amount of "0" is rejected locally with an insufficient-balance toast; any other
		// amount string is sent as is.
		if ("0".equals(money)) {
			ToastUtils.showToast(this, "您的用户余额不足");
		} else {
			HttpUtils h = new HttpUtils();
			RequestParams p = new RequestParams();
			p.addBodyParameter("userNo", Utils.getUserNo(this));
			p.addBodyParameter("channelId", "CDROOM_ANDROID");
			// Unlike the order requests, the wallet payment sends the user number and amount as
			// plain body fields, with no key encryption.
			p.addBodyParameter("money", money);
			p.addHeader("version", Utils.getVersionName(this));
			h.send(HttpRequest.HttpMethod.POST, "https://pay-server.example:8013/cdroom/sms/pay", p,
					new RequestCallBack<String>() {
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							String result = responseInfo.result.toString();
							LogUtils.d(result);
							JSONObject object;
							try {
								object = new JSONObject(result);
								if ("0".equals(object.getString("code"))) {
									ToastUtils.showToast(
											Recharge_Activity.this, "充值成功");
									// On success the balance is queried again, so the total and
									// Blance show the server's new values.
									getBalance();
								} else {
									ToastUtils.showToast(
											Recharge_Activity.this,
											object.getString("message"));
								}
							} catch (JSONException e) {
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							LogUtils.d(msg);
							ToastUtils.showToast(Recharge_Activity.this,
									"连接超时，请检查网络环境");
						}
					});
		}
	}

}
