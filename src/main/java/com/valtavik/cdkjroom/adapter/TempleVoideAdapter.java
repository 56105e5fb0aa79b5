/*
 * Binds a list of TempleteBean records to rows of the voice template layout and reuses inflated
 * rows through a ViewHolder kept as the row's tag. getView reads each bean's default flag, review
 * state, reject reason, address and name, and from them picks the check image, the status label
 * and its colour; setState turns the state code into the label text. Taps are not handled here.
 * They go to the ListClick callback with the row position and an action code, so the caller owns
 * any change to the list and must refresh the adapter itself.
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

public class TempleVoideAdapter extends BaseAdapter {
    private Context context;
    /**
     * Held by reference. getCount and getView read it live, so changes made by the owner appear
     * after notifyDataSetChanged.
     */
    private List<TempleteBean> list;
    /**
     * May be null; both click handlers check it before calling.
     */
    private ListClick listClick;


    public TempleVoideAdapter(Context context, List<TempleteBean> list, ListClick listClick) {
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
        // Child views are inflated and looked up only for a new row. A recycled row gets its
        // holder back from the tag, so every per-item value below must be set on every bind.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.voice_remple_item, null);
            viewHolder.tvTempleName = (TextView) convertView.findViewById(R.id.tvTempleName);
            viewHolder.tvTempleAddr = (TextView) convertView.findViewById(R.id.tvTempleAddr);
            viewHolder.ivTempleDefault = (ImageView) convertView.findViewById(R.id.ivTempleDefault);
            viewHolder.ivTempletVoice = (ImageView) convertView.findViewById(R.id.ivTempletVoice);
            viewHolder.layVoiceDeful = (LinearLayout) convertView.findViewById(R.id.layVoiceDeful);
            viewHolder.tvRejectReason = (TextView) convertView.findViewById(R.id.tvRejectReasonVoice);
            viewHolder.tvState = (TextView)  convertView.findViewById(R.id.tvStateVoice);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        TempleteBean bean = list.get(position);
        // Copied to a final local so the click listener built below sees the value for this bind.
        final int isDefault=bean.isDefault;
        // Only 1 shows the selected image; 0 or any other value shows the unselected one.
        if(1==isDefault){
            viewHolder.ivTempleDefault.setImageResource(R.mipmap.choose);
        }else{
            viewHolder.ivTempleDefault.setImageResource(R.mipmap.choose1);

        }
        String rejectReason=bean.rejectReason;
        int state=bean.state;
        viewHolder.tvState.setText(setState(state));
        // States 0 and 2 colour the label red and state 1 colours it green. Only state 2 shows the
        // reject reason line, with the reason appended to a fixed prefix.
        if(state==0){
            viewHolder.tvRejectReason.setVisibility(View.GONE);
            viewHolder.tvState.setTextColor(context.getResources().getColor(R.color.red));
        }else if(1==state){
            viewHolder.tvRejectReason.setVisibility(View.GONE);
            viewHolder.tvState.setTextColor(context.getResources().getColor(R.color.green));
        }else if(2==state){
            viewHolder.tvRejectReason.setVisibility(View.VISIBLE);
            viewHolder.tvState.setTextColor(context.getResources().getColor(R.color.red));
            viewHolder.tvRejectReason.setText("拒绝原因："+rejectReason);

        }
        viewHolder.tvTempleAddr.setText(bean.address);
        viewHolder.tvTempleName.setText(bean.templateName);

       // A new listener is set on every bind and replaces the one left by the row's previous item,
       // so the reported position is the row's current one.
       viewHolder.ivTempletVoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listClick != null) {
                    listClick.onClick(position, 1);
                }
            }
        });
        // Reports action 2 only when isDefault is exactly 0. Rows that are already default, or
        // that carry any other flag value, ignore the tap.
        viewHolder.layVoiceDeful.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //只有非默认的才能设置默认
                if(isDefault==0){
                    if (listClick != null) {
                        listClick.onClick(position, 2);
                    }
                }

            }
        });
        return convertView;
    }

    /**
     * pos is the position that was passed to getView when the row was bound.
     */
    public interface ListClick {
        /**
         * 1 点击录音 2 点击默认
         *
         * @param pos
         */
        void onClick(int pos, int i);
    }

    private static class ViewHolder {
        LinearLayout layVoiceDeful;
        TextView tvTempleName, tvTempleAddr,tvRejectReason,tvState;
        ImageView ivTempleDefault, ivTempletVoice;
    }

    /**
     * Maps state 0, 1 and 2 to their fixed status labels. Any other value falls through the switch
     * and returns an empty string, which leaves the status text blank.
     */
    private String setState(int state) {
        String strState = "";
        switch (state) {
            case 0:
                strState = "待审核";
                break;
            case 1:
                strState = "已审核";
                break;
            case 2:
                strState = "审核不通过";
                break;
        }
        return strState;
    }
}
