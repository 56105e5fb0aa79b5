/*
 * Shows sign records from SingleBean rows and reports taps back through ListClick. Each row shows
 * a heading, the pickup code, the sender phone, the creation date and an optional art number.
 * Every tap becomes listClick.onClick(position, item): item 0 after a confirmed delete, 1 for the
 * phone text and 2 for the sign text, and the caller decides what each does. An orderType of "tel"
 * picks artNo over billNo, both in the row heading and in the delete dialog. With a null listener,
 * every tap does nothing.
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
import com.valtavik.cdkjroom.bean.SingleBean;
import com.valtavik.cdkjroom.utils.Utils;

import java.util.List;

public class SignAdapter extends BaseAdapter {

    private Context context;
    private List<SingleBean> list;
    private ListClick listClick;
    private AlertDialog.Builder builder;
    private Dialog mDialog;

    /**
     * Callback for row actions, where p is the row position and item is the 0, 1 or 2 code chosen
     * in getView.
     */
    public interface ListClick {
        public void onClick(int p, int item);
    }

    public SignAdapter(List<SingleBean> list, Context context, ListClick listClick) {
        this.list = list;
        this.context = context;
        this.listClick = listClick;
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
        // The passed-in view is ignored and each row is inflated anew, so every listener below
        // belongs to this position alone.
        View v = LayoutInflater.from(context).inflate(R.layout.sign_list_item, null);
        ImageButton ibDelete = (ImageButton) v.findViewById(R.id.signItem_deleted);
        TextView tvCompany = (TextView) v.findViewById(R.id.signItemCompany);
        TextView tvCode = (TextView) v.findViewById(R.id.signItemCode);
        TextView tvTel = (TextView) v.findViewById(R.id.signItemTel);
        TextView tvArtNo = (TextView) v.findViewById(R.id.tvSignArtNo);
        TextView tvPhone = (TextView) v.findViewById(R.id.tvPhone);
        TextView tvSign = (TextView) v.findViewById(R.id.tvSign);
        TextView tvSignDate = (TextView) v.findViewById(R.id.tvSignDate);
        final SingleBean bean = list.get(position);
        // With no company, only the number is shown; otherwise the company sits on the first line
        // with the number below. For example, company "X", orderType "tel" and artNo "A1" give
        // "X\nA1", while the same bean with any other orderType shows "X", a line break, then its
        // billNo.
        if (Utils.isEmpty(bean.getCompany())) {
            if ("tel".equals(bean.getOrderType())) {
                tvCompany.setText(bean.getArtNo());
            } else {
                tvCompany.setText(bean.getBillNo());
            }
        } else {
            if ("tel".equals(bean.getOrderType())) {
                tvCompany.setText(bean.getCompany() + "\n" + bean.getArtNo());
            } else {
                tvCompany.setText(bean.getCompany() + "\n" + bean.getBillNo());
            }

        }
        tvCode.setText(bean.getCode());
        tvTel.setText("手机号 " + bean.getSendTel());
        tvSignDate.setText(bean.getCrtDate());
        String artNo = bean.getArtNo();
        // An empty art number hides the whole line rather than showing the prefix alone.
        if (Utils.isEmpty(artNo)) {
            tvArtNo.setVisibility(View.GONE);
        } else {
            tvArtNo.setVisibility(View.VISIBLE);
            tvArtNo.setText("货号" + artNo);
        }
        tvPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps on the phone and sign texts go straight to the caller, with no dialog.
                if (listClick != null) {
                    listClick.onClick(position, 1);
                }
            }
        });
        tvSign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listClick != null) {
                    listClick.onClick(position, 2);
                }
            }
        });

        ibDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                builder = new AlertDialog.Builder(context);
                builder.setTitle("确认删除？");
                // This is the same "tel" test as the heading, so the dialog names the same number
                // the user sees in the row.
                if ("tel".equals(list.get(position).getOrderType())) {
                    builder.setMessage("确认删除以下数据吗，删除的数据可重新查询\n货号:" + list.get(position).getArtNo() + "\n电话:" + list.get(position).getSendTel() + "\n取件码:" + list.get(position).getCode());
                } else {
                    builder.setMessage("确认删除以下数据吗，删除的数据可重新查询\n单号:" + list.get(position).getBillNo() + "\n电话:" + list.get(position).getSendTel() + "\n取件码:" + list.get(position).getCode());
                }

                builder.setNeutralButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Item 0 is sent only from this confirm button, never straight from the
                        // delete button.
                        if (listClick != null) {
                            listClick.onClick(position, 0);
                        }
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Cancelling only shows a toast; the caller is not told.
                        Toast.makeText(context, "取消删除", Toast.LENGTH_SHORT).show();
                    }
                });
                builder.create().show();
            }
        });

        return v;
    }
}
