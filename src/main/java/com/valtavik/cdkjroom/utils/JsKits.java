/*
 * Bridge for WebView page scripts that can close the hosting activity and read the account and
 * store name; both values are captured once, when the bridge is built.
 */
package com.valtavik.cdkjroom.utils;

import android.app.Activity;
import android.content.Context;
import android.webkit.JavascriptInterface;

public class JsKits {

    private Activity mAct;
    private String sysAccount,storeName;

    public JsKits(Activity mAct) {
        this.mAct = mAct;
        // Read only here, so this instance does not see a later change to the stored "sysAccount";
        // it is empty when the key is absent.
        sysAccount = mAct.getSharedPreferences("config", Context.MODE_PRIVATE).getString("sysAccount", "");
        storeName = Utils.getMyStoreName(mAct);
    }

    // js 调用该方法，可以实现 返回到上一页的效果
    @JavascriptInterface
    public void goBack() {
        mAct.finish();
    }

    @JavascriptInterface
    public String getSysAccount(){
        return sysAccount;
    }

    @JavascriptInterface
    public String getUserNo(){
        return storeName;
    }
}
