/*
 * Splash screen that goes full screen, starts the push library and saves its registration id, and
 * requests five runtime permissions on every resume. Once the callback finds all of them granted,
 * jumpToMain waits 1000 ms and then scales the splash image from 1.0 to 1.35 over 1000 ms. When
 * the animation ends, the "state" value in the "flag" preferences picks NavigationActivity or
 * LoginActivity, and this activity finishes. A denial exits the process, after a settings dialog
 * if a permission was permanently denied.
 */
package com.valtavik.cdkjroom.activity;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;

import com.valtavik.cdkjroom.R;
import com.valtavik.cdkjroom.bean.BaseAct;
import com.valtavik.cdkjroom.utils.LogUtils;
import com.valtavik.cdkjroom.utils.Utils;
import com.valtavik.cdkjroom.view.NavigationActivity;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.util.List;

/**
 * 启动页
 */

public class WelcomeActivity extends BaseAct implements PermissionListener{
    private ImageView img_splash;
    /**
     * onResume requests permissions each time, so onSucceed can call jumpToMain more than once;
     * this flag, never reset, allows a single delay and animation.
     */
    private boolean jumping;
    /**
     * Used both as the delay before the animation and as its duration, so the screen changes about
     * 2000 ms after permissions are granted.
     */
    private static final int ANIMATION_TIME = 1000;
    /**
     * The image grows to 135% of its size on both axes.
     */
    private static final float SCALE_END = 1.35F;
    /**
     * All five must be granted before the splash moves on.
     */
    private final String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
            Manifest.permission.CALL_PHONE, Manifest.permission.ACCESS_COARSE_LOCATION};
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because window features cannot be requested once
        // content is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN); // 隐藏状态栏
        setContentView(R.layout.act_welcome);
        initView();
        //启动推送功能
        initPush();
    }

    private void initPush() {
        LogUtils.w("deviceId","启动推送");
        // 设置调试模式
        JPushInterface.setDebugMode(true);
        JPushInterface.init(this); // 初始化 JPush
        // The id can be empty right after init; saving only a non-empty id keeps an earlier saved
        // value from being overwritten with an empty one.
        String deviceId = JPushInterface.getRegistrationID(WelcomeActivity.this);
        LogUtils.w("deviceId",deviceId);
        if (!TextUtils.isEmpty(deviceId)){
            Utils.saveDeviceId(WelcomeActivity.this,deviceId);
        }
    }

    private void initView() {
        img_splash = (ImageView) findViewById(R.id.img_splash);
    }
    private void jumpToMain() {
        if (jumping) {
            return;
        }
        jumping = true;
        // 等待ANIMATION_TIME毫秒后开始动画
        img_splash.postDelayed(new Runnable() {
            @Override
            public void run() {
                // 开始动画
                startAnim();
            }
        }, ANIMATION_TIME);
    }
    private void startAnim() {
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(img_splash, "scaleX", 1.0F, SCALE_END);//x轴动画
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(img_splash, "scaleY", 1.0F, SCALE_END);//y轴动画
        AnimatorSet mAnimatorSet = new AnimatorSet();
        // play(...).with(...) runs the X and Y scaling together, both for ANIMATION_TIME.
        mAnimatorSet.setDuration(ANIMATION_TIME).play(animatorX).with(animatorY);//两个动画同时开始
        mAnimatorSet.start();
        //监听动画结束
        mAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                SharedPreferences sp = getSharedPreferences("flag", MODE_PRIVATE);
                // With a default of "1", a missing value counts like anything but "0"; for
                // example, a first launch with no saved state opens NavigationActivity.
                String state = sp.getString("state", "1");
                // 根据保存的状态决定跳转页面
                if (!"0".equals(state)) {
                    startActivity(new Intent(WelcomeActivity.this, NavigationActivity.class));
                    finish();
                } else {
                    startActivity(new Intent(WelcomeActivity.this, LoginActivity.class));
                    finish();
                }
            }
        });
    }

    @Override
    public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
        // The granted list may cover only some of the requested permissions, so all five are
        // checked again, and another request is made if any is still missing.
        if (AndPermission.hasPermission(this, permissions)) {
            // 跳转到主页面
            jumpToMain();
        } else {
            requestPermissions();
        }
    }


    @Override
    public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
        // Request code 400 belongs to the settings dialog; cancelling it exits the process.
        if (AndPermission.hasAlwaysDeniedPermission(this, deniedPermissions)) {
            // 权限被永久拒绝时，引导用户去设置页开启
            AndPermission.defaultSettingDialog(this, 400)
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            System.exit(0);
                        }
                    }).show();
        } else {

            // After an ordinary denial the app exits if any of the five is still missing.
            if (!AndPermission.hasPermission(this, permissions)) {
                System.exit(0);
            }
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Requesting on every resume also re-checks permissions after the user comes back from the
        // settings screen.
        requestPermissions();
    }


    private void requestPermissions() {
        // Request code 200, with this activity as callback, so results arrive in onSucceed or
        // onFailed.
        AndPermission.with(this).permission(permissions).requestCode(200).callback(this).start();
    }
}
