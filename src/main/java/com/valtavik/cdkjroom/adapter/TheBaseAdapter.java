/*
 * Supplies count, item and id for list adapters over a typed list, leaving only getView to
 * subclasses; a row's id is its position.
 */
package com.valtavik.cdkjroom.adapter;

import android.app.Activity;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 列表适配器基类，子类只需实现 getView。datas 为 null 时行数为 0。
 */
public abstract class TheBaseAdapter<T> extends BaseAdapter {
    protected Activity mActivity;
    protected List<T> datas;

    public TheBaseAdapter(Activity activity, List<T> datas) {
        this.mActivity = activity;
        this.datas = datas;
    }

    @Override
    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    @Override
    public T getItem(int position) {
        // With null data getCount returns 0, so the list view has no position to ask for here.
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
