/*
 * Shows courier pickup entries with company, bill number and commission, each with a delete
 * button. Pressing delete opens a confirmation dialog; confirming calls
 * CourierPickup_Activity.remodata with the row's position, and cancelling shows a toast. Rows are
 * inflated fresh on every getView call, so there is no view recycling or holder.
 */
package com.valtavik.cdkjroom.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.valtavik.cdkjroom.R;
import com.valtavik.cdkjroom.activity.CourierPickup_Activity;
import com.valtavik.cdkjroom.bean.SingleBean;

import java.util.List;

public class PickAdapter extends BaseAdapter {
    private List<SingleBean> list;
    private Context context;
    /**
     * Shared by all rows and replaced each time a delete button is pressed, so it only ever holds
     * the dialog most recently built.
     */
    private AlertDialog.Builder builder;
    public PickAdapter(List<SingleBean> list, Context context){
        this.list=list;
        this.context=context;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new view is inflated on every call and convertView is ignored, so each bind also
        // attaches a new listener.
        View v= LayoutInflater.from(context).inflate(R.layout.pick_list_item,null);

        ImageButton ibDelete=(ImageButton)v.findViewById(R.id.pickItemDeleted);
        TextView tvCompany=(TextView)v.findViewById(R.id.pickItemCompany);
        TextView tvBillNo=(TextView)v.findViewById(R.id.pickItemBillNo);
        TextView tvFee=(TextView)v.findViewById(R.id.pickItemFee);
        SingleBean bean=list.get(position);
        tvCompany.setText(bean.getCompany());
        tvBillNo.setText(bean.getBillNo());
        // Concatenation turns the commission into text for setText.
        tvFee.setText(bean.getCommission()+"");
        ibDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder=new AlertDialog.Builder(context);
                builder.setTitle("确认删除？");
                // The record is read from the list again when the button is clicked, not from the
                // bean captured at bind time, so the dialog shows whatever is at that position
                // when it opens.
                builder.setMessage(
                        "确认删除以下数据吗，删除的数据可重新录入"+"\n快递:"+list.get(position).getCompany()+
                                "\n单号:"+list.get(position).getBillNo()+
                                "\n服务费:"+list.get(position).getCommission());
                builder.setNeutralButton("确认", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Removal goes through the activity by index, so its list order must match
                        // this adapter's list.
                        CourierPickup_Activity.remodata(position);
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Toast.makeText(context,"取消删除",Toast.LENGTH_SHORT).show();
                    }
                });
                builder.create().show();
            }
        });
        return v;
    }
}
