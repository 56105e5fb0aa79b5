/*
 * Takes one photo with the system camera and decodes a QR code from it with ZXing. onCreate starts
 * the camera at once if PermissionUtils reports the camera permission as held. Otherwise the
 * permission callback either starts the camera or shows a toast and finishes. onActivityResult
 * reads the returned bitmap and sets RESULT_OK with the decoded text under "qrCodeString" only
 * when decoding succeeds. It then finishes the activity in every case.
 */
package com.valtavik.cdkjroom.util;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.valtavik.cdkjroom.utils.PermissionUtils;
import com.valtavik.cdkjroom.utils.ToastUtils;

/**
 * 扫码：请系统相机拍一张照片，识别其中的二维码，以 qrCodeString 返回
 */
public class ScanActivity extends Activity {
    /**
     * Request code for the capture intent; onActivityResult does not check it because this is the
     * only request this activity makes.
     */
    private static final int TAKE_PICTURE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (PermissionUtils.havePermission(this, Manifest.permission.CAMERA, PermissionUtils.PERMISSION_CAMERA)) {
            takePicture();
        }
    }

    private void takePicture() {
        startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), TAKE_PICTURE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (grantResults.length > 0 && PermissionUtils.isHavePermission(grantResults[0])) {
            takePicture();
        } else {
            ToastUtils.showToast(this, "没有相机权限");
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The capture intent passes no output file, so the result carries only the small preview
        // bitmap in the "data" extra. A cancelled capture or a missing extra gives null, and the
        // activity closes with no result set.
        Bitmap bitmap = resultCode == RESULT_OK && data != null ? (Bitmap) data.getParcelableExtra("data") : null;
        String code = bitmap == null ? null : decode(bitmap);
        if (code != null) {
            setResult(RESULT_OK, new Intent().putExtra("qrCodeString", code));
        } else if (bitmap != null) {
            ToastUtils.showToast(this, "未识别到二维码");
        }
        finish();
    }

    private static String decode(Bitmap bitmap) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        // getPixels fills one ARGB int per pixel, row by row with stride w, which is the layout
        // RGBLuminanceSource reads.
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        try {
            // Any decode failure, such as no code found or a checksum error, is caught and turned
            // into null.
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(w, h, pixels)))).getText();
        } catch (Exception e) {
            return null;
        }
    }
}
