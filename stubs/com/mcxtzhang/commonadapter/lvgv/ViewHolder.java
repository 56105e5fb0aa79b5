// Stand-in for mcxtzhang CommonAdapter's com.mcxtzhang.commonadapter.lvgv.ViewHolder: holds one inflated row.
package com.mcxtzhang.commonadapter.lvgv;

import android.view.View;

public class ViewHolder {
    private final View convertView;

    ViewHolder(View convertView) {
        this.convertView = convertView;
        convertView.setTag(this);
    }

    public View getConvertView() { return convertView; }
}
