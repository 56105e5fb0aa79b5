/*
 * Feeds an autocomplete dropdown with items whose content text contains the typed text, one text
 * row per item. getFilter hands out a single MyFilter. Its first run copies the starting list into
 * mOriginalValues, and every later search is matched against that copy. publishResults swaps the
 * shown list for the matches and notifies the view. The last match list is also written into the
 * static mListNode, so all instances share it.
 */
package com.valtavik.cdkjroom.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.valtavik.cdkjroom.bean.ThressItem;

import java.util.ArrayList;
import java.util.List;

public class MyAutocompleteNode extends BaseAdapter implements Filterable {

    /**
     * The list the dropdown currently shows. It starts as the constructor list and is replaced by
     * each published filter result.
     */
    private List<ThressItem> datas;
    private MyFilter myFilter;
    /**
     * Set once, on the first filter run, so later searches never work on an already narrowed list.
     */
    private List<ThressItem> mOriginalValues;// 原始List数据
    private final Object mLock = new Object();
    /**
     * Static, so every instance of this adapter writes to the same list. It holds the matches of
     * the most recent filter run.
     */
    public static List<ThressItem> mListNode = new ArrayList<>();

    public MyAutocompleteNode(List<ThressItem> datas) {
        this.datas = datas;
        myFilter = new MyFilter();

    }

    @Override
    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    @Override
    public ThressItem getItem(int position) {
        return datas == null ? null : datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the row's cached holder when the framework passes back a recycled view, so text1
        // is looked up only once per row.
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), android.R.layout.simple_list_item_1, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        ThressItem item = datas.get(position);
        viewHolder.textView.setText(item.getContentText());
        return convertView;
    }

    @Override
    public Filter getFilter() {
        return myFilter;
    }

    class ViewHolder {
        TextView textView;

        public ViewHolder(View rootView) {
            textView = (TextView) rootView.findViewById(android.R.id.text1);
        }
    }

    class MyFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            // Cleared before matching begins, so while a run is in progress the shared list is
            // empty rather than showing the previous matches.
            mListNode = new ArrayList<ThressItem>();

            if (mOriginalValues == null) {
                // The lock guards the one-time snapshot taken from datas.
                synchronized (mLock) {
                    mOriginalValues = new ArrayList<ThressItem>(
                            datas);
                }
            }
            int count = mOriginalValues.size();
            ArrayList<ThressItem> values = new ArrayList<ThressItem>();
            for (int i = 0; i < count; i++) {
                ThressItem thressItem = mOriginalValues
                        .get(i);
                // The tab appended here means valueText is never null. An item whose text is "A12"
                // becomes "A12\t", which contains the constraint "A1" and is not equal to it, so
                // that item is kept.
                String valueText = thressItem.getContentText()
                        + "\t";
                // A null constraint matches nothing, which gives an empty result.
                if (valueText != null && constraint != null) {
                    if (valueText.contains(constraint)) {
                        if (valueText.equals(constraint) == false) {
                            values.add(thressItem);
                        }
                    }
                }
            }
            results.values = values;
            results.count = values.size();
            mListNode = values;
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // With zero matches datas becomes an empty list, so getCount returns 0.
            datas = (List<ThressItem>) results.values;
            if (results.count > 0) {
                notifyDataSetChanged(); // 有效的数据将刷新数据源
            } else {
                notifyDataSetInvalidated(); // 否则当作数据源无效
            }
        }
    }
}
