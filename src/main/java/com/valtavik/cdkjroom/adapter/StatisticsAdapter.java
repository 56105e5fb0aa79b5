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

/**
 * Read-only adapter, one row per Statistics entry. A fresh row is inflated on every call.
 */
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

        View v= LayoutInflater.from(context).inflate(R.layout.statistics_item,null);

        TextView t=(TextView)v.findViewById(R.id.tvStaticsItemCompany);
        TextView t1=(TextView)v.findViewById(R.id.tvStaticsItemTotal);
        TextView t2=(TextView)v.findViewById(R.id.tvStaticsItemSignTotal);
        TextView t3=(TextView)v.findViewById(R.id.tvStaticsItemType);
        TextView t4=(TextView)v.findViewById(R.id.tvStaticsItemBenefit);
        TextView t5=(TextView)v.findViewById(R.id.tvStaticsItemUnBenefit);

        Statistics sta=list.get(position);

        t.setText(sta.getCompany());
        // Appending "" passes text to setText. If these getters return int, setText(int) would
        // instead be read as a string resource id.
        t1.setText(sta.getTotal()+"");
        t2.setText(sta.getTypeTotal()+"");
        t4.setText(sta.getBenefit()+"");
        t5.setText(sta.getUnBenefit()+"");

        return v;
    }
}
