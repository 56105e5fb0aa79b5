/*
 * Shows a year-month-day picker from the pickerview library and reports the chosen date, formatted
 * with TimeUtil.dateFormatYMD, through one static listener. setListenr must be called before the
 * user confirms a date, because the callback calls mListenr directly. Both the picker and the
 * listener are static, so a later show or setListenr replaces the earlier one for every caller.
 */
package com.valtavik.cdkjroom.utils;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.bigkoo.pickerview.TimePickerView;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

public class TimePickerViewUtil {

    static TimePickerView timePickerView;

    static SleteListenr mListenr ;


    public static void show(Context mcontext,Date cruntime){

        // All three start at the current time; selectedDate stays at now when cruntime is null.
        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();


        try{
            if (cruntime!=null){
                selectedDate.setTime(cruntime);
            }


            // Converting through the date format gives the latest selectable day; if parsing
            // throws, neither this nor the start date is set, so both stay at the current time.
            Date date = TimeUtil.longToDate(System.currentTimeMillis(),TimeUtil.dateFormatYMD);
            // Calendar months are zero-based, so month 1 is February: the range starts on 1
            // February 2000.
            startDate.set(2000,1,1);
            endDate.setTime(date);
        }catch (ParseException e){
            e.printStackTrace();
        }




        //时间选择器
        timePickerView = new TimePickerView.Builder(mcontext, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                // mListenr must be set before this runs, or the call throws a
                // NullPointerException.
                String picktime = TimeUtil.dateToString(date,TimeUtil.dateFormatYMD);
                mListenr.slete(picktime);
            }
        })
                .setTextColorCenter(Color.parseColor("#383838"))
                .setSubmitColor(Color.parseColor("#383838"))
                .setCancelColor(Color.parseColor("#909090"))
                .setTextXOffset(30,30,30,0,0,0)
                .setDate(selectedDate)
                .setType(new boolean[]{true, true, true, false, false, false})
                .setRangDate(startDate,endDate)
                .build();

        // A new picker is built on every call and replaces the static reference.
        timePickerView.show();


    }


    /**
     * One listener is shared by all callers, and the last one set wins.
     */
    public static void setListenr(SleteListenr mListenr) {
        TimePickerViewUtil.mListenr = mListenr;
    }

    public interface SleteListenr{
        void slete(String time);
    }
}
