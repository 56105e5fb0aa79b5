/*
 * Binds a list of SingleBean entries to rows showing name, phone and company. It reads straight
 * from the list it was given, so changes to that list show once the adapter is notified.
 */
package com.valtavik.cdkjroom.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valtavik.cdkjroom.R;
import com.valtavik.cdkjroom.bean.SingleBean;

import java.util.List;

/**
 * 网点最近来过的快递员：姓名、电话、快递公司。
 */
public class DotAdapter extends BaseAdapter {
    /**
     * Kept by reference, not copied.
     */
    private List<SingleBean> list;
    private Context context;

    public DotAdapter(List<SingleBean> list, Context context) {
        this.list = list;
        this.context = context;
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
        // Inflates and looks up the three text views only for a new row; recycled rows reuse the
        // holder stored in the tag, which avoids repeated findViewById calls while scrolling.
        if (v == null) {
            holder = new ViewHolder();
            v = LayoutInflater.from(context).inflate(R.layout.dot_item, null);
            holder.tvName = (TextView) v.findViewById(R.id.tvDotItemName);
            holder.tvTel = (TextView) v.findViewById(R.id.tvDotItemTel);
            holder.tvCompany = (TextView) v.findViewById(R.id.tvDotItemCompany);
            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }
        // All three fields are set on every call, so a recycled row never shows values left from
        // an earlier position.
        SingleBean s = list.get(position);
        holder.tvName.setText(s.getSendName());
        holder.tvTel.setText(s.getSendTel());
        holder.tvCompany.setText(s.getCompany());
        return v;
    }

    private static class ViewHolder {
        TextView tvName;
        TextView tvTel;
        TextView tvCompany;
    }
}
