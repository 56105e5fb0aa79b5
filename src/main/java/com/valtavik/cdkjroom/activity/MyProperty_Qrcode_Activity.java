/*
 * Shows a QR code and name for the user's node. onCreate inflates the layout and keeps the image
 * and text views, then SelectDot sets up the back button and title and sends a GET carrying the
 * user number, channel and app version. When the reply's code is "0", BitMapQrCode turns
 * data.sysGroupCompId into a bitmap and data.nodeName goes into the text view. Any other code, or
 * a network failure, shows a toast and hides the image.
 */
package com.valtavik.cdkjroom.activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.valtavik.cdkjroom.R;
import com.valtavik.cdkjroom.bean.BaseAct;
import com.valtavik.cdkjroom.encoding.EncodingHandler;
import com.valtavik.cdkjroom.utils.LogUtils;
import com.valtavik.cdkjroom.utils.ToastUtils;
import com.valtavik.cdkjroom.utils.Utils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人中心 网点二维码
 */
public class MyProperty_Qrcode_Activity extends BaseAct {
    private ImageView iv;
    private TextView tvNodeName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_my_qrcode);
        iv = (ImageView) findViewById(R.id.imMyQrcode);
        tvNodeName = (TextView) findViewById(R.id.tvNodeName);
        SelectDot();
    }

    /**
     * Must run after iv and tvNodeName are found, because the request callbacks write to both
     * fields.
     */
    private void SelectDot() {
        findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
               finish();
            }
        });
        ((TextView) findViewById(R.id.title_text)).setText("我的网点二维码");
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("userNo", Utils.getUserNo(this));
        params.addQueryStringParameter("channelId", "CDROOM_ANDROID");
        params.addHeader("version", Utils.getVersionName(this));
        httpUtils.send(HttpRequest.HttpMethod.GET, "https://www.api-host.example:8013/cdroom/user/qryNode", params, new RequestCallBack() {

            @Override
            public void onSuccess(ResponseInfo responseInfo) {
                String result = responseInfo.result.toString();
                LogUtils.d(result);
                System.out.println("返回参数" + result);
                try {
                    JSONObject object = new JSONObject(result);
                    // Only code "0" counts as success. If a key is missing, the JSONException is
                    // printed and the screen stays as it was, with no toast and the image still
                    // visible.
                    if ("0".equals(object.getString("code"))) {
                       JSONObject obj= object.getJSONObject("data");
                        BitMapQrCode(obj.getString("sysGroupCompId"));
                        tvNodeName.setText( obj.getString("nodeName"));
                    }else {
                        ToastUtils.showToast(MyProperty_Qrcode_Activity.this, object.getString("message"));
                        iv.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


            @Override
            public void onFailure(HttpException error, String msg) {
                LogUtils.d("失败" + msg);
                ToastUtils.showToast(MyProperty_Qrcode_Activity.this, "请检查网络环境");
                iv.setVisibility(View.GONE);
            }
        });
    }

    private void BitMapQrCode(String downPath) {
        getResources();
        WindowManager wm = getWindowManager();
        // The QR side is 98% of the screen width, cut down to an int. For example, a
        // 1080-pixel-wide screen gives 1058.4, so the size is 1058.
        int width = wm.getDefaultDisplay().getWidth();
        double db = width * 0.98;// 乘以缩放比例
        int size = new Double(db).intValue();// 取整
        Bitmap qrcode = null;
        try {
            qrcode = EncodingHandler.createQRCode(downPath, size);
            // The encoded code is drawn onto a new bitmap with the same size and config, and the
            // image view shows that copy.
            Bitmap bm = Bitmap.createBitmap(qrcode.getWidth(), qrcode.getHeight(), qrcode.getConfig());
            Canvas canvas = new Canvas(bm);
            canvas.drawBitmap(qrcode, 0, 0, null);
            iv.setImageBitmap(bm);
        } catch (Exception e) {
            // If encoding or drawing fails, the exception is printed and the image view keeps
            // whatever it showed before.
            e.printStackTrace();
        }
    }
}
