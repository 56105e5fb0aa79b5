/*
 * Base activity whose one addition is toActivity, which starts the given activity class with an
 * intent that carries no extras.
 */
package com.valtavik.cdkjroom.bean;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;

/**
 * 页面基类。onCreate 不加任何内容，子类自行 requestWindowFeature / setContentView。
 */
public class BaseAct extends AppCompatActivity {

    //跳转页面(无参数)
    protected void toActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }
}
