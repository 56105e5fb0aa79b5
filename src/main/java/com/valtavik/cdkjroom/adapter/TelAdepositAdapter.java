/*
 * Lists deposit records from SingleBean rows, showing phone, company, commission and art number,
 * and forwards row actions through ListClick. Rows are recycled, with a ViewHolder stored as each
 * view's tag, so getView resets every text, visibility and listener on each bind. The delete
 * button opens a confirmation dialog, and only its confirm button reports item 0. Taps on
 * laySetPrice and layLong report 1 and 2 straight away. The caller decides what each item does,
 * and nothing happens while listClick is null.
 */
package com.valtavik.cdkjroom.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valtavik.cdkjroom.R;
import com.valtavik.cdkjroom.bean.SingleBean;

import java.util.List;

public class TelAdepositAdapter extends BaseAdapter {

    private List<SingleBean> list;
    private Context context;

    private ListClick listClick;

    public interface ListClick {
        public void onClick(int position, int item);//item 0-删除 1-laySetPrice 2-layLong
    }

    public TelAdepositAdapter(Context context, List<SingleBean> list, ListClick listClick) {
        this.list = list;
        this.context = context;
        this.listClick = listClick;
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
    public View getView(final int position, View view, ViewGroup viewGroup) {

        ViewHolder viewHolder = null;

        // A null view means there is no recycled row: inflate one, look up its child views once
        // and cache them in a new holder.
        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.deposit_item, null);
            viewHolder.tvCompany = (TextView) view.findViewById(R.id.depositItem_billNo);
            viewHolder.tvTel = (TextView) view.findViewById(R.id.depositItem_Tel);
            viewHolder.ArtNo = (TextView) view.findViewById(R.id.depositItem_No);
            viewHolder.ib_delete = (ImageButton) view.findViewById(R.id.depositItem_deleted);
            viewHolder.tvFee = (TextView) view.findViewById(R.id.tvCommissionFee);
            viewHolder.laySetPrice = (LinearLayout) view.findViewById(R.id.laySetPrice);
            viewHolder.layLong = (LinearLayout) view.findViewById(R.id.layLong);
            viewHolder.mbillNo = (TextView) view.findViewById(R.id.depositItem_company);
            // The tag is the only link from a recycled row back to its holder; without it, getTag
            // below would return null.
            view.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        final SingleBean bean = list.get(position);
        // mbillNo is hidden on every bind and never filled with text.
        viewHolder.mbillNo.setVisibility(View.GONE);
        viewHolder.tvTel.setText("电话:" + bean.getDestTel());
        viewHolder.tvCompany.setText(bean.getCompany());
        viewHolder.tvFee.setText(bean.getCommission() + "");
        viewHolder.ArtNo.setText("货号" + bean.getArtNo());

        // Listeners are set again on each bind, so a recycled row captures the current position
        // and bean rather than those of the row it last showed.
        viewHolder.ib_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                // The message uses the bean captured at bind time, so it describes the row the
                // user tapped.
                builder.setMessage("确认删除以下数据吗，删除的数据可重新录入\n手机号:" + bean.getDestTel() + "\n快递公司:" + bean.getCompany() + "\n货号:" + bean.getArtNo());
                builder.setNeutralButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if (listClick != null) {
                            listClick.onClick(position, 0);
                        }
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Toast.makeText(context, "取消删除", Toast.LENGTH_SHORT).show();
                    }
                });
                builder.create().show();
            }
        });
        viewHolder.laySetPrice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (listClick != null) {
                    listClick.onClick(position, 1);
                }
            }
        });

        viewHolder.layLong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (listClick != null) {
                    listClick.onClick(position, 2);
                }
            }
        });

        return view;
    }

    /**
     * Holds the child views found once per inflated row, so rebinding a recycled row needs no
     * further lookups.
     */
    class ViewHolder {
        TextView tvCompany, tvTel, ArtNo, tvFee, mbillNo;
        LinearLayout laySetPrice, layLong;
        ImageButton ib_delete;
    }
}
