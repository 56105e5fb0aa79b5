package com.valtavik.cdkjroom.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valtavik.cdkjroom.R;
import com.valtavik.cdkjroom.activity.Custom_Send_listActivity;
import com.valtavik.cdkjroom.bean.SingleBean;
import com.valtavik.cdkjroom.encoding.EncodingHandler;
import com.valtavik.cdkjroom.utils.LogUtils;
import com.valtavik.cdkjroom.utils.Utils;

import java.util.List;

public class SendListAdapter extends TheBaseAdapter<SingleBean> {
	private Dialog mDialog;
	private View mView;

	public SendListAdapter(Activity activity, List<SingleBean> list) {
		super(activity, list);

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mActivity).inflate(R.layout.send_list_adapter, null);
			viewHolder.tvBillNo = (TextView) convertView.findViewById(R.id.SendListItemBillNo);
			viewHolder.tvCompany = (TextView) convertView.findViewById(R.id.SendListItemCompany);
			viewHolder.tvTel = (TextView) convertView.findViewById(R.id.SendListItemDestTel);
			viewHolder.tvDate = (TextView) convertView.findViewById(R.id.SendListItemDate);
			viewHolder.tvSign = (TextView) convertView.findViewById(R.id.SendListItemSign);
			viewHolder.lay = (LinearLayout) convertView.findViewById(R.id.LaySendListItemSelect);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final SingleBean bean = datas.get(position);
		if (bean != null) {
			// 公司名称
			if (Utils.isEmpty(bean.getCompany())) {
				viewHolder.tvCompany.setVisibility(View.GONE);
			} else {
				viewHolder.tvCompany.setText(bean.getCompany());
				viewHolder.tvCompany.setVisibility(View.VISIBLE);
			}
			
			viewHolder.tvBillNo.setText(bean.getBillNo());
			viewHolder.tvTel.setText("手机号" + bean.getDestTel());
			viewHolder.tvDate.setText("" + bean.getDate());

			LogUtils.d("寄件编码" + bean.getCode());
			// 根据与状态显示标签
			if (11 == bean.getIsSign()) {// 未代寄
				viewHolder.tvSign.setText("未代寄");
				viewHolder.tvSign.setTextColor(Color.parseColor("#BEBEBE"));
				viewHolder.tvSign.setBackgroundResource(R.drawable.no_send);
			} else if (12 == bean.getIsSign()) {// 已代寄
				viewHolder.tvSign.setText("已代寄");
				viewHolder.tvSign.setTextColor(Color.RED);
				viewHolder.tvSign.setBackgroundResource(R.drawable.background_withdrawals);
			} else if (13 == bean.getIsSign()) {// 已退回
				viewHolder.tvSign.setText("已退回");
				viewHolder.tvSign.setTextColor(Color.RED);
				viewHolder.tvSign.setBackgroundResource(R.drawable.background_withdrawals);
			}
			viewHolder.lay.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 显示寄件码
					mView = getViewOnDialog(bean.getCode());
					mDialog = new Dialog(mActivity, R.style.Dialog);
					mDialog.setContentView(mView);
					dialogWide();

				}
			});
		}
		return convertView;
	}

	/**
	 * 弹窗界面
	 * 
	 * @param code 寄件编码
	 * @return 布局文件
	 */
	private View getViewOnDialog(String code) {
		View view = LayoutInflater.from(mActivity).inflate(R.layout.send_code_dialog, null);
		ImageView ivSendCode = (ImageView) view.findViewById(R.id.DialogsendCode);
		TextView tvDialogBarCode = (TextView) view.findViewById(R.id.tvDialogBarCode);
		mActivity.getResources();
		try {
			Bitmap qrcodeBitmap = EncodingHandler.createQRCode(code, Custom_Send_listActivity.sendCodeWith);
			Bitmap bitmap = Bitmap.createBitmap(qrcodeBitmap.getWidth(), qrcodeBitmap.getHeight(),
					qrcodeBitmap.getConfig());
			Canvas canvas = new Canvas(bitmap);
			canvas.drawBitmap(qrcodeBitmap, 0, 0, null);
			ivSendCode.setImageBitmap(bitmap);
		} catch (Exception e) {
			e.printStackTrace();
		}
		tvDialogBarCode.setText("");
		return view;
	}

	/**
	 * 弹窗界面宽度
	 */
	private void dialogWide() {
		mDialog.show();
		WindowManager.LayoutParams params = mDialog.getWindow().getAttributes();
		params.width = (int) Custom_Send_listActivity.width;
		mDialog.getWindow().setAttributes(params);
	}

	private static class ViewHolder {
		TextView tvSign;
		TextView tvDate;
		TextView tvTel;
		TextView tvBillNo;
		TextView tvCompany;
		LinearLayout lay;
	}
}
