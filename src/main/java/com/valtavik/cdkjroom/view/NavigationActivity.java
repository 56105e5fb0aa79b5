/*
 * Shows a fixed set of guide texts one at a time in a single text view, and each button press
 * moves to the next one. After the last text it stores "0" under key "state" in the private "flag"
 * preferences, opens LoginActivity and finishes itself. The page index is the only state; it
 * starts at 0, so onCreate shows the first text.
 */
package com.valtavik.cdkjroom.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.valtavik.cdkjroom.R;
import com.valtavik.cdkjroom.activity.LoginActivity;

/**
 * 引导页：首次启动时显示，看完后记下状态并进入登录
 */
public class NavigationActivity extends Activity {
    /**
     * Three entries, so index 2 is the last page, and its button gets the other label.
     */
    private static final String[] PAGES = {"存件：扫描运单，自动通知收件人取件",
            "取件：凭手机号或取件码快速查找、签收", "统计：收入、提成、短信一目了然"};
    private int page;
    private TextView tvGuide;
    private Button btNext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.act_navigation);
        tvGuide = (TextView) findViewById(R.id.tvGuide);
        btNext = (Button) findViewById(R.id.btGuideNext);
        showPage();
        btNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The index is incremented before the test, so on the last page (2) page becomes
                // 3, which equals the length; the else branch then runs instead of indexing past
                // the array.
                if (++page < PAGES.length) {
                    showPage();
                } else {
                    // commit() writes synchronously, so the value is stored before the next
                    // activity starts.
                    getSharedPreferences("flag", MODE_PRIVATE).edit().putString("state", "0").commit();
                    startActivity(new Intent(NavigationActivity.this, LoginActivity.class));
                    finish();
                }
            }
        });
    }

    private void showPage() {
        tvGuide.setText(PAGES[page]);
        btNext.setText(page == PAGES.length - 1 ? "立即体验" : "下一页");
    }
}
