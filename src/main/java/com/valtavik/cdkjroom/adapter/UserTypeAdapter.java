/*
 * Shows each user type's name in a stock single-line row, reusing a recycled row when one is
 * offered.
 */
package com.valtavik.cdkjroom.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valtavik.cdkjroom.bean.UserTypeBean;

import java.util.List;

/**
 * 注册时选择用户类型的列表，每行显示类型名称。
 */
public class UserTypeAdapter extends BaseAdapter {
    private List<UserTypeBean> mList;
    private Context mContext;

    public UserTypeAdapter(List<UserTypeBean> mList, Context mContext) {
        this.mList = mList;
        this.mContext = mContext;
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
        if (convertView == null) {
            // Inflating with parent and false gives the row the list's layout params without
            // attaching it; the list view attaches the returned view itself.
            convertView = LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(mList.get(position).getUserTypeName());
        return convertView;
    }
}
