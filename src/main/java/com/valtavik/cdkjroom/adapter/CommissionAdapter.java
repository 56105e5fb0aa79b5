/*
 * List adapter for SingleBean commission rows. Views are reused through a ViewHolder in the view
 * tag. Each row shows a labelled order number, the courier company and the commission amount. The
 * label and the number come from the article number for phone orders and from the bill number
 * otherwise.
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

public class CommissionAdapter extends BaseAdapter {
    private Context context;
    private List<SingleBean> list;

    public CommissionAdapter(Context context, List<SingleBean> list) {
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
    public View getView(final int position, View v, ViewGroup parent) {
        ViewHolder holder = null;
        // Inflates and looks up the views only when no recycled view is supplied. Otherwise the
        // holder comes back from the tag.
        if(v==null){
            holder=new ViewHolder();
            v= LayoutInflater.from(context).inflate(R.layout.commission_item,null);
            holder.tvBillNo=(TextView)v.findViewById(R.id.tvCommissionItemBillNo);
            holder.tvTel=(TextView)v.findViewById(R.id.tvCommissionItemTel);
            holder.tvTakeEffect=(TextView)v.findViewById(R.id.tvCommissionTakeEffect);
            holder.tvCommission=(TextView)v.findViewById(R.id.tvCommissionItem);
            holder.tvCompany=(TextView)v.findViewById(R.id.tvCommissionItemCompany);
            v.setTag(holder);
        }else{
            holder = (ViewHolder) v.getTag();
        }

        SingleBean s = list.get(position);
        if(list.get(position)!=null){
            // "tel".equals(...) is null-safe, so a null order type falls through to the
            // bill-number branch.
            if("tel".equals(s.getOrderType())){//判断是否为电话单号
                holder.tvBillNo.setText("货号: "+s.getArtNo());
            }else {
                holder.tvBillNo.setText("运单号: " + s.getBillNo());
            }
            holder.tvCompany.setText("快递公司:"+s.getCompany());
            // Concatenating with "" gives a String, so the CharSequence overload of setText is
            // chosen, not the int overload that reads a resource id.
            holder.tvCommission.setText(s.getCommission()+"");

        }
        return v;
    }
    private static class ViewHolder {
        TextView tvBillNo;
        TextView tvTel;
        TextView tvTakeEffect;
        TextView tvCompany;
        TextView tvCommission;
    }
}
