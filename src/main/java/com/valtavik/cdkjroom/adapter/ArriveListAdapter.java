/*
 * Lists SingleBean orders with a checkbox per row. Ticking a box stores the state in the bean and
 * recomputes a total into the supplied TextView through OrderInfoUtils.count. Each row shows
 * company and bill number, phone, date, an overdue badge, an effective or not-effective status, an
 * SMS-notice badge, and contact name and address lines. A marker icon appears only when both name
 * and address are present. All state is kept in the shared list, so recycled views are rebuilt
 * from the beans on each bind.
 */
package com.valtavik.cdkjroom.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valtavik.cdkjroom.R;
import com.valtavik.cdkjroom.bean.SingleBean;
import com.valtavik.cdkjroom.utils.OrderInfoUtils;

import java.util.ArrayList;

public class ArriveListAdapter extends BaseAdapter {
    /**
     * Passed to OrderInfoUtils.count every time a checkbox changes.
     */
    private TextView mtvTotal;
    /**
     * The check state lives in these beans, not in the views, so it survives view recycling.
     */
    private ArrayList<SingleBean> list;
    private Context context;

    public ArriveListAdapter(TextView tvTotal, ArrayList<SingleBean> list,
                             Context context) {
        this.mtvTotal = tvTotal;
        this.list = list;
        this.context = context;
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
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.arrive_list_item, null);
            holder.tvTel = (TextView) convertView
                    .findViewById(R.id.List_Mobile);
            holder.tvOverdue = (TextView) convertView
                    .findViewById(R.id.List_OutDay);
            holder.tvNoti = (TextView) convertView.findViewById(R.id.List_IsNoti);
            holder.tvEffect = (TextView) convertView
                    .findViewById(R.id.List_State);
            holder.tvCompany = (TextView) convertView
                    .findViewById(R.id.List_Company);
            holder.tvDate = (TextView) convertView.findViewById(R.id.List_date);
            holder.cb = (CheckBox) convertView.findViewById(R.id.List_CheckBox);
            holder.mLay = (RelativeLayout) convertView
                    .findViewById(R.id.layUpData);
            holder.tvName = (TextView) convertView.findViewById(R.id.List_tvName);
            holder.tvAddr = (TextView) convertView.findViewById(R.id.list_tvAddr);
            holder.iv = (ImageView) convertView.findViewById(R.id.ivPerfect);
            holder.layName = (LinearLayout) convertView.findViewById(R.id.layListName);
            holder.layAddr = (LinearLayout) convertView.findViewById(R.id.layListAddr);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        SingleBean bean = list.get(position);
        if (list.get(position) != null) {
            holder.tvCompany.setText(bean.getCompany() + " " + bean.getBillNo());
            holder.tvTel.setText(bean.getDestTel());
            holder.tvDate.setText(bean.getDate());

            // The badge appears from 3 days up: 2 hides it, and 3 shows "超过3天".
            if (bean.getOverdue() >= 3) {
                holder.tvOverdue.setVisibility(View.VISIBLE);
                holder.tvOverdue.setText("超过" + bean.getOverdue() + "天");
            } else {
                holder.tvOverdue.setVisibility(View.GONE);
            }

            // This runs after the overdue check, so a bean with isSign 12 hides the overdue badge
            // even when it is 3 days or more.
            if (bean.getIsSign() == 12) {
                holder.tvEffect.setTextColor(Color.parseColor("#83C2FF"));
                holder.tvEffect.setText("已生效" + bean.getCommission() + "元");
                holder.tvOverdue.setVisibility(View.GONE);
            } else {
                holder.tvEffect.setTextColor(Color.RED);
                holder.tvEffect.setText("未生效");
            }

            if (bean.getIsNotice() == 0) {
                holder.tvNoti.setText("短信未通知");
                holder.tvNoti.setVisibility(View.VISIBLE);
            }

            // isNotice 1 or 4 hides the badge, and 0, 2 or 3 shows it. For any other value the
            // badge keeps the visibility and text left by this view's previous row.
            if (bean.getIsNotice() == 1 || bean.getIsNotice() == 4) {
                holder.tvNoti.setVisibility(View.GONE);
            } else if (bean.getIsNotice() == 0 || bean.getIsNotice() == 2 || bean.getIsNotice() == 3) {
                holder.tvNoti.setText("短信未通知");
                holder.tvNoti.setVisibility(View.VISIBLE);
            }

            // A null contact counts as non-empty here, because "".equals(null) is false, so the
            // name line stays visible. Only an exact "" hides it.
            if (!"".equals(bean.getDestCont())) {
                holder.layName.setVisibility(View.VISIBLE);
                holder.tvName.setText(bean.getDestCont());
            } else if ("".equals(bean.getDestCont())) {
                holder.layName.setVisibility(View.GONE);
            }

            // Same rule as the name line: only "" hides the address line, and null leaves it
            // visible.
            if (!"".equals(bean.getDestAddr())) {
                holder.layAddr.setVisibility(View.VISIBLE);
                holder.tvAddr.setText(bean.getDestAddr());
            } else if ("".equals(bean.getDestAddr())) {
                holder.layAddr.setVisibility(View.GONE);
            }

            // The icon is shown only when neither address nor contact equals "" (null counts as
            // present).
            if (!"".equals(bean.getDestAddr()) && !"".equals(bean.getDestCont())) {
                holder.iv.setVisibility(View.VISIBLE);
            } else if ("".equals(bean.getDestAddr()) || "".equals(bean.getDestCont())) {
                holder.iv.setVisibility(View.GONE);
            }

            // The new listener is attached before setChecked below. A recycled CheckBox then fires
            // this row's listener, not one bound to an older position, so it writes bean.isCheck()
            // back to this same bean and recounts.
            holder.cb
                    .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton arg0,
                                                     boolean isCheck) {
                            // 将状态放入list 计价
                            list.get(position).setCheck(isCheck);
                            // Recounts over the whole list, not only the changed row.
                            OrderInfoUtils.count(mtvTotal, list);
                        }
                    });
            holder.cb.setChecked(bean.isCheck());

            holder.mLay.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {

                }
            });
        }
        return convertView;
    }

    private static class ViewHolder {
        TextView tvTel;
        TextView tvName;
        TextView tvAddr;
        ImageView iv;
        TextView tvNoti;
        TextView tvOverdue;
        TextView tvEffect;
        TextView tvCompany;
        TextView tvDate;
        CheckBox cb;
        RelativeLayout mLay;
        LinearLayout layName;
        LinearLayout layAddr;
    }
}
