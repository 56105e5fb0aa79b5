/*
 * Title-less dialog with a transparent background that shows an animated loading GIF from the app
 * assets and ignores taps outside it.
 */
package com.valtavik.cdkjroom.utils;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.valtavik.cdkjroom.R;

public class LoadingDialog extends Dialog {

    public LoadingDialog(@NonNull Activity activity, @StyleRes int themeResId) {
        super(activity, themeResId);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View v = View.inflate(activity, R.layout.view_loading, null);
        ImageView imageView = (ImageView) v.findViewById(R.id.img);
        setContentView(v);
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        // The static drawable appears at once and stays until Glide finishes decoding the asset
        // GIF that replaces it.
        imageView.setImageResource(R.drawable.loading3);
        Glide.with(activity).load("file:///android_asset/loading3.gif").into(imageView);
        // Only outside taps are blocked; the back key can still cancel the dialog.
        setCanceledOnTouchOutside(false);

    }
}
