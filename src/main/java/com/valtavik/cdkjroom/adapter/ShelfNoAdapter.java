/*
 * Shows one row per ShelfNoBean with its shelf address and shelf number, and lets the user delete
 * a row after a confirmation dialog. getView builds each row from the list it holds by reference.
 * Confirming a delete hands the row's position to the static AddShelfNo_Activity.remoShelfData,
 * which does the actual removal. The adapter keeps no copy of the data, so changes to the list
 * only show once the list view is asked to redraw.
 */
package com.valtavik.cdkjroom.adapter;

import android.app.AlertDialog;
import android.app.Dialog;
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
import com.valtavik.cdkjroom.activity.AddShelfNo_Activity;
import com.valtavik.cdkjroom.bean.ShelfNoBean;

import java.util.List;

public class ShelfNoAdapter extends BaseAdapter {

    private List<ShelfNoBean> list;
    private Context context;

    private AlertDialog.Builder builder;

    private Dialog mDialog;

    /**
     * The list is stored by reference, so getCount and getView always read whatever it holds at
     * the time they run.
     */
    public ShelfNoAdapter(List<ShelfNoBean> list,Context context){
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
        // The id is just the position, so it does not stay with an item when rows are inserted or
        // removed before it.
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        // The passed-in view is never reused. Each call inflates a fresh row, so nothing set on an
        // earlier row can carry over into this one.
        View v=LayoutInflater.from(context).inflate(R.layout.shelfno_item,null);

        ImageButton ibRemove=(ImageButton)v.findViewById(R.id.shelfNoItemDeleted);
        ImageButton ibDelete=(ImageButton)v.findViewById(R.id.shelfNoItemDe);
        TextView tvShelfAddr=(TextView)v.findViewById(R.id.shelfNoItemAddr);
        TextView tvShelfNo=(TextView)v.findViewById(R.id.shelfNoItemNo);

        final ShelfNoBean bean=list.get(position);

        tvShelfAddr.setText(bean.getShelfAddr());
        tvShelfNo.setText(bean.getShelfNo());

        // A non-empty id shows ibRemove and hides ibDelete. A null or empty id shows ibDelete, and
        // only ibDelete gets a delete listener. A null id is still handled here, because
        // "".equals(null) is false.
        if (!"".equals(list.get(position).getId())&&list.get(position).getId()!=null){
            ibDelete.setVisibility(View.GONE);
            ibRemove.setVisibility(View.VISIBLE);
        }else {
            ibRemove.setVisibility(View.GONE);
            ibDelete.setVisibility(View.VISIBLE);
        }
        ibDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The builder is rebuilt on every click, and the message reads the address and
                // number through list.get(position) at that moment.
                builder=new AlertDialog.Builder(context);
                builder.setTitle("确认删除？");
                builder.setMessage("确认删除以下数据吗?删除后可重新录入\n货架地址:"+list.get(position).getShelfAddr()+"\n货号:"+list.get(position).getShelfNo());
                builder.setNeutralButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                        // Only the position captured when this row was bound is passed on; the
                        // activity method decides what is removed.
                        AddShelfNo_Activity.remoShelfData(position);
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Cancelling only shows a short toast and leaves the list as it was.
                        Toast.makeText(context,"取消删除",Toast.LENGTH_SHORT).show();
                    }
                });
                builder.create().show();
            }
        });
        return v;
    }
}
