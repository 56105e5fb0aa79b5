/*
 * List adapter for order entries from a ConpirmDetailsValue response. It keeps its own list, which
 * is created lazily and filled by copying through addDatas or setDatas. Each row shows a number
 * counted from 1, the article or bill number followed by a coloured state label built as HTML, and
 * the commission. gettspStateToString maps the numeric tspState codes to those labels.
 */
package com.valtavik.cdkjroom.adapter;

import android.app.Activity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valtavik.cdkjroom.R;
import com.valtavik.cdkjroom.bean.ConpirmDetailsValue;

import java.util.ArrayList;

public class ConpirmDetailsAdapter extends BaseAdapter {

    public int AllNum = 0;
    private Activity mActivity;
    private ArrayList<ConpirmDetailsValue.DataBean.OrderListBean> datas;


    public ConpirmDetailsAdapter(Activity mActivity) {
        this.mActivity = mActivity;
    }

    /**
     * Unlike addDatas and setDatas, this does not call notifyDataSetChanged, so the ListView keeps
     * showing the old rows until a later notify.
     */
    public void clearDatas() {
        if (datas == null) {
            datas = new ArrayList<>();
        } else {
            datas.clear();
        }
    }


    /**
     * Appends copies of the references, and a null argument is ignored without a refresh.
     */
    public void addDatas(ArrayList<ConpirmDetailsValue.DataBean.OrderListBean> datas) {
        if (datas != null) {
            if (this.datas == null)
                this.datas = new ArrayList<>();
            this.datas.addAll(datas);
            notifyDataSetChanged();
        }
    }

    /**
     * Replaces the contents by clearing and copying, so the adapter never keeps the caller's list
     * object itself.
     */
    public void setDatas(ArrayList<ConpirmDetailsValue.DataBean.OrderListBean> datas) {
        if (datas != null) {
            if (this.datas == null)
                this.datas = new ArrayList<>();
            this.datas.clear();
            this.datas.addAll(datas);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        // Returns 0 until data arrives, so the ListView asks for no rows while datas is null.
        return datas == null ? 0 : datas.size();
    }

    @Override
    public Object getItem(int i) {
        return datas.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View v, ViewGroup parent) {
        ViewHolder holder = null;
        if (v == null) {
            holder = new ViewHolder();
            v = LayoutInflater.from(mActivity).inflate(R.layout.conpirmdetaols_item, null);
            holder.tv_no = (TextView) v.findViewById(R.id.tv_no);
            holder.tv_number = (TextView) v.findViewById(R.id.tv_number);
            holder.tv_price = (TextView) v.findViewById(R.id.tv_price);
            holder.ll = (LinearLayout) v.findViewById(R.id.ll_item);
            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }

        // Row numbers count from 1, so position 0 shows "1".
        holder.tv_no.setText((i + 1) + "");


        // Phone orders show ArtNo and others show billNo, each followed by the state in
        // parentheses. For example, tspState 11 appends "(待取)".
        if ("tel".equals(datas.get(i).orderType)) {//判断是否为电话单号
            holder.tv_number.setText(Html.fromHtml("<font color=#666'>" + datas.get(i).ArtNo + "</font>"
                    + "<font color='#0588ff'>(" + gettspStateToString(datas.get(i).tspState) + ")</font>"));
        } else {
            holder.tv_number.setText(Html.fromHtml("<font color=#666'>" + datas.get(i).billNo + "</font>"
                    + "<font color='#0588ff'>(" + gettspStateToString(datas.get(i).tspState) + ")</font>"));
        }
        holder.tv_price.setText(datas.get(i).commission + "");

        return v;
    }

    /**
     * Only codes 9, 11, 12 and 13 have labels. Any other value, such as 10, yields "未知".
     */
    public String gettspStateToString(int tspState) {

        String result;
        switch (tspState) {
            case 9:
                result = "待交接";
                break;
            case 11:
                result = "待取";
                break;
            case 12:
                result = "已签收";
                break;
            case 13:
                result = "已退货";
                break;

            default:
                result = "未知";
                break;

        }
        return result;

    }

    private class ViewHolder {
        private TextView tv_no, tv_number, tv_price;
        private LinearLayout ll;
    }

}
