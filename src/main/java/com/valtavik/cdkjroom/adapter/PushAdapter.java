/*
 * Shows push messages, one item_message row per MessageBean, with date, content and title. A state
 * of 1 selects one icon, and any other state selects the other. Rows are recycled through a
 * ViewHolder that caches the looked-up views.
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
import com.valtavik.cdkjroom.bean.MessageBean;

import java.util.List;

public class PushAdapter extends BaseAdapter {
    private Context context;
    private List<MessageBean> data;

    public PushAdapter(Context context, List<MessageBean> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        // The list passed to the constructor is used directly and must not be null, or the count
        // fails.
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_message, null);
            viewHolder.tvDate = (TextView) convertView.findViewById(R.id.tvMessageDate);
            viewHolder.imMessage = (ImageView) convertView.findViewById(R.id.imMessage);
            viewHolder.tvName = (TextView) convertView.findViewById(R.id.tvMessageName);
            viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tvpushTitle);
            viewHolder.lay = (LinearLayout) convertView.findViewById(R.id.layClient);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        MessageBean bean = data.get(position);
        viewHolder.tvDate.setText(bean.getPushDate());
        // The content text goes into the view named tvName, and the title into tvTitle.
        viewHolder.tvName.setText(bean.getPushContent());
        viewHolder.tvTitle.setText(bean.getPushTitle());
        // Only the exact value 1 picks new_mews_icon; 0 or 2 both fall through to green_news. The
        // icon is set on every bind so recycled rows do not keep a stale one.
        if (1 == bean.getState()) {
            viewHolder.imMessage.setImageResource(R.mipmap.new_mews_icon);
        } else {
            viewHolder.imMessage.setImageResource(R.mipmap.green_news);
        }

        return convertView;
    }

    private class ViewHolder {
        private LinearLayout lay;
        private TextView tvTitle;
        private ImageView imMessage;
        private TextView tvName;
        private TextView tvDate;

    }
}
