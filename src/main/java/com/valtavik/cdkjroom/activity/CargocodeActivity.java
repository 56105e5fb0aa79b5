/*
 * Shows and toggles the cargo code setting, which decides whether a header is put in front of
 * phone numbers, as one on/off row. onCreate binds the views, then initEnable draws the first
 * state from the locally stored header. A tap on the row posts the value held in enable to the
 * server, and only a success response with code 0 stores the returned header and redraws the
 * switch. The enable field is shared by all three steps: switchEnable always rewrites it to the
 * opposite of what it draws, so the next tap sends the other state.
 */
package com.valtavik.cdkjroom.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valtavik.cdkjroom.R;
import com.valtavik.cdkjroom.bean.BaseAct;
import com.valtavik.cdkjroom.manger.MainActivity;
import com.valtavik.cdkjroom.utils.ToastUtils;
import com.valtavik.cdkjroom.utils.Utils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class CargocodeActivity extends BaseAct implements View.OnClickListener {
	
	private ImageView ivBack;
	private ImageView ivEnable;
	private LinearLayout llCargocodeEnable;
	private TextView mTvCargoCodeDes;
	/**
	 * Value the next tap sends as the request type, not the state on screen. It is "2" while the
	 * switch shows open and "1" while it shows closed. The initial "0" never reaches the server,
	 * because initEnable replaces it in onCreate.
	 */
	private String enable="0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cargocode);
		initView();
		
		initEnable();
	}
	
	private void initView() {
		TextView tv = (TextView) findViewById(R.id.title_text);
		tv.setText(getString(R.string.cargoCodeSetting));
		ivBack = (ImageView) findViewById(R.id.title_back);
		llCargocodeEnable = (LinearLayout) findViewById(R.id.ll_cargoCode_switch);
		ivEnable = (ImageView) findViewById(R.id.iv_enable);
		mTvCargoCodeDes = (TextView) findViewById(R.id.tv_cargo_code_describe);

		ivBack.setOnClickListener(this);
		llCargocodeEnable.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_cargoCode_switch:
			// Sends enable, the opposite of the current display. For example, an open switch holds
			// "2", so the tap requests "2" and a success closes it.
			toggleSwitch(enable);
			break;

		case R.id.title_back:
			finish();
			break;
		default:
			break;
		}

	}
	
	/**
	 * Bases the state only on the stored header, with no network call. An empty header draws
	 * closed (enable becomes "1"); any non-empty header draws open (enable becomes "2").
	 */
	private void initEnable(){
		String telHead = Utils.getTelHead(CargocodeActivity.this);
		if(Utils.isEmpty(telHead)){
			//未设置表头或未登录，显示关闭状态
			switchEnable("2");
		}else{
			//手机号前加表头
			switchEnable("1");
		}
	}
	
	private void toggleSwitch(String type){
		changeSwitch(type);
	}
	
	/**
	 * 改变switch
	 */
	private void changeSwitch(final String type){
		System.out.println("CargocodeActivity.changeSwitch--"+type);
		HttpUtils http = new HttpUtils();
		RequestParams p = new RequestParams();
		p.addBodyParameter("userNo", MainActivity.userNo);
		p.addBodyParameter("type", type);
		p.addHeader("version", Utils.getVersionName(this));
		// Posts userNo and the requested type as form fields, with the app version in a header.
		// The switch is not redrawn until the reply arrives.
		http.send(HttpRequest.HttpMethod.POST, "https://service.example:8013/cdroom/user/updateTelHead", p, new RequestCallBack() {
			@Override
			public void onSuccess(ResponseInfo responseInfo) {
				try {
					String s = responseInfo.result.toString();
					System.out.println("返回结果"+s);
					JSONObject result = new JSONObject(s);
					int code = result.getInt("code");
					// Code 0 means success. Any other code shows the server's message and leaves
					// the switch and enable unchanged.
					if (code == 0) {
						JSONObject ob = result.getJSONObject("data");
						// Re-saves the stored login data unchanged except for the header, which is
						// replaced by data.telHead from the response. initEnable reads this value
						// on the next launch.
						Utils.saveLoginInfo(CargocodeActivity.this, Utils.getUserNo(CargocodeActivity.this), Utils.getUserName(CargocodeActivity.this), Utils.getPassword(CargocodeActivity.this),
								Utils.getActorId(CargocodeActivity.this), Utils.getSysAccount(CargocodeActivity.this), Utils.getUserId(CargocodeActivity.this),ob.getString("telHead"));
						//表头设置成功，切换switch
						switchEnable(type);
					}else {
						ToastUtils.showToast(result.getString("message"));
					}
				} catch (JSONException e) {
					// A malformed body or a missing field only prints the stack trace, so the user
					// gets no feedback and the switch keeps its old state.
					e.printStackTrace();
				}
				
			}
						
			@Override
			public void onFailure(HttpException e, String s) {
				ToastUtils.showToast("连接超时，请检查网络环境");
			}

		});

	}
	
	private void switchEnable(String type){
		System.out.println("返回值"+enable);
		// "0" and "1" both draw open, and any other value, including "2" and null, draws closed.
		// Each branch stores the opposite request in enable.
		if("0".equals(type)||"1".equals(type)){
			//可以控制手机表头，并且表头已经设置
			ivEnable.setImageDrawable(getResources().getDrawable(R.mipmap.open));
			mTvCargoCodeDes.setText(getString(R.string.cargoCodeEnableDes));
			enable= "2";
		}else{
			ivEnable.setImageDrawable(getResources().getDrawable(R.mipmap.switch_close));
			mTvCargoCodeDes.setText(getString(R.string.cargoCodeDisEnableDes));
			enable= "1";
		}
	}
	

}
