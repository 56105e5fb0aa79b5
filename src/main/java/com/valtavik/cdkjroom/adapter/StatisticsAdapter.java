/*
 * Lists one Statistics entry per row, showing company, total, type total, benefit and unbenefit
 * values. It only reads the list and handles no clicks.
 */
package com.valtavik.cdkjroom.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valtavik.cdkjroom.R;
import com.valtavik.cdkjroom.bean.Statistics;

import java.util.List;

public class StatisticsAdapter extends BaseAdapter {

    private Context context;
    private List<Statistics> list;

    public StatisticsAdapter(List<Statistics> list,Context context){
        this.list=list;
        this.context=context;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {

        // Each call inflates a fresh row instead of reusing the view passed in.
        View v= LayoutInflater.from(context).inflate(R.layout.statistics_item,null);

        TextView tvCompany=(TextView)v.findViewById(R.id.tvStaticsItemCompany);
        TextView tvTotal=(TextView)v.findViewById(R.id.tvStaticsItemTotal);
        TextView tvSignTotal=(TextView)v.findViewById(R.id.tvStaticsItemSignTotal);
        TextView tvType=(TextView)v.findViewById(R.id.tvStaticsItemType);
        TextView tvBenefit=(TextView)v.findViewById(R.id.tvStaticsItemBenefit);
        TextView tvUnBenefit=(TextView)v.findViewById(R.id.tvStaticsItemUnBenefit);

        Statistics sta=list.get(position);

        tvCompany.setText(sta.getCompany());
        // Appending "" turns each value into a String, so setText never receives a bare int, which
        // TextView would treat as a string resource id.
        tvTotal.setText(sta.getTotal()+"");
        tvSignTotal.setText(sta.getTypeTotal()+"");
        tvBenefit.setText(sta.getBenefit()+"");
        tvUnBenefit.setText(sta.getUnBenefit()+"");

        return v;
    }
}
