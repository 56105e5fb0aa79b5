/*
 * Sends the bank card binding request for an IAddcardView screen and reports the outcome through
 * it. bindCard shows a loading dialog and packs the card number, holder name, a fixed channel id,
 * the id card number and the creator into one JSON string. That string is sent as the form field
 * params, with the app version as a header, and posted through xUtils HttpUtils. Both callbacks
 * dismiss the same dialog; on success, the reply's code decides whether the activity finishes with
 * RESULT_OK.
 */
package com.valtavik.cdkjroom.bank;

import android.app.Activity;
import android.app.Dialog;

import com.valtavik.cdkjroom.utils.Utils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class AddcardPresenter {
	private IAddcardView addcardView;
	private Dialog loadingDialog;

	public AddcardPresenter(IAddcardView addcardView) {
		this.addcardView = addcardView;
	}

	/**
	 * 绑定
	 */
	public void bindCard(String idCard, String cardNo, String userName,
			String creator, String version, final Activity act) {
		// Kept in a field because the asynchronous callbacks need it after this method returns.
		// Each call replaces the previous reference.
		loadingDialog = Utils.showLoading(act);
		loadingDialog.show();
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		JSONObject jsonObject = new JSONObject();
		// A JSONException here is only printed, and the request still goes out with whatever
		// fields were added.
		try {
			jsonObject.put("cardNo", cardNo);
			jsonObject.put("userName", userName);
			jsonObject.put("channelId", "CDROOM_ANDROID");
			jsonObject.put("IdCard", idCard);
			jsonObject.put("creator", creator);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.addHeader("version", version);
		params.addBodyParameter("params", jsonObject.toString());
		http.send(HttpRequest.HttpMethod.POST, "https://payment.example:8002/allinpay/alpbankcard/addAlpCankCard",
				params, new RequestCallBack() {
					@Override
					public void onSuccess(ResponseInfo responseInfo) {
						String res = responseInfo.result.toString();
						System.out.println("银行卡绑定信息：" + res);
						loadingDialog.dismiss();
						try {
							JSONObject obj = new JSONObject(res);
							String code = obj.getString("code");
							// Only code "0" finishes the activity, but the message toast is shown
							// for every parsed reply that has a code and a message. A reply that
							// is not JSON or lacks the code is only printed and shows nothing.
							if ("0".equals(code)) {
								// 说明成功了
								act.setResult(Activity.RESULT_OK);
								act.finish();
							}
							addcardView.showToast(obj.getString("message"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException error, String message) {
						// A network failure shows the library's message string as a toast and
						// leaves the screen open.
						loadingDialog.dismiss();
						addcardView.showToast(message);
					}
				});

	}

	public void cancelAll() {

	}
}
