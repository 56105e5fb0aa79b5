// Stand-in for the WeChat SDK's com.tencent.mm.sdk.openapi.WXAPIFactory (sign-in and billing): no WeChat app is
// installed here, so nothing registers, no request is delivered (sendReq answers false) and no answer ever arrives.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class WXAPIFactory {
    private WXAPIFactory() { }

    public static IWXAPI createWXAPI(Context context, String appId) { return createWXAPI(context, appId, false); }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            public boolean registerApp(String id) { return false; }
            public boolean sendReq(BaseReq req) { return false; }
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) { return false; }
            public boolean isWXAppInstalled() { return false; }
            public boolean isWXAppSupportAPI() { return false; }
        };
    }
}
