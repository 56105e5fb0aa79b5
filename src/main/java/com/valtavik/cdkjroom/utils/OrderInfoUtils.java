/*
 * Helpers for order lists held as SingleBean items. They collect the checked items, write the
 * checked count into a batch-action button label, set or clear every item's check flag, and build
 * a dialog sized to the screen.
 */
package com.valtavik.cdkjroom.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.valtavik.cdkjroom.R;
import com.valtavik.cdkjroom.bean.SingleBean;

import java.util.ArrayList;
import java.util.List;

public class OrderInfoUtils {


    private static Context context;

    public static ArrayList<SingleBean> getChekeData(ArrayList<SingleBean> singleBeanList) {

        // Returns a new list of the same item references in their original order; the input list
        // is not changed.
        ArrayList<SingleBean> chekedOrder = new ArrayList<>();
        for (int i = 0; i < singleBeanList.size(); i++) {
            SingleBean singleBean = singleBeanList.get(i);
            if (singleBean.isCheck()) {
                chekedOrder.add(singleBean);
            }
        }
        return chekedOrder;
    }

    public static int count(TextView tv, ArrayList<SingleBean> singleBeanList) {
        int count = 0;
        // The loop below only counts, so count ends equal to chekedOrder.size().
        ArrayList<SingleBean> chekedOrder = getChekeData(singleBeanList);
        for (int i = 0; i < chekedOrder.size(); i++) {
            count++;
        }
        // For example, three checked items give "批量发送催收短信(3)"; with none checked the bare label is
        // shown.
        tv.setText("批量发送催收短信" + "(" + count + ")");
        if (count == 0) {
            tv.setText("批量发送催收短信");
        }
        return count;
    }

    public static int countDeled(TextView tv, ArrayList<SingleBean> singleBeanList) {
        int count = 0;
        ArrayList<SingleBean> chekedOrder = getChekeData(singleBeanList);
        for (int i = 0; i < chekedOrder.size(); i++) {
            count++;
        }
        // Same labeling rule as count(): two checked items give "批量删除(2)", none gives "批量删除".
        tv.setText("批量删除" + "(" + count + ")");
        if (count == 0) {
            tv.setText("批量删除");
        }
        return count;
    }

    public static int Deliverycount(TextView tv, ArrayList<SingleBean> singleBeanList) {
        int count = 0;
        ArrayList<SingleBean> chekedOrder = getChekeData(singleBeanList);
        for (int i = 0; i < chekedOrder.size(); i++) {
            count++;
        }
        tv.setText("确认送货" + "(" + count + ")");
        if (count == 0) {
            tv.setText("确认送货");
        }
        return count;
    }


    /**
     * 显示dialog
     *
     * @param view 布局
     */
    public static Dialog showDialog(WindowManager manager, Activity context, View view) {
        Dialog myDialog = new Dialog(context, R.style.Dialog);
        myDialog.setContentView(view);

        Display display = manager.getDefaultDisplay();

        WindowManager.LayoutParams params = myDialog.getWindow().getAttributes();

        // Sized against the default display: for example, 1080×1920 gives a 972×1632 dialog, which
        // is returned without being shown.
        params.width = (int) (display.getWidth() * 0.9);
        params.height = (int) (display.getHeight() * 0.85);
        myDialog.getWindow().setAttributes(params);
        return myDialog;
    }


    public static void setOrderAllCheke(List<SingleBean> singleBeanList, boolean iscancel) {


        for (int i = 0; i < singleBeanList.size(); i++) {

            SingleBean singleBean = singleBeanList.get(i);
            // Sets every item to iscancel, so true checks all and false clears all; the delivery
            // variant below does the same.
            singleBean.setCheck(iscancel);
        }


    }


    public static void setOrderDeliveryAllCheke(List<SingleBean> singleBeanList, boolean iscancel) {


        for (int i = 0; i < singleBeanList.size(); i++) {

            SingleBean singleBean = singleBeanList.get(i);
            singleBean.setCheck(iscancel);
        }


    }

}
