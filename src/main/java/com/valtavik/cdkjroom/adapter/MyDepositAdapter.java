/*
 * Shows deposit records in rows inflated from deposit_item. Each row lets the user delete the
 * record, set its commission or edit its bill number and phone. getView reuses a cached
 * ViewHolder, and bindData refills the row and re-attaches its click listeners on every call. The
 * listeners hand the row's position to static methods on TestDepositAct, so that activity must
 * hold the same ordering as this adapter's list. mActivity and datas come from TheBaseAdapter.
 */
package com.valtavik.cdkjroom.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valtavik.cdkjroom.R;
import com.valtavik.cdkjroom.activity.TestDepositAct;
import com.valtavik.cdkjroom.bean.SingleBean;
import com.valtavik.cdkjroom.utils.Utils;

import java.util.List;

public class MyDepositAdapter extends TheBaseAdapter<SingleBean> {

    public MyDepositAdapter(Activity act, List<SingleBean> datas) {
        super(act, datas);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.deposit_item, null);
            holder = new ViewHolder(mActivity, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Binding on every call matters because a recycled row still carries the text and
        // listeners of the record it showed before.
        holder.bindData(datas.get(position), position);
        return convertView;
    }

    private static class ViewHolder {
        TextView billNo;
        TextView Tel;
        TextView No;
        ImageButton ib_delete;
        TextView tvFee;
        LinearLayout laySetPrice;
        LinearLayout layLong;
        TextView company;
        /**
         * The activity passed in by getView. The AlertDialog.Builder and the static TestDepositAct
         * calls use it.
         */
        Context context;

        public ViewHolder(Context context, View view) {
            this.context = context;
            billNo = (TextView) view.findViewById(R.id.depositItem_billNo);
            Tel = (TextView) view.findViewById(R.id.depositItem_Tel);
            No = (TextView) view.findViewById(R.id.depositItem_No);
            ib_delete = (ImageButton) view.findViewById(R.id.depositItem_deleted);
            tvFee = (TextView) view.findViewById(R.id.tvCommissionFee);
            laySetPrice = (LinearLayout) view.findViewById(R.id.laySetPrice);
            layLong = (LinearLayout) view.findViewById(R.id.layLong);
            company = (TextView) view.findViewById(R.id.depositItem_company);
        }

        public void bindData(final SingleBean singleBean, final int position) {

            // Rows without a phone hide that field. The else branch sets it VISIBLE again, because
            // a recycled row may have been hidden while showing another record.
            if (Utils.isEmpty(singleBean.getDestTel())) {
                Tel.setVisibility(View.GONE);
            } else {
                Tel.setText("电话 " + singleBean.getDestTel());
                Tel.setVisibility(View.VISIBLE);
            }
            No.setText("货号" + singleBean.getArtNo());
            // Concatenating with "" turns the commission into text, which keeps setText from being
            // called with a number.
            tvFee.setText(singleBean.getCommission() + "");
            billNo.setText("单号 " + singleBean.getBillNo());
            // Same show/hide rule as the phone: a recycled row must have the company field made
            // visible again when it has a value.
            if (Utils.isEmpty(singleBean.getCompany())) {
                company.setVisibility(View.GONE);
            } else {
                company.setVisibility(View.VISIBLE);
                company.setText(singleBean.getCompany());
            }

            // The listener is attached anew on every bind so that it captures this row's current
            // record and position. If it were kept from an earlier bind, a recycled view would
            // delete the wrong entry.
            ib_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    // The message lists bill number, phone, article number and shelf number so the
                    // user can check the record before confirming.
                    builder.setMessage(
                            "确认删除以下数据吗，删除的数据可重新录入" + "\n单号:"
                                    + singleBean.getBillNo() + "\n电话:"
                                    + singleBean.getDestTel() + "\n货号:"
                                    + singleBean.getArtNo() + "\n货架号:"
                                    + singleBean.getShelfNo()
                    );
                    builder.setNeutralButton("确认", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // The row is removed through the activity by position, not by record,
                            // so the position must still match the activity's list when the user
                            // confirms.
                            TestDepositAct.remodata(position);
                        }
                    });
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialogInterface, int i) {
                            Toast.makeText(context, "取消删除", Toast.LENGTH_SHORT).show();
                        }
                    });
                    builder.create().show();
                }
            });

            laySetPrice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the commission edit for this position. ViewHolder.this.context gives
                    // the activity context the holder stored.
                    TestDepositAct.changePrice(ViewHolder.this.context, position);
                }
            });

            layLong.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TestDepositAct.changeBillNoOrTel(ViewHolder.this.context, position);
                }
            });
        }
    }
}
