/*
 * Tests the way from launch to the hub: splash, first-run guide, login, the user-name drop-down,
 * the update check, registration by scanning a station's QR code, and password reset. Launch-based
 * tests idle 2500 after app.launch to pass the splash. On a first launch they tap through the
 * three guide pages to reach login. qrPicture saves a generated QR code as a temporary PNG that
 * camera feeds to the scan screen, and smsCode reads back the code the backend sent.
 */
package com.valtavik.cdkjroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.ImageView;

import com.valtavik.cdkjroom.activity.Clause_Activity;
import com.valtavik.cdkjroom.activity.ForgetPassword_Activity;
import com.valtavik.cdkjroom.activity.LoginActivity;
import com.valtavik.cdkjroom.activity.RegisterActivity;
import com.valtavik.cdkjroom.activity.WelcomeActivity;
import com.valtavik.cdkjroom.encoding.EncodingHandler;
import com.valtavik.cdkjroom.manger.MainActivity;
import com.valtavik.cdkjroom.view.NavigationActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

public class StartAndLoginTest extends AppTestBase {

    @Test
    public void firstLaunchShowsTheGuideThenLaterLaunchesGoStraightToLogin() {
        app.launch().idleFor(2500);
        assertTrue(app.activity() instanceof NavigationActivity);
        app.click("btGuideNext").click("btGuideNext").click("立即体验");
        assertTrue(app.activity() instanceof LoginActivity);
        // A second launch skips the guide, so having seen it is remembered between launches.
        app.launch().idleFor(2500);
        assertTrue(app.activity() instanceof LoginActivity);
    }

    @Test
    public void theSplashImageScalesThenTheNextScreenStartsOnceThoughTheSplashResumesAgain() {
        ActivityController<WelcomeActivity> c = Robolectric.buildActivity(WelcomeActivity.class).setup();
        // Even with the extra resume, the next screen is started once: the first
        // getNextStartedActivity returns it, and the second returns null.
        c.pause().resume(); // as after the permission dialog
        ImageView splash = c.get().findViewById(R.id.img_splash);
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        // After 2500 ms the splash animation has finished at a scale of 1.35.
        assertEquals(1.35f, splash.getScaleX(), 0.001f);
        ShadowActivity sa = Shadows.shadowOf(c.get());
        assertNotNull(sa.getNextStartedActivity());
        assertNull(sa.getNextStartedActivity());
    }

    @Test
    public void theUserNameDropDownOffersTheEarlierLogins() {
        // Logs in as a second account and out again before USER, so the drop-down has two earlier
        // logins; row 0 is expected to be the second account.
        login("13800000001", PASSWORD).click("main_tab_me").click("安全退出").click("退出登录");
        app.type("edusername", USER).type("edpassword", PASSWORD).click("Bt_Login");
        app.click("main_tab_me").click("安全退出").click("退出登录");
        app.click("ib_more_userNo").popupRow(0);
        assertEquals("13800000001", app.text("edusername"));
    }

    @Test
    public void versionCheckShowsTheUpdateDialogOnlyForANewerVersion() throws Exception {
        app.launch().idleFor(2500).click("btGuideNext").click("btGuideNext").click("btGuideNext");
        // With no newer server version, no dialog is showing on the login screen.
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
        // This property is what makes the launch below find a newer version. The finally block
        // clears it so that later tests see the default again.
        System.setProperty("cdroom.serverVersion", "9.9.9");
        try {
            Thread.sleep(1100); // the login screen checks at most once a second

            app.launch().idleFor(2500);
            assertTrue(app.activity() instanceof LoginActivity);
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            assertEquals("修复已知问题，提升使用体验", app.text("tvUpdataRemark"));
            app.click("tvUpdata");
            // Tapping update leaves an external intent, and the last one recorded must be the
            // package install with the package MIME type.
            Intent install = app.external().get(app.external().size() - 1);
            assertEquals("application/vnd.android.package-archive", install.getType());
            assertTrue(new File(install.getData().getPath()).length() > 0); // the package the backend serves at downPath
        } finally {
            System.clearProperty("cdroom.serverVersion");
        }
    }

