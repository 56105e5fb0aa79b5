/*
 * Binds delivery orders to checkable rows and keeps a caller's total TextView in step with the
 * checked set. Each checkbox change writes the new state into that row's SingleBean, then passes
 * the whole list with mtvTotal to OrderInfoUtils.Deliverycount, so check flags live in the beans
 * rather than in the views. Rows are recycled through a ViewHolder kept as the view tag, which is
 * why every visibility, enabled flag and listener is set again on each bind. Tapping the phone
 * number starts a call to it.
 */
package com.valtavik.cdkjroom.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valtavik.cdkjroom.R;
import com.valtavik.cdkjroom.bean.SingleBean;
import com.valtavik.cdkjroom.utils.OrderInfoUtils;

import java.util.ArrayList;

public class DeliveryListAdapter extends BaseAdapter {

    /**
     * Owned by the caller and written only through OrderInfoUtils.Deliverycount after a checkbox
     * change.
     */
    private TextView mtvTotal;

    private ArrayList<SingleBean> list;

    private Context context;

    public DeliveryListAdapter(TextView mtvTotal,
                               ArrayList<SingleBean> list, Context context) {
        this.mtvTotal = mtvTotal;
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
        ViewHolder viewHolder = null;
        // On the first use of a row view, the child views are looked up once and kept in the tag,
        // and recycled views reuse them.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.delivery_list_item, null);
            viewHolder.tvTel = (TextView) convertView
                    .findViewById(R.id.List_Mobile);
            viewHolder.tvCompany = (TextView) convertView
                    .findViewById(R.id.List_Company);
            viewHolder.tvDate = (TextView) convertView
                    .findViewById(R.id.List_date);
            viewHolder.tvServiceCharge = (TextView) convertView
                    .findViewById(R.id.tvServiveCharge);
            viewHolder.tvState = (TextView) convertView
                    .findViewById(R.id.tvState);
            viewHolder.tv_addr = (TextView) convertView
                    .findViewById(R.id.tv_addr);

            viewHolder.tvRemark = (TextView) convertView
                    .findViewById(R.id.tvRemark);
            viewHolder.layAddr = (LinearLayout) convertView
                    .findViewById(R.id.layAddr);

            viewHolder.cb = (CheckBox) convertView
                    .findViewById(R.id.List_CheckBox);
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Final so the phone listener can capture this row's bean.
        final SingleBean bean = list.get(position);
        if (list.get(position) != null) {
            String company = bean.getCompany();
            String artNo = bean.getArtNo();
            String destAddr = bean.getDestAddr();
            // Both branches set visibility, because a recycled view may still carry the previous
            // row's state.
            if (TextUtils.isEmpty(destAddr)) {
                viewHolder.layAddr.setVisibility(View.GONE);
            } else {
                viewHolder.layAddr.setVisibility(View.VISIBLE);
                viewHolder.tv_addr.setText(destAddr);
            }

            // Company and article number share one TextView, with the article number drawn larger
            // by the big tag.
            viewHolder.tvCompany.setText(Html.fromHtml("<font color= '#323232'>"
                    + company + "<big>" + artNo + "</big></font>"));
            viewHolder.tvTel.setText(bean.getDestTel());
            viewHolder.tvDate.setText(bean.getDate());
            // Appending an empty string turns the commission into text, so the CharSequence
            // overload of setText is used.
            viewHolder.tvServiceCharge.setText(bean.getCommission() + "");
            viewHolder.tvTel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    // ACTION_CALL places the call itself rather than opening the dialer with the
                    // number filled in.
                    intent.setAction(Intent.ACTION_CALL);
                    intent.setData(Uri.parse("tel:" + bean.getDestTel()));
                    context.startActivity(intent);
                }
            });
            // State 2 shows the completed label, and any state above 2 shows the cancelled label.
            // Both lock the checkbox, while states of 1 or less hide the label and allow checking.
            // For example, state 3 gives a visible cancelled label and a disabled box.
            int status = bean.getState();
            if (status > 1) {

                viewHolder.tvState.setVisibility(View.VISIBLE);

                if (2 == status) {
                    viewHolder.tvState.setText("已完成");
                } else {
                    viewHolder.tvState.setText("已取消");
                }

                // A disabled box still shows the bean's stored flag, since setChecked below runs
                // for every row.
                viewHolder.cb.setEnabled(false);

            } else {
                viewHolder.tvState.setVisibility(View.GONE);
                viewHolder.cb.setEnabled(true);

            }
            viewHolder.tvRemark.setText(bean.getRemark());
            // The listener must be attached before setChecked. On a recycled view the old listener
            // still holds the previous position, so a state change would write this row's flag
            // into that row's bean. In this order a change fires the new listener, which stores
            // the same value back and recomputes the total.
            viewHolder.cb
                    .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                        @Override
                        public void onCheckedChanged(CompoundButton arg0,
                                                     boolean isCheck) {
                            list.get(position).setCheck(isCheck);

                            OrderInfoUtils.Deliverycount(mtvTotal,
                                    list);

                        }
                    });
            viewHolder.cb.setChecked(bean.isCheck());
        }

        return convertView;
    }

    /**
     * Caches one row's child views so recycled rows skip findViewById.
     */
    class ViewHolder {
        TextView tvTel, tvCompany, tvDate, tvServiceCharge, tvState, tv_addr,
                tvRemark;
        CheckBox cb;

        LinearLayout layAddr;

    }
}
