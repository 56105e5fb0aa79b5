/*
 * Adapts one company's couriers for the nested list, one row per courier with name and number.
 * Data arrives through setData or addDatas, and neither refreshes the view. The outer adapter
 * calls setData before setAdapter and then measures these rows to size the list.
 */
package com.valtavik.cdkjroom.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valtavik.cdkjroom.R;
import com.valtavik.cdkjroom.bean.CompanyCourier;

import java.util.ArrayList;
import java.util.List;

/**
 * DepositSelectCourierListViewAdapter条目内嵌ListView使用的快递员适配器，
 * 点击事件在外部DepositSelectCourierListViewAdapter里面实现
 */

public class DepositSelectCourierListViewInternalAdapter extends BaseAdapter {

    //上下文
    private Context context;
    //数据源
    List<CompanyCourier.CompanyCourierDataBean.CompanyCourierListBean> listBeans;

    public DepositSelectCourierListViewInternalAdapter(Context context, List<CompanyCourier.CompanyCourierDataBean.CompanyCourierListBean> listBeans) {
        // Kept by reference, so clearData and setData empty a list passed in here.
        this.listBeans = listBeans;
        this.context = context;
    }

    //清空数据源
    public void clearData() {
        if (listBeans != null) {
            listBeans.clear();
        }
    }

    //追加数据
    public void addDatas(List<CompanyCourier.CompanyCourierDataBean.CompanyCourierListBean> listBeans) {
        //数据源为空时先新建
        if (this.listBeans == null)
            this.listBeans = new ArrayList<>();
        // Items are appended after any existing ones.
        for (CompanyCourier.CompanyCourierDataBean.CompanyCourierListBean listBean : listBeans) {
            this.listBeans.add(listBean);
        }
    }

    //设置数据
    public void setData(List<CompanyCourier.CompanyCourierDataBean.CompanyCourierListBean> listBeans) {
        //清空数据源
        clearData();
        //数据源为空时先新建
        if (this.listBeans == null) {
            this.listBeans = new ArrayList<>();
        }
        // After clearData and this addAll, the list holds exactly the given items, copied into
        // this adapter's own list.
        this.listBeans.addAll(listBeans);
    }

    @Override
    public int getCount() {
        return listBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return listBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View cv, ViewGroup parent) {
        ViewHolder viewHolder;
        if (cv == null) {
            viewHolder = new ViewHolder();
            cv = LayoutInflater.from(context).inflate(R.layout.express_detail_item, null);
            viewHolder.tv_name = (TextView) cv.findViewById(R.id.tv_name);
            cv.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) cv.getTag();
        }
        // Name and number are joined with a carriage return between them.
        viewHolder.tv_name.setText(listBeans.get(position).expUserName + "\r" + listBeans.get(position).expUserNo);

        return cv;
    }

    /**
     * Holds the single name view so recycled rows skip the lookup.
     */
    private class ViewHolder {
        private TextView tv_name;
    }
}
