/*
 * List adapter for FeedBackBean entries, which it reads from the caller's list without copying it.
 * Rows reuse inflated views through a ViewHolder stored in the view tag. Each row shows the
 * question text and time, the reply and its time, and a number label counted from 1. The reply
 * block is hidden when there is no reply. The "continue" text calls initView on the hosting
 * activity, which is cast to FeedBackFra.
 */
package com.valtavik.cdkjroom.activity.feedback.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valtavik.cdkjroom.R;
import com.valtavik.cdkjroom.activity.feedback.FeedBackBean;
import com.valtavik.cdkjroom.activity.feedback.FeedBackFra;

import java.util.List;

public class FeedBackAdapter extends BaseAdapter {
    /**
     * Holds the caller's list reference, so the caller's changes show after notifyDataSetChanged.
     */
    private List<FeedBackBean> list;
    private Activity act;

    public FeedBackAdapter(List<FeedBackBean> list, Activity act) {
        this.list = list;
        this.act = act;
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
        // Inflates and looks up child views only for a new row. A recycled row gets its holder
        // back from the tag.
        if(convertView==null){
            holder=new ViewHolder();
            convertView = LayoutInflater.from(act).inflate(R.layout.myfeedback_item,null);
            holder.tvContent= (TextView) convertView.findViewById(R.id.tvContent);
            holder.layReply= (LinearLayout) convertView.findViewById(R.id.layReply);
            holder.tvcreatDt= (TextView) convertView.findViewById(R.id.tvcreatDt);
            holder.tvfeedbackReply= (TextView) convertView.findViewById(R.id.tvfeedbackReply);
            holder.tvfeedbackReplyDt= (TextView) convertView.findViewById(R.id.tvfeedbackReplyDt);
            holder.tvNo= (TextView) convertView.findViewById(R.id.tvNo);
            holder.tvContine= (TextView) convertView.findViewById(R.id.tvContine);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        FeedBackBean feedBackBean=list.get(position);
        if(list.get(position)!=null) {
            holder.tvContent.setText(feedBackBean.getContent());
            holder.tvcreatDt.setText("提问时间："+feedBackBean.getCreatDt());
            holder.tvfeedbackReply.setText(feedBackBean.getFeedbackReply());
            holder.tvfeedbackReplyDt.setText("回复时间："+feedBackBean.getFeedbackReplyDt());
            // The label counts from 1, so position 0 is shown as "反馈1".
            holder.tvNo.setText("反馈"+(position+1));
            // TextUtils.isEmpty is true for both null and "", and either one hides the reply
            // block.
            holder.layReply.setVisibility(TextUtils.isEmpty(feedBackBean.getFeedbackReply()) ? View.GONE : View.VISIBLE);

        }
            // The listener is set on every bind, so a recycled view never keeps an older one. act
            // must be a FeedBackFra, or the cast throws ClassCastException when the text is
            // tapped.
            holder.tvContine.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((FeedBackFra)act).initView();
                }
            });
        return convertView;
    }

    class ViewHolder{
        TextView tvContent;
        LinearLayout layReply;
        TextView tvcreatDt;
        TextView tvfeedbackReply;
        TextView tvfeedbackReplyDt;
        TextView tvNo;
        TextView tvContine;
    }
}
