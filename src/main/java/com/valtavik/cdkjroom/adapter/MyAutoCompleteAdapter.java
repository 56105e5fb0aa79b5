/*
 * Suggests shelves for an autocomplete field by substring match on the shelf address and number
 * joined with a tab. The first filter pass copies the starting list. Every later pass matches
 * against that copy and replaces datas with the result, which getCount, getItem and getView then
 * read. Each pass also publishes its matches in the static mShelfList.
 */
package com.valtavik.cdkjroom.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.valtavik.cdkjroom.bean.ShelfNoBean;

import java.util.ArrayList;
import java.util.List;

public class MyAutoCompleteAdapter extends BaseAdapter implements Filterable {
    private MyFilter myFilter;
    private List<ShelfNoBean> datas;
    /**
     * Static, so it is shared by all instances, and it is replaced wholesale on each pass, so
     * readers see only the latest matches.
     */
    public static List<ShelfNoBean> mShelfList = new ArrayList<>();  //过滤好数据保存到这个全局变量方便别的地方调用
    public MyAutoCompleteAdapter(List<ShelfNoBean> datas) {
        this.datas = datas;
        myFilter = new MyFilter();

    }
    @Override
    public int getCount() {
        return datas==null?0:datas.size();

    }
    @Override
    public ShelfNoBean getItem(int position) {
        return datas==null? null:datas.get(position);
    }
    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if(convertView == null) {
            convertView = View.inflate(parent.getContext(),
                    android.R.layout.simple_list_item_1, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        ShelfNoBean b = datas.get(position);
        viewHolder.textView.setText(b.getShelfAddr() +"\t"+ b.getShelfNo());
        return convertView;
    }

    @Override
    public Filter getFilter() {
        return myFilter;
    }

    private class MyFilter extends Filter
    {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            mShelfList=new ArrayList<>();
            // Copied once, so the full list outlives publishResults overwriting datas. Later
            // changes to the list first passed in are not seen.
            if (mOriginalValues == null)             //保存原始的数据
            {
                synchronized (mLock)
                {
                    mOriginalValues = new ArrayList<ShelfNoBean>(datas);
                }
            }
            int count = mOriginalValues.size();
            ArrayList<ShelfNoBean> values = new ArrayList<ShelfNoBean>();
            for (int i = 0; i < count; i++)
            {
                final ShelfNoBean b = mOriginalValues.get(i);
                String valueText = b.getShelfAddr() +"\t"+ b.getShelfNo();
                // A null constraint matches nothing, and an entry whose text equals the constraint
                // is left out. For example, with "A\t12" and "A\t123", typing "12" offers both,
                // while typing "A\t12" offers only "A\t123".
                if (valueText != null && constraint != null && valueText.contains(constraint) ) {
                    if (!valueText.equals(constraint))
                        values.add(b);
                }
            }
            results.values = values;
            results.count = values.size();
            mShelfList=values;
            return results;

        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            datas = (List<ShelfNoBean>) results.values;
            // With no matches the list is invalidated rather than refreshed.
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }

        }
    }

    /**
     * Guards creation of the copy, since Filter runs performFiltering on a worker thread.
     */
    private final Object mLock = new Object();
    private List<ShelfNoBean> mOriginalValues;  //保存原始数据

    class ViewHolder {
        TextView textView;

        public ViewHolder(View rootView) {
            textView = (TextView) rootView.findViewById(android.R.id.text1);
        }
    }


}
