package com.valtavik.cdkjroom.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valtavik.cdkjroom.R;
import com.valtavik.cdkjroom.activity.Select_Activity;
import com.valtavik.cdkjroom.bean.SingleBean;
import com.valtavik.cdkjroom.encoding.EncodingHandler;

import java.util.List;

public class SelectAdapter extends BaseAdapter{
    private List<SingleBean> list;
    private Context mContext;
    
    public SelectAdapter(List<SingleBean> list,Context mContext) {
        this.list = list;
        this.mContext = mContext;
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
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.select_item, null);
        TextView mtvBillNo = (TextView) v.findViewById(R.id.tvselBillNoItem);
        TextView mtvpickNo = (TextView) v.findViewById(R.id.tvselPickNoItem);
        TextView pickNo = (TextView) v.findViewById(R.id.pickNo);
        TextView mtvAddr = (TextView) v.findViewById(R.id.tvselAddrItem);
        TextView mtvDestTel = (TextView) v.findViewById(R.id.tvselDestTelItem);
        TextView mtvDestDate = (TextView) v.findViewById(R.id.tvselDestDateItem);
        TextView mtvState=(TextView)v.findViewById(R.id.tvselStateItem);
        TextView mtvSendCode = (TextView) v.findViewById(R.id.tSendCode);
        TextView tvSignDate = (TextView)v.findViewById(R.id.tvselSignDateItem);
        LinearLayout mlay = (LinearLayout) v.findViewById(R.id.mLay);
        TextView mtvGet = (TextView) v.findViewById(R.id.tvGetItem);
        TextView mtvSend = (TextView) v.findViewById(R.id.tvSendItem);
        ImageView iv = (ImageView) v.findViewById(R.id.ivSelSendCodeItem);

        
        
        final SingleBean bean = list.get(position);
        if ("tel".equals(bean.getOrderType())) {
            mtvBillNo.setText(bean.getCompany() + " " + bean.getArtNo());
        } else
            mtvBillNo.setText(bean.getCompany() + " " + bean.getBillNo());
        
        if (12 == bean.getState()) {//已签收
        	mtvState.setText("已签收");
        	tvSignDate.setVisibility(View.VISIBLE);
        	tvSignDate.setText("签收时间:"+bean.getRcyDate());
        } else if (13 == bean.getState()) {//退回件
        	mtvState.setText("退回件");
        	tvSignDate.setVisibility(View.GONE);
        } else if (14 == bean.getState()) {//拒收
        	mtvState.setText("拒收");
        	tvSignDate.setVisibility(View.GONE);
        } else if (17 == bean.getState()) {//未代寄
            mtvState.setText("待寄件");
            tvSignDate.setVisibility(View.GONE);
        } else {
        	mtvState.setText("待取件");
        	tvSignDate.setVisibility(View.GONE);
        }
        
        //寄件与收件的布局不同
        if (1 == bean.getBillType()) {//收件1    寄件2
            iv.setVisibility(View.GONE);
            mtvSendCode.setVisibility(View.GONE);
            mtvSend.setVisibility(View.GONE);
            mtvGet.setVisibility(View.VISIBLE);
            mlay.setVisibility(View.VISIBLE);
            mtvAddr.setText(bean.getAddr());
            mtvDestTel.setText(bean.getDestTel());
            mtvpickNo.setText(bean.getPickNo());
            mtvDestDate.setText("到件时间:"+bean.getDate());
            if ("".equals(bean.getPickNo())) {
                mtvpickNo.setVisibility(View.GONE);
                pickNo.setVisibility(View.GONE);
            }
            
            
        } else {
            mtvGet.setVisibility(View.GONE);
            mlay.setVisibility(View.GONE);
            mtvSend.setVisibility(View.VISIBLE);
            iv.setVisibility(View.VISIBLE);
            mtvSendCode.setVisibility(View.VISIBLE);
            mtvDestDate.setText("寄件时间:"+bean.getDate());
            try {
                Bitmap qrcodeBitmap = EncodingHandler.createQRCode(bean.getCode(), Select_Activity.sendCodeWith);
                Bitmap bitmap = Bitmap.createBitmap(qrcodeBitmap.getWidth(), qrcodeBitmap.getHeight(), qrcodeBitmap.getConfig());
                Canvas canvas = new Canvas(bitmap);
                canvas.drawBitmap(qrcodeBitmap, 0, 0, null);
                iv.setImageBitmap(bitmap);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        
        return v;
    }

}
