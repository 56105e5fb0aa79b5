/*
 * Feeds an autocomplete dropdown with Node entries whose node name contains the typed text, one
 * simple text row per node. The single MyFilter takes a copy of the starting list on its first run
 * and matches every later query against that copy. publishResults replaces the displayed list with
 * the matches and notifies the view. The latest matches are also written to the static mList, so
 * all instances share one list.
 */
package com.valtavik.cdkjroom.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.valtavik.cdkjroom.bean.Node;

import java.util.ArrayList;
import java.util.List;

public class MyNodeAutoCompleteAdapter extends BaseAdapter implements Filterable {

    /**
     * The currently displayed list: the constructor list at first, and after that whatever the
     * last filter run published.
     */
    private List<Node> datas;
    private MyFilter myFilter;
    private final Object mLock = new Object();
    /**
     * Captured once from datas so that narrowing the displayed list never shrinks the set later
     * queries search.
     */
    private List<Node> mOriginalValues;// 原始List数据

    /**
     * Static, so it is shared by every instance. It holds the matches from the most recent run of
     * performFiltering.
     */
    public static List<Node> mList = new ArrayList<>();

    public MyNodeAutoCompleteAdapter(List<Node> datas) {
        this.datas = datas;
        myFilter = new MyFilter();

    }

    @Override
    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    @Override
    public Node getItem(int position) {
        return datas == null ? null : datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), android.R.layout.simple_list_item_1, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        Node node = datas.get(position);
        viewHolder.textView.setText(node.getNodeName());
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
            // Reset at the start of each run. Until matching finishes, the shared list is empty.
            mList = new ArrayList<Node>();

            if (mOriginalValues == null) {
                synchronized (mLock) {
                    mOriginalValues = new ArrayList<Node>(
                            datas);
                }
            }
            int count = mOriginalValues.size();
            ArrayList<Node> values = new ArrayList<Node>();
            for (int i = 0; i < count; i++) {
                Node node = mOriginalValues
                        .get(i);
                // Unlike the text-based adapter, the name is used unmodified. A node named "Hub"
                // is dropped for the query "Hub" when the query is a String, and kept for "Hu".
                String valueText = node.getNodeName();
                // Nodes without a name, and any null query, produce no matches.
                if (valueText != null && constraint != null) {
                    if (valueText.contains(constraint)) {
                        if (valueText.equals(constraint) == false) {
                            values.add(node);
                        }
                    }
                }
            }
            results.values = values;
            results.count = values.size();
            mList = values;
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // An empty match list makes getCount return 0, and the branch below then invalidates
            // the data set instead of refreshing it.
            datas = (List<Node>) results.values;
            if (results.count > 0) {
                notifyDataSetChanged(); // 有效的数据将刷新数据源
            } else {
                notifyDataSetInvalidated(); // 否则当作数据源无效
            }
        }
    }
}
