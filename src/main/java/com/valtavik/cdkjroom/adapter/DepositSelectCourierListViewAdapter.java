/*
 * Lists courier companies as rows, each with a nested ListView fed by its own inner adapter. On
 * every bind, the company's couriers are copied into the holder and handed to the inner adapter.
 * The inner ListView is then given a fixed height equal to its measured items plus dividers. Data
 * is loaded with setData, which replaces the list, or with addCompanyCourierDataBeen, which
 * appends and refreshes. Courier taps from any row reach the one registered listener.
 */
package com.valtavik.cdkjroom.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.valtavik.cdkjroom.R;
import com.valtavik.cdkjroom.bean.CompanyCourier;
import com.valtavik.cdkjroom.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 按快递公司分组显示快递员，每个条目内嵌一个ListView显示该公司的快递员，
 * 内部ListView的点击事件通过ItemClickListener_interface回调给外部
 */
public class DepositSelectCourierListViewAdapter extends BaseAdapter {
    //上下文
    private Context context;
    //快递员list
    private List<CompanyCourier.CompanyCourierDataBean> companyCourierDataBeens;

    /**
     * Null until set, and taps are dropped while it is null.
     */
    private ItemClickListener_interface itemClickListener_interface;


    public DepositSelectCourierListViewAdapter(Context context) {
        this.context = context;
    }

    //清空数据，集合为空时新建
    public void clearData() {
        if (companyCourierDataBeens == null) {
            companyCourierDataBeens = new ArrayList<>();
        } else {
            companyCourierDataBeens.clear();
        }
    }


    //追加数据并刷新
    public void addCompanyCourierDataBeen(List<CompanyCourier.CompanyCourierDataBean> companyCourierDataBeens) {
        if (this.companyCourierDataBeens == null) {
            this.companyCourierDataBeens = new ArrayList<>();
        }
        for (CompanyCourier.CompanyCourierDataBean companyCourierDataBeen : companyCourierDataBeens) {
            this.companyCourierDataBeens.add(companyCourierDataBeen);
        }
        // Only this loader refreshes the list, since setData does not call notifyDataSetChanged.
        notifyDataSetChanged();
    }

    //刷新数据：清空后重新加入，没有数据时提示
    public void setData(List<CompanyCourier.CompanyCourierDataBean> companyCourierDataBeens) {

        //清空之前的数据
        clearData();
        // Null or empty input leaves the list empty after clearData and shows a toast instead.
        if (companyCourierDataBeens == null || companyCourierDataBeens.size() == 0) {
            ToastUtils.showToast(context, "没有快递员");

        } else {
            // clearData has already made sure the list exists, so addAll here never meets a null
            // list.
            this.companyCourierDataBeens.addAll(companyCourierDataBeens);
        }
    }


    @Override
    public int getCount() {
        // Zero while nothing has been loaded, so the adapter can be attached before data arrives.
        return companyCourierDataBeens != null && companyCourierDataBeens.size() != 0 ? companyCourierDataBeens.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return companyCourierDataBeens.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View cv, ViewGroup parent) {
        //声明ViewHolder
        ViewHolder viewHolder;

        if (cv == null) {
            viewHolder = new ViewHolder();
            //item 快递员公司名称
            cv = LayoutInflater.from(context).inflate(R.layout.express_detial1_item, null);
            //快递员公司名称TextView控件
            viewHolder.tv_companyName = (TextView) cv.findViewById(R.id.tv_companyName);
            //快递员集合lv（内部lv）
            viewHolder.lv_courier = (ListView) cv.findViewById(R.id.lv_courier);
            //内部适配器
            viewHolder.internalAdapter = new DepositSelectCourierListViewInternalAdapter(context, null);

            //设置tag
            cv.setTag(viewHolder);

        } else {
            // A recycled row keeps its inner adapter and holder list, which are refilled below.
            viewHolder = (ViewHolder) cv.getTag();
        }
        //快递员公司名称赋值
        viewHolder.tv_companyName.setText(companyCourierDataBeens.get(position).compName);
        //快递员集合赋值
        if (viewHolder.listBeans != null) {
            viewHolder.listBeans.clear();
        } else {
            viewHolder.listBeans = new ArrayList<>();
        }
        viewHolder.listBeans.addAll(companyCourierDataBeens.get(position).list);

        //快递员集合赋值到内部适配器中
        viewHolder.internalAdapter.setData(viewHolder.listBeans);
        //内部ListView的点击事件
        viewHolder.lv_courier.setAdapter(viewHolder.internalAdapter);
        // A new listener is set on each bind. Its position parameter shadows the outer row
        // position, and the tapped courier is read back from the inner adapter.
        viewHolder.lv_courier.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                if (itemClickListener_interface != null) {
                    itemClickListener_interface.onItemClick((CompanyCourier.CompanyCourierDataBean.CompanyCourierListBean) parent.getItemAtPosition(position));
                }
            }
        });
        //在加载适配器的时候就需要设置下
        setListViewHeightBasedOnChildren(viewHolder.lv_courier);

        return cv;
    }

    //回调接口
    public interface ItemClickListener_interface {
        void onItemClick(CompanyCourier.CompanyCourierDataBean.CompanyCourierListBean companyCourierListBean);
    }

    public void setItemClickListener_interface(ItemClickListener_interface itemClickListener_interface) {
        this.itemClickListener_interface = itemClickListener_interface;
    }

    //嵌套的ListView需要按子项计算高度，在适配器加载的时候调用
    public void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取ListView对应的Adapter
        DepositSelectCourierListViewInternalAdapter listAdapter = (DepositSelectCourierListViewInternalAdapter) listView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        int len = listAdapter.getCount();
        for (int i = 0; i < len; i++) { // listAdapter.getCount()等效于绑定了多少条数据
            // Passing null builds a throwaway view for each courier purely for measuring.
            View listItem = listAdapter.getView(i, null, listView);
            // measure(0, 0) passes UNSPECIFIED for both dimensions, so each item reports its
            // natural height with no width limit.
            listItem.measure(0, 0);  // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight();  // 统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers sit only between items, hence count minus one. For example, three items of 48
        // px with 2 px dividers give 144 + 2 × 2 = 148 px.
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
    }


    /**
     * Keeps the row's views, inner adapter and courier list together so they survive recycling.
     */
    private class ViewHolder {
        private TextView tv_companyName;

        private DepositSelectCourierListViewInternalAdapter internalAdapter;
        private ListView lv_courier;
        private List<CompanyCourier.CompanyCourierDataBean.CompanyCourierListBean> listBeans;
    }
}
