/*
 * Adds nothing to MyNodeAutoCompleteAdapter except a constructor that takes a context and passes
 * only the list on.
 */
package com.valtavik.cdkjroom.adapter;

import android.content.Context;

import com.valtavik.cdkjroom.bean.Node;

import java.util.List;

/**
 * 货架地址/货架号列表，每行显示节点名称，顺序与传入列表一致(不做过滤)。
 */
public class MyAdapter extends MyNodeAutoCompleteAdapter {

    public MyAdapter(Context context, List<Node> list) {
        super(list);
    }
}
