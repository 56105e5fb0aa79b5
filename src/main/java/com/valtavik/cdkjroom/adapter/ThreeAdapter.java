/*
 * Shows a collapsible tree of ThressItem nodes as a flat list and indents and shrinks each row by
 * its level. The constructor copies every node into values as the full source, then rebuilds list,
 * which is the caller's own list object, so that it holds only level-1 nodes. Tapping a row's
 * arrow flips its expanded flag. Opening splices in after the row the nodes whose keyId matches
 * its expId; closing removes the deeper rows that follow it. Tapping the text goes to the
 * ListClick callback. list and values are changed in place, and each change is followed by
 * notifyDataSetChanged.
 */
package com.valtavik.cdkjroom.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valtavik.cdkjroom.R;
import com.valtavik.cdkjroom.bean.ThressItem;

import java.util.ArrayList;
import java.util.List;

public class ThreeAdapter extends BaseAdapter {
    private Context context;
    private List<ThressItem> list;
    /**
     * Full set of nodes at every level, filled once in the constructor; list holds only the rows
     * currently visible.
     */
    private List<ThressItem> values;
    private ListClick listClick;

    public ThreeAdapter(Context context, List<ThressItem> list, ListClick listClick) {
        this.context = context;
        this.list = list;
        this.listClick=listClick;
        // The copy must be taken before initData clears list, or every node would be lost.
        values=new ArrayList<ThressItem>();
        values.addAll(list);
        initData();
        notifyDataSetChanged();
    }
    /**
     * Refills list with the level-1 nodes of values in source order. The list passed in is cleared
     * here, so the caller's collection ends up holding only these top-level rows.
     */
    private void initData() {
        if (list == null) {
            list = new ArrayList<>();
        } else {
            list.clear();
        }
        for (int i = 0; i < values.size(); i++) {
            ThressItem thressItem = values.get(i);
            if (thressItem.getLevel() == 1) {
                list.add(thressItem);
            }
        }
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
        if (convertView==null){
            viewHolder=new ViewHolder();
            convertView= LayoutInflater.from(context).inflate(R.layout.company_item,null);
            viewHolder.ib=(ImageButton)convertView.findViewById(R.id.ibMore);
            viewHolder.tvCompany=(TextView)convertView.findViewById(R.id.tvItemCompany);
            viewHolder.rl=(LinearLayout) convertView.findViewById(R.id.rl);
            viewHolder.llParent=(LinearLayout) convertView.findViewById(R.id.llParent);
            convertView.setTag(viewHolder);
        }else{
            viewHolder=(ViewHolder)convertView.getTag();
        }
        // Read once at bind time. The text listener captures this object, while the arrow listener
        // looks the row up in list again by position.
        final ThressItem item=list.get(position);

        viewHolder.tvCompany.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listClick!=null){
                    listClick.onClick(item);
                }
            }
        });
        //实现树级
        final int lv=item.getLevel();
        // Indent grows by 80 pixels per level below the first, and text size drops by 2 per level
        // from 18. Level 1 gets 0 pixels and size 16; level 3 gets 160 pixels and size 12.
        viewHolder.rl.setPadding((lv-1)*80,0,0,0);
        viewHolder.tvCompany.setTextSize(18.0f-lv*2);
        viewHolder.tvCompany.setText(item.getContentText());

        //隐藏显示+-
        if (item.isHasChildren()){
            viewHolder.ib.setVisibility(View.VISIBLE);
        }else{
            viewHolder.ib.setVisibility(View.GONE);
        }
        // The arrow image follows the stored expanded flag so that recycled rows show the right
        // state.
        viewHolder.ib.setImageResource(item.isExpanded() ? R.mipmap.down_arrow_color22 : R.mipmap.down_arrow_grey11);
        final ViewHolder holder=viewHolder;
        viewHolder.ib.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is flipped before the list changes, so the next getView sees the new
                // state. The open and close helpers then call notifyDataSetChanged, which rebinds
                // the row.
                boolean isE=list.get(position).isExpanded();
                list.get(position).setExpanded(!isE);
                if (!isE){//打开
                    openList(position);
                    holder.ib.setImageResource(R.mipmap.down_arrow_color22);
                }else{//关闭
                    closeList(position);
                    holder.ib.setImageResource(R.mipmap.down_arrow_grey11);
                }
            }
        });
        return convertView;
    }
    /**
     * Walks values from the end and inserts at pos+1 each node whose keyId equals the tapped row's
     * expId. Inserting backwards at the same index keeps source order: children at values indices
     * 3 and 5 go in 5 first, then 3, and end up as 3, 5 below the row. Only direct matches are
     * added, so grandchildren stay hidden until their own parent is opened.
     */
    private void openList(int pos) {
        String id = list.get(pos).getExpId();
        for (int i = values.size()-1; i > 0; i--) {
            if(values.get(i).getKeyId().equals(id)){
                list.add(pos+1,values.get(i));
            }
        }
        notifyDataSetChanged();
    }
    /**
     * Collects the rows after pos until it reaches one whose level number is not greater than the
     * tapped row's. Tapping a level-1 row followed by levels 2, 3, 2, 1 removes the three deeper
     * rows and stops at the next level 1. Each removed node's entry in values is marked collapsed,
     * so it shows closed when reopened.
     */
    private void closeList(int pos) {

        int lv=list.get(pos).getLevel();
        List<ThressItem> delItems=new ArrayList<ThressItem>();
        for (int i = pos + 1; i < list.size(); i++) {
            ThressItem sll = list.get(i);
            if (lv >= list.get(i).getLevel()) {
                break;
            } else {
                delItems.add(sll);
                for (int j = 1; j < values.size(); j++) {
                    if (values.get(j).getExpId().equals(sll.getExpId())){
                        values.get(j).setExpanded(false);
                        break;
                    }
                }
            }
        }
        // Rows are removed only after the scan, so the loop indexes do not shift while it runs.
        list.removeAll(delItems);
        notifyDataSetChanged();
    }
    class ViewHolder{
        ImageButton ib;
        TextView tvCompany;
        LinearLayout llParent;
        LinearLayout rl;

    }

    /**
     * Receives the tapped node itself rather than its position.
     */
    public interface ListClick{
        void onClick(ThressItem data);
    }
}
