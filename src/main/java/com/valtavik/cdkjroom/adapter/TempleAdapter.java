/*
 * Lists message templates from TempleteBean rows with name, address, default marker and review
 * state, and lets the user choose a new default. Rows are recycled through a ViewHolder kept in
 * each view's tag, so each bind resets icon, label visibility, colours and the click listener. The
 * review state picks both label and colour: 0 is red, 1 is green, and 2 is red with the reject
 * reason shown. Tapping laySetDefault on a row whose isDefault is 0 calls
 * listClick.onClick(position), and the caller decides how the default changes.
 */
package com.valtavik.cdkjroom.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valtavik.cdkjroom.R;
import com.valtavik.cdkjroom.bean.TempleteBean;

import java.util.List;

public class TempleAdapter extends BaseAdapter {

    private Context context;
    private List<TempleteBean> list;
    private ListClick listClick;

    /**
     * p is the position of the row the user wants as the new default.
     */
    public interface ListClick {
        public void onClick(int p);
    }

    public TempleAdapter(Context context, List<TempleteBean> list, ListClick listClick) {
        this.context = context;
        this.list = list;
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

        ViewHolder viewHolder;

        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.smsremple_item, null);
            viewHolder.tvTempleName = (TextView) convertView.findViewById(R.id.tvTempleName);
            viewHolder.tvTempleAddr = (TextView) convertView.findViewById(R.id.tvTempleAddr);
            viewHolder.ivTempleDefault = (ImageView) convertView.findViewById(R.id.ivTempleDefault);
            viewHolder.tvDefault = (TextView) convertView.findViewById(R.id.tvDefault);
            viewHolder.tvRejectReason = (TextView) convertView.findViewById(R.id.tvRejectReason);
            viewHolder.tvState = (TextView) convertView.findViewById(R.id.tvState);
            viewHolder.laySetDefault = (LinearLayout) convertView.findViewById(R.id.laySetDefault);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final TempleteBean bean = list.get(position);

        // The value is copied into a final local so the click listener below checks the value from
        // this bind.
        final int isDefault = bean.isDefault;

        // Only the value 1 counts as default; any other value shows the unselected icon and hides
        // the default label.
        if (1 == isDefault) {
            viewHolder.ivTempleDefault.setImageResource(R.mipmap.choose);
            viewHolder.tvDefault.setVisibility(View.VISIBLE);
        } else {
            viewHolder.ivTempleDefault.setImageResource(R.mipmap.choose1);
            viewHolder.tvDefault.setVisibility(View.GONE);
        }

        String rejectReason = bean.rejectReason;
        int state = bean.state;

        viewHolder.tvState.setText(setState(state));

        // States 0 and 1 hide the reason explicitly, because a recycled row may still show one
        // from an earlier rejected template.
        if (state == 0) {
            viewHolder.tvRejectReason.setVisibility(View.GONE);
            viewHolder.tvState.setTextColor(context.getResources().getColor(R.color.red));
        } else if (1 == state) {
            viewHolder.tvRejectReason.setVisibility(View.GONE);
            viewHolder.tvState.setTextColor(context.getResources().getColor(R.color.green));
        } else if (2 == state) {
            viewHolder.tvRejectReason.setVisibility(View.VISIBLE);
            viewHolder.tvState.setTextColor(context.getResources().getColor(R.color.red));
            viewHolder.tvRejectReason.setText("拒绝原因：" + rejectReason);
        }

        viewHolder.tvTempleAddr.setText(bean.address);
        viewHolder.tvTempleName.setText(bean.templateName);

        // The listener is replaced on each bind, so it always carries this row's position and
        // isDefault.
        viewHolder.laySetDefault.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A row that is already default ignores the tap, so the caller is only asked to
                // switch when the row is not yet the default.
                if (isDefault == 0) {
                    if (listClick != null) {
                        listClick.onClick(position);
                    }
                }
            }
        });

        return convertView;
    }

    private static class ViewHolder {
        TextView tvTempleName;//模版名称
        TextView tvTempleAddr;//模版地址
        ImageView ivTempleDefault;//是否是默认模版
        TextView tvDefault;//默认模版标识
        TextView tvRejectReason;//审核拒绝理由
        TextView tvState;//模版审核状态 待审核 已审核 审核不通过
        LinearLayout laySetDefault;
    }

    /**
     * Maps the review state to its label: 0, 1 and 2 each get their own text, and any other value
     * gives an empty string.
     */
    private String setState(int st) {
        String state = "";
        switch (st) {
            case 0:
                state = "待审核";
                break;
            case 1:
                state = "已审核";
                break;
            case 2:
                state = "审核不通过";
                break;
        }
        return state;
    }
}
