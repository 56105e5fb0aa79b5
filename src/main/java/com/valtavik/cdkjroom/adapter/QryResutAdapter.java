/*
 * Shows query result orders in rows built from qryresult_item: company name, bill number, phone,
 * creation date, article number and two status labels. getView reuses a cached ViewHolder and
 * converts the numeric order and SMS states into Chinese labels through two switch helpers. Orders
 * whose type is "tel" hide the bill-number row.
 */
package com.valtavik.cdkjroom.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valtavik.cdkjroom.R;
import com.valtavik.cdkjroom.bean.OrderListBean;

import java.util.List;

public class QryResutAdapter extends BaseAdapter {

    private Context context;
    private List<OrderListBean> list;

    public QryResutAdapter(Context context, List<OrderListBean> list) {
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.qryresult_item, null);
            viewHolder.tvOrderState = (TextView) convertView.findViewById(R.id.tvOrderState);
            viewHolder.tvSmsState = (TextView) convertView.findViewById(R.id.tvSmsState);
            viewHolder.tvExpreeBillNo = (TextView) convertView.findViewById(R.id.tvExpreeBillNo);
            viewHolder.tvOrderTel = (TextView) convertView.findViewById(R.id.tvOrderTel);
            viewHolder.tvOrderArtNo = (TextView) convertView.findViewById(R.id.tvOrderArtNo);
            viewHolder.tvOrderDate = (TextView) convertView.findViewById(R.id.tvOrderDate);
            viewHolder.tvOrderDetial = (TextView) convertView.findViewById(R.id.tvOrderDetial);
            viewHolder.tvBillNo = (TextView) convertView.findViewById(R.id.tvBillNo);
            viewHolder.layBillNo = (LinearLayout) convertView.findViewById(R.id.layOrderBillNo);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        OrderListBean bean = list.get(position);
        // The express company name is shown in the view named tvExpreeBillNo; the bill number
        // itself goes into tvBillNo.
        viewHolder.tvExpreeBillNo.setText(bean.getExpCompanyName());
        viewHolder.tvBillNo.setText(bean.getBillNo());
        viewHolder.tvOrderTel.setText(bean.getDestTel());
        viewHolder.tvOrderDate.setText(bean.getCrtDate());
        viewHolder.tvOrderArtNo.setText(bean.getArtNo());
        // For example, a tspState of 11 shows "待取", and 10 shows the default "未知".
        viewHolder.tvOrderState.setText(returnoOrderState(bean.getTspState()));
        viewHolder.tvSmsState.setText(returnSmsState(bean.getTransFlag()));
        // The literal is placed first so a null order type simply counts as not "tel" and shows
        // the bill-number row. Both branches set visibility, because recycled rows keep their
        // previous state.
        if ("tel".equals(bean.getOrderType())) {
            viewHolder.layBillNo.setVisibility(View.GONE);
        } else {
            viewHolder.layBillNo.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    /**
     * Only 9, 11, 12, 13 and 14 have labels; every other code, including 10, keeps the default
     * "未知".
     */
    private String returnoOrderState(int state) {
        String str = "未知";
        switch (state) {
            case 9:
                str = "待交接";
                break;
            case 11:
                str = "待取";
                break;
            case 12:
                str = "客户签收";
                break;
            case 13:
                str = "退货";
                break;
            case 14:
                str = "客户拒收";
                break;
        }
        return str;
    }

    /**
     * Only 0 and 1 are mapped. A value such as 2 or -1 returns "未知".
     */
    private String returnSmsState(int state) {
        String str = "未知";
        switch (state) {
            case 0:
                str = "未发送";
                break;
            case 1:
                str = "已发送";
                break;
        }
        return str;
    }

    private static class ViewHolder {
        TextView tvOrderState;
        TextView tvSmsState;
        TextView tvExpreeBillNo;
        TextView tvOrderTel;
        TextView tvOrderArtNo;
        TextView tvOrderDate;
        TextView tvOrderDetial;
        TextView tvBillNo;
        LinearLayout layBillNo;
    }
}
