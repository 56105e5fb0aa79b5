/*
 * Lists notification tag options, each row showing a ReturnBean message with a check icon. Exactly
 * one row, the one at the index given to the constructor, is drawn with the checked icon and a
 * tinted background; all other rows get the empty-circle icon on white. The selected index is
 * fixed at construction, and no method changes it.
 */
package com.valtavik.cdkjroom.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valtavik.cdkjroom.R;
import com.valtavik.cdkjroom.bean.ReturnBean;

import java.util.List;

public class NotiTagAdapter extends BaseAdapter {

    private List<ReturnBean> mList;
    private Context mContext;
    /**
     * Index of the highlighted row. With -1 no position matches, so no row is highlighted.
     */
    private int mPosition = -1;

    public NotiTagAdapter(List<ReturnBean> mList, Context mContext, int mPosition) {
        this.mList = mList;
        this.mContext = mContext;
        this.mPosition = mPosition;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.noti_tag_item, null);
            viewHolder.tvNoTag = (TextView) convertView.findViewById(R.id.tvNotiTagState);
            viewHolder.mivCheck = (ImageView) convertView.findViewById(R.id.ivNotiTag);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.tvNoTag.setText(mList.get(position).getMsg());
        // Both branches set the icon and the background, because a recycled view may still carry
        // the selected look of another row.
        if (position == mPosition) {
            viewHolder.mivCheck.setImageResource(R.mipmap.checked);
            convertView.setBackgroundColor(Color.parseColor("#FFD8BF"));
        } else {
            viewHolder.mivCheck.setImageResource(R.mipmap.choose_cicrle);
            convertView.setBackgroundColor(Color.parseColor("#ffffff"));
        }
        return convertView;
    }

    class ViewHolder {
        private TextView tvNoTag;
        private ImageView mivCheck;
    }
}
