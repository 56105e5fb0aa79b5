/*
 * Renders recharge records as rows of date, fee, message count with a unit suffix, and remaining
 * balance. It reads directly from the list it was given and reuses row views through a holder.
 */
package com.valtavik.cdkjroom.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valtavik.cdkjroom.R;
import com.valtavik.cdkjroom.bean.RechBean;

import java.util.List;

/**
 * 短信充值记录：日期、说明、短信条数、充值后余额。直接使用传入的列表。
 */
public class RechargeRocordAdapter extends BaseAdapter {
    private Context context;
    /**
     * Shared with the caller; adding to it and notifying the adapter updates what is shown.
     */
    private List<RechBean> list;

    public RechargeRocordAdapter(Context context, List<RechBean> list) {
        this.context = context;
        this.list = list;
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
    public View getView(int position, View v, ViewGroup parent) {
        ViewHolder holder;
        // New rows inflate the layout once and cache their four text views in the tag; recycled
        // rows fetch them back instead of looking them up again.
        if (v == null) {
            holder = new ViewHolder();
            v = LayoutInflater.from(context).inflate(R.layout.recharge_record_item, null);
            holder.tvDate = (TextView) v.findViewById(R.id.tvRechDate);
            holder.tvFee = (TextView) v.findViewById(R.id.tvRechFee);
            holder.tvMsgCount = (TextView) v.findViewById(R.id.tvRechMsgCount);
            holder.tvTotalFee = (TextView) v.findViewById(R.id.tvRechTotalFee);
            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }
        RechBean r = list.get(position);
        holder.tvDate.setText(r.getmDate());
        holder.tvFee.setText(r.getmFee());
        // Count and balance are joined with display text here: a count of 100 shows as "100条" and
        // a balance of 20 as "余额: 20".
        holder.tvMsgCount.setText(r.getmMsgCount() + "条");
        holder.tvTotalFee.setText("余额: " + r.getmTotalFee());
        return v;
    }

    private static class ViewHolder {
        TextView tvDate;
        TextView tvFee;
        TextView tvMsgCount;
        TextView tvTotalFee;
    }
}
