package com.valtavik.cdkjroom.adapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valtavik.cdkjroom.R;
import com.valtavik.cdkjroom.activity.ConpirmDetails;
import com.valtavik.cdkjroom.bean.SavaConfirmValue;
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

public class SaveConfirm_Adapter extends BaseAdapter {
	private Activity mActivity;
	private ArrayList<SavaConfirmValue.DataBean.ListBean> datas;
	public int AllNum = 0;

	public SaveConfirm_Adapter(Activity activity) {
		mActivity = activity;
	}

	/**
	 * 清空数据
	 */
	public void clearDatas() {
		if (datas == null) {
			datas = new ArrayList<>();
		} else {
			datas.clear();
		}
	}

	/**
	 * 添加新数据
	 * 
	 * @param list
	 */
	public void addDatas(List<SavaConfirmValue.DataBean.ListBean> list) {
		if (list != null) {
			if (datas == null) {
				datas = new ArrayList<>();
			}
			datas.addAll(list);
			notifyDataSetChanged();
		}
	}

	/**
	 * 设置适配器数据
	 * 
	 * @param list
	 */
	public void setDatas(ArrayList<SavaConfirmValue.DataBean.ListBean> list) {
		if (list != null) {
			if (datas == null) {
				datas = new ArrayList<>();
			}
			datas.clear();
			datas.addAll(list);
			notifyDataSetChanged();
		}
	}
	@Override
	public int getCount() {
		return datas == null ? 0 : datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View cv, ViewGroup parent) {
		final ViewHolder viewHolder;
		if (cv == null) {
			viewHolder = new ViewHolder();
			cv = LayoutInflater.from(mActivity).inflate(R.layout.saveconfirm_listview_item, null);
			viewHolder.btn_lookmsg = (TextView) cv.findViewById(R.id.tv_btn_lookmsg);
			viewHolder.btn_unconfirm = (TextView) cv.findViewById(R.id.tv_btn_uncomfir);
			viewHolder.tv_msg = (TextView) cv.findViewById(R.id.tv_massage);
			viewHolder.tv_call = (TextView) cv.findViewById(R.id.tv_call);
			viewHolder.img_call = (ImageView) cv.findViewById(R.id.img_btn_call);
			cv.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) cv.getTag();
		}
		final SavaConfirmValue.DataBean.ListBean.PushParamBean pushParam = datas.get(position).pushParam;

		viewHolder.img_call.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 直接拨打快递员电话
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_CALL);
				intent.setData(Uri.parse("tel:" + pushParam.expUserNo));
				// 拨出电话
				mActivity.startActivity(intent);
			}
		});
		viewHolder.tv_msg.setText(Html.fromHtml("<font color='#8CD0F9'>" + pushParam.nodeName + "</font>"
				+ "<font color='black'>于</font>" + "<font color='red'>" + pushParam.createTime + "</font>"
				+ "<font color='black'>存件" + pushParam.size + "件," + pushParam.compName + pushParam.expUserName
				+ "将扣除" + pushParam.fee + "元存件费用</font>"));
		viewHolder.tv_call.setText(Html.fromHtml("<font color = '#000000'>快递员联系电话:</font>"
				+ "<font color = '#b4b4b4'>" + pushParam.expUserNo + "</font>"));

		viewHolder.btn_lookmsg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 查看详情
				Intent intent = new Intent(mActivity, ConpirmDetails.class);
				intent.putExtra("pushId", datas.get(position).pushId);
				intent.putExtra("nodeName", datas.get(position).pushParam.nodeName);

				mActivity.startActivity(intent);
			}
		});
		// 根据状态设置显示
		switch (datas.get(position).status) {
		case 0:
			// 待确认
			viewHolder.btn_unconfirm.setBackgroundResource(R.drawable.bg_textview_blue);
			viewHolder.btn_unconfirm.setTextColor(mActivity.getResources().getColorStateList(R.color.color_seclect));
			viewHolder.btn_unconfirm.setText("拒绝确认");
			viewHolder.btn_unconfirm.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 拒绝存件
					refuseConfirm(datas.get(position).id, position);

				}
			});
			break;
		case 1:
			// 已确认
			viewHolder.btn_unconfirm.setBackgroundResource(R.drawable.bg_gray);
			viewHolder.btn_unconfirm.setTextColor(mActivity.getResources().getColor(R.color.white));
			viewHolder.btn_unconfirm.setText("已确认");
			viewHolder.btn_unconfirm.setOnClickListener(null);

			break;

		case 2:
			// 已拒绝
			viewHolder.btn_unconfirm.setBackgroundResource(R.drawable.bg_gray);
			viewHolder.btn_unconfirm.setTextColor(mActivity.getResources().getColor(R.color.white));
			viewHolder.btn_unconfirm.setText("已拒绝");
			viewHolder.btn_unconfirm.setOnClickListener(null);

			break;
		default:
			break;
		}
		

		return cv;

	}

	/**
	 * 拒绝存件确认
	 * 
	 * @param confirmId
	 * @param position
	 */
	private void refuseConfirm(String confirmId, final int position) {

		HttpUtils h = new HttpUtils();
		h.configCurrentHttpCacheExpiry(1000);
		RequestParams p = new RequestParams();
		p.addQueryStringParameter("userId", Utils.getUserId(mActivity));
		p.addQueryStringParameter("channelId", "CDROOM_ANDROID");
		p.addQueryStringParameter("confirmId", confirmId);

		LogUtils.i("saveParcel", "请求参数:" + p);

		h.send(HttpRequest.HttpMethod.POST, "https://cdroom.example:8013/cdroom/push/refusePush", p, new RequestCallBack() {

			@Override
			public void onSuccess(ResponseInfo responseInfo) {

				final String result = responseInfo.result.toString();

				LogUtils.i("saveParcel", "成功返回" + result);
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						LogUtils.i("saveParcel", "获取存件确认消息:" + result);
						try {
							JSONObject json = new JSONObject(result);
							int code = json.optInt("code", -1);

							if (code == 0) {
								// 拒绝成功
								datas.get(position).status = 2;
								// 设置拒绝样式
								notifyDataSetChanged();
								ToastUtils.showToast("成功拒绝");
							} else {
								// 错误提示

								ToastUtils.showToast(json.optString("message", "拒绝未成功"));
							}

						} catch (JSONException e) {
							ToastUtils.showToast("数据异常");
							e.printStackTrace();
						}
					}
				});

			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// 打印异常信息
				LogUtils.i(msg);
				mActivity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						ToastUtils.showToast(mActivity, "连接超时，请检查网络环境");
					}
				});

			}
		});

	}

	private class ViewHolder {
		private TextView tv_msg, btn_lookmsg, btn_unconfirm, tv_call;
		private ImageView img_call;
	}
}
