/*
 * Lists templates by name, with an SMS or voice icon and a review-state label, and handles no
 * clicks. Rows are recycled through a ViewHolder kept in each view's tag, so each bind sets the
 * icon, its visibility and the label again. The row at position 0 is a special case: it never
 * shows the type icon or the state label, whatever its bean holds.
 */
package com.valtavik.cdkjroom.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valtavik.cdkjroom.R;
import com.valtavik.cdkjroom.bean.TempleteBean;

import java.util.List;

public class TempleTelAdapter extends BaseAdapter {

    private Context context;
    private List<TempleteBean> list;

    public TempleTelAdapter(Context context, List<TempleteBean> list) {

        this.context = context;
        this.list = list;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.temple_item, null);
            viewHolder.tvTempleName = (TextView) convertView.findViewById(R.id.tvTempleName);
            viewHolder.tvStates = (TextView) convertView.findViewById(R.id.tvStates);
            viewHolder.ivTempleDefault = (ImageView) convertView.findViewById(R.id.ivTempleDefault);
            viewHolder.ivSms = (ImageView) convertView.findViewById(R.id.ivSms);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        TempleteBean bean = list.get(position);

        // Visibility is set on every bind, so a recycled view that last showed row 0 gets its icon
        // back at any other position.
        viewHolder.ivSms.setVisibility(position == 0 ? View.GONE : View.VISIBLE);

        int templateType = bean.templateType;

        // Only templateType 0 gets the SMS icon; every other value gets the voice icon.
        if (templateType == 0) {
            viewHolder.ivSms.setImageResource(R.mipmap.sms);
        } else {
            viewHolder.ivSms.setImageResource(R.mipmap.voice);
        }

        int state = bean.state;

        // Approved templates (state 1) show no label; states 0 and 2 show a red label, each with
        // its own text.
        if (1 == state) {
            viewHolder.tvStates.setVisibility(View.GONE);
        } else if (state == 0) {
            viewHolder.tvStates.setVisibility(View.VISIBLE);
            viewHolder.tvStates.setText("待审核");
            viewHolder.tvStates.setTextColor(context.getResources().getColor(R.color.red));
        } else if (2 == state) {
            viewHolder.tvStates.setVisibility(View.VISIBLE);
            viewHolder.tvStates.setText("审核未通过");
            viewHolder.tvStates.setTextColor(context.getResources().getColor(R.color.red));
        }

        // This runs after the state branch, so for the first row it overrides whatever that branch
        // made visible.
        if (position == 0) {
            viewHolder.tvStates.setVisibility(View.GONE);
        }

        viewHolder.tvTempleName.setText(bean.templateName);

        return convertView;
    }

    private static class ViewHolder {
        TextView tvTempleName;//模版名称
        ImageView ivTempleDefault;//是否是默认模版
        TextView tvStates;//模版审核状态 待审核 审核未通过
        ImageView ivSms;
    }
}
