/*
 * Gives an activity a custom title bar with a title text and a back button that closes the
 * activity. It puts the titlebar layout in as both the content view and the custom title.
 */
package com.valtavik.cdkjroom.bean;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import com.valtavik.cdkjroom.R;

public class TitleBar
{
    private static Context context;
    /**
     * Registers a back button that finishes the activity passed in.
     */
    public static void getTitleBar(final Activity activity, String title)
    {
        activity.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);// 设置titile,只能用在setContentView前执行
        activity.setContentView(R.layout.titlebar);
        // The same titlebar layout is used as the window's custom title as well as the content set
        // on the line above.
        activity.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.titlebar);
        TextView textView = (TextView) activity.findViewById(R.id.titleBar);
        textView.setText(title);
        ImageButton back = (ImageButton) activity.findViewById(R.id.ibBack);
        back.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Back only finishes the activity it was given and passes no result.
                activity.finish();
            }
        });
    }
}
