/*
 * Suggests stored phone numbers for an autocomplete field, testing the typed text against the tail
 * of each number. The first filter pass copies the starting list, and each pass filters that copy
 * and replaces datas with the matches for getCount, getItem and getView. Unlike the shelf adapter,
 * it keeps an entry equal to the typed text and stores nothing in a static field.
 */
package com.valtavik.cdkjroom.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.valtavik.cdkjroom.bean.DbTel;

import java.util.ArrayList;
import java.util.List;

/**
 * Desc: 按手机号后四位匹配的自动补全适配器
 */

public class MyAutoCompleteTelAdapter extends BaseAdapter implements Filterable {
    private MyFilter myFilter;
    private List<DbTel> datas;

    public MyAutoCompleteTelAdapter(List<DbTel> datas) {
        this.datas = datas;
        myFilter = new MyFilter();
    }

    @Override
    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    @Override
    public DbTel getItem(int position) {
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
            convertView = View.inflate(parent.getContext(),
                    android.R.layout.simple_list_item_1, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        DbTel b = datas.get(position);
        viewHolder.textView.setText(b.getTel());
        return convertView;
    }

    @Override
    public Filter getFilter() {
        return myFilter;
    }

    private class MyFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            // Copied once, so the full list outlives publishResults overwriting datas.
            if (mOriginalValues == null) {
                synchronized (mLock) {
                    mOriginalValues = new ArrayList<>(datas);
                }
            }
            int count = mOriginalValues.size();
            ArrayList<DbTel> values = new ArrayList<>();

            for (int i = 0; i < count; i++) {
                final DbTel b = mOriginalValues.get(i);
                String tel = b.tel;
                // 取手机号后四位，不足四位时取整个号码
               String valueText = tel.substring(Math.max(0, tel.length() - 4), tel.length());
                // Prints every suffix to standard output on each pass.
                System.out.println(valueText);
                // Any substring of the suffix matches, so typing "23" offers "13800001234", while
                // typing five or more characters matches nothing. A null constraint also matches
                // nothing.
                if (valueText != null && constraint != null && valueText.contains(constraint)) {
                    values.add(b);
                }

            }
            results.values = values;
            results.count = values.size();
            return results;

        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            datas = (List<DbTel>) results.values;
            // With no matches the list is invalidated rather than refreshed.
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }

        }
    }

    private final Object mLock = new Object();
    private List<DbTel> mOriginalValues;  //保存原始数据

    /**
     * Holds the text view of the platform simple_list_item_1 layout.
     */
    class ViewHolder {
        TextView textView;

        public ViewHolder(View rootView) {
            textView = (TextView) rootView.findViewById(android.R.id.text1);
        }
    }


}