    @Test
    public void loginWithTheSeededAccountOpensTheHubAndWrongInputIsRefused() {
        login(USER, "wrong");
        assertTrue(app.activity() instanceof LoginActivity);
        assertEquals("密码错误", app.latestToast());
        // An empty user name is refused with an error on the field, not with a toast.
        app.type("edusername", "").click("Bt_Login");
        assertEquals("用户名不能为空", ((android.widget.TextView) app.find("edusername")).getError().toString());
        app.type("edusername", USER).type("edpassword", PASSWORD).click("Bt_Login");
        assertTrue(app.activity() instanceof MainActivity);
        // The hub's static fields hold the logged-in user number and actor id.
        assertEquals(USER, MainActivity.userNo);
        assertEquals("admin", MainActivity.actorId);
    }

    @Test
    public void registerAStationThenLogInWithIt() throws Exception {
        app.launch().idleFor(2500).click("btGuideNext").click("btGuideNext").click("btGuideNext");
        app.click("regist");
        assertTrue(app.activity() instanceof RegisterActivity);
        app.click("layAgree");
        assertTrue(app.activity() instanceof Clause_Activity);
        app.back();
        // an unknown station code is answered with the server's message
        app.click("RegistScan").camera(qrPicture("NO-SUCH-NODE"));
        assertEquals("未查询到该网点信息", app.latestToast());
        // The company field stays empty after the failed lookup.
        assertEquals("", app.text("ed_re_company"));
        app.click("RegistScan").camera(qrPicture("GC00000000002"));
        assertEquals("文一路邻里便利店", app.text("ed_re_company"));
        app.click("tvCheckType").row("listview_userType", 0);
        assertEquals("物业", app.text("tvCheckType"));
        app.type("ed_re_mobil", "13712345678").click("bt_RegetCode");
        // smsCode returns the code sent to this number; a non-null value means the request reached
        // the server.
        String code = smsCode("13712345678");
        assertNotNull(code);
        app.type("ed_re_code", code).type("ed_re_password", "pw2026").type("ed_re_name", "赵六")
                .type("ed_re_address", "文一路100号").type("ed_re_tel", "0571-88990000").click("bt_register");
        assertEquals("注册成功", app.latestToast());
        assertTrue(app.activity() instanceof LoginActivity);
        // Bt_Login is tapped without typing, so registration leaves the new account's details
        // filled in on the login screen.
        app.click("Bt_Login");
        assertTrue(app.activity() instanceof MainActivity);
        assertEquals("13712345678", MainActivity.userNo);
    }

    @Test
    public void forgottenPasswordIsResetWithAnSmsCode() {
        app.launch().idleFor(2500).click("btGuideNext").click("btGuideNext").click("btGuideNext");
        app.click("tv_reset");
        assertTrue(app.activity() instanceof ForgetPassword_Activity);
        app.type("ed_fp_mobile", USER).click("bt_fp_getCode");
        // A wrong code keeps the reset screen open. The real code, sent next, completes the reset.
        app.type("ed_fp_code", "000000").type("ed_fp_password", "newpass").click("bt_fp_submit");
        assertTrue(app.activity() instanceof ForgetPassword_Activity);
        app.type("ed_fp_code", smsCode(USER)).click("bt_fp_submit");
        assertTrue(app.activity() instanceof LoginActivity);
        app.type("edusername", USER).type("edpassword", "newpass").click("Bt_Login");
        assertTrue(app.activity() instanceof MainActivity);
    }

    static String qrPicture(String content) throws Exception {
        // Draws a 300-pixel QR code with the app's own EncodingHandler, so the scan screen decodes
        // what the app itself would produce.
        Bitmap qr = EncodingHandler.createQRCode(content, 300);
        File f = File.createTempFile("qrcode", ".png");
        f.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(f)) {
            // PNG is lossless, so the quality value of 100 does not change the output.
            // deleteOnExit removes the file when the JVM stops.
            qr.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f.getPath();
    }
}
