/*
 * Shows one of two web pages in a WebView with a matching title, chosen by the "type" string
 * extra. "1" opens the community-delivery article, and any other value, including a missing one,
 * opens the operation manual. JavaScript is on, and a JsKits object is available to page scripts
 * under the name android.
 */
package com.valtavik.cdkjroom.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.valtavik.cdkjroom.R;
import com.valtavik.cdkjroom.bean.BaseAct;
import com.valtavik.cdkjroom.utils.JsKits;

/**
 * 传达室操作手册 & 助力社区快递最后100米
 */
public class OperationManual_activity extends BaseAct {
    private WebView webView;
    private TextView tvtitle;
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_operation_manual);
        init();
    }

    private void init() {
        // getExtras() returns null for an intent without extras, so this activity needs a bundle
        // in its starting intent.
        String type = getIntent().getExtras().getString("type");
        findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                OperationManual_activity.this.finish();
            }
        });
        tvtitle = ((TextView) findViewById(R.id.title_text));
        webView = (WebView) findViewById(R.id.CZwebView);
        webView.getSettings().setJavaScriptEnabled(true);
        // Page scripts reach JsKits through the global object android; this only works because
        // JavaScript was enabled first.
        webView.addJavascriptInterface(new JsKits(this), "android");
        if ("1".equals(type)) {
            tvtitle.setText("助力社区快递最后100米");
            url = "https://mp.weixin.qq.com/s/9kIWIGrWX4HASFfcQXyAzQ";
        }else {
            tvtitle.setText("传达室操作手册");
            url = "https://www.api-host.example:8013/cdroom/resources/html/operation/index.html";
        }
        webView.loadUrl(url);
        // 使用缓存
        webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
    }
}
