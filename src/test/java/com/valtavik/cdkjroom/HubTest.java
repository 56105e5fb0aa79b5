/*
 * Drives the app through the hub and the personal centre's screens, checking what each screen
 * shows and what it stores. Most tests log in with me(), which ends on the personal centre, and
 * then chain clicks and typing on the shared driver. Assertions read view text, toasts, saved
 * preferences and the test server's answers. shows() compares image resources. otherPhone() posts
 * straight to the test server so that it acts as a second device before the app makes its own
 * request. One test sets a system property around its calls and clears it in finally.
 */
package com.valtavik.cdkjroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;

import com.valtavik.cdkjroom.activity.AboutActivity;
import com.valtavik.cdkjroom.activity.CargocodeActivity;
import com.valtavik.cdkjroom.activity.HistorySign_Act;
import com.valtavik.cdkjroom.activity.LoginActivity;
import com.valtavik.cdkjroom.activity.MyPersonCenter_Activity;
import com.valtavik.cdkjroom.activity.MyProperty_Qrcode_Activity;
import com.valtavik.cdkjroom.activity.OperationManual_activity;
import com.valtavik.cdkjroom.activity.PushSetting_Activity;
import com.valtavik.cdkjroom.activity.StationSet_Activity;
import com.valtavik.cdkjroom.manger.MainActivity;
import com.valtavik.cdkjroom.utils.JsKits;
import com.valtavik.cdkjroom.utils.Utils;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/** The hub and the personal centre's own screens, reached as a user does: login → hub → 我的 → the entry. */
public class HubTest extends AppTestBase {
    /**
     * A second account, which the tests use as a non-admin: its name line has no admin suffix and
     * admin-only rows refuse it.
     */
    private static final String STAFF = "13800000001";

    /** Logs in and opens the personal centre from the hub's 我的 tab. */
    private AppDriver me(String user) {
        // Each step asserts its screen class, so a failed login or a wrong tab fails here rather
        // than later in the caller's chain; the shared driver is returned so the caller can go on
        // chaining.
        login(user, PASSWORD);
        assertTrue(app.activity() instanceof MainActivity);
        app.click("main_tab_me");
        assertTrue(app.activity() instanceof MyPersonCenter_Activity);
        return app;
    }

    /** Whether the ImageView with this id name shows the drawable resource res. */
    private boolean shows(String id, int res) {
        // The cast throws if the id names a view that is not an ImageView, and a view with no
        // drawable throws a NullPointerException rather than returning false.
        ImageView iv = (ImageView) app.find(id);
        // Resources keeps one ConstantState per loaded drawable resource, so the two states are
        // the same object only when the view's image came from res; comparing the Drawable objects
        // themselves would fail, because getDrawable builds a new one on each call.
        return iv.getDrawable().getConstantState() == iv.getResources().getDrawable(res).getConstantState();
    }

    @Test
    public void theHubShowsItsTabsAndThePersonalCentreTheAccountAndItsCounts() {
        // USER is the admin account, as the suffix on its name line shows; the three tab labels
        // are read before the hub is left.
        login(USER, PASSWORD);
        assertEquals(Arrays.asList("首页", "通知失败", "我的"), Arrays.asList(app.text("main_tab_home"), app.text("main_tab_fail"), app.text("main_tab_me")));
        app.click("main_tab_me");
        assertEquals("王建国\n13800000000(管理员)", app.text("PersonCenten_UserName"));
        assertEquals("128.5", app.text("myMoney"));
        assertEquals("500条", app.text("smsBlance"));
        assertEquals("20条", app.text("smscount"));
    }

    @Test
    public void dailySignInSucceedsOnceAndTheHistoryListsIt() {
        // The toast and the total of 5 show a single credit; the history opened next must hold
        // exactly one row, dated today.
        me(STAFF).click("tvSign").click("tvGetSign");
        assertEquals("签到成功", app.latestToast());
        assertEquals("5", app.text("tvSignTotal")); // credits won by sign-ins so far
        app.click("查看历史记录");
        assertTrue(app.activity() instanceof HistorySign_Act);
        assertEquals(1, app.rows("lvHistorySign").size());
        assertTrue(app.rows("lvHistorySign").get(0).startsWith(Utils.getDateStr() + "  签到获得短信5条"));
        app.back();
        // Back on the centre, the count has gone from 20 to 25, the 5 credits of this sign-in
        // added.
        assertEquals("25条", app.text("smscount"));
        app.click("tvSign"); // signed in today: the entry opens the history
        assertTrue(app.activity() instanceof HistorySign_Act);
    }

    @Test
    public void aSecondSignInTheSameDayIsRefusedWithTheServersMessage() throws Exception {
        me(STAFF);
        // otherPhone posts to the server directly, so the app's request that follows is the second
        // one of the day and gets the server's refusal text.
        otherPhone("/cdroom/signIn/signIn", "userNo=" + STAFF); // the same account signs in on another phone first
        app.click("tvSign").click("tvGetSign");
        assertEquals("今天已经签到过了，明天再来吧", app.latestToast());
        assertEquals("今天已经签到过了", app.text("tvSignSucces"));
        // Closing the dialog, going back to the hub and reopening the tab reloads the count: 25 is
        // 20 plus the other phone's 5, so the refused attempt added nothing.
        assertEquals("25条", app.click("ivSignClose").back().click("main_tab_me").text("smscount")); // credited once only
    }

    @Test
    public void stationSettingsAreSavedAndShownAgainAndCouriersAreListedByCompany() {
        // USER is admin, so every field can be edited; each row opens its editor, the value is
        // typed, and that row's own button saves it.
        me(USER).click("NetInformationSetting");
        assertTrue(app.activity() instanceof StationSet_Activity);
        assertEquals("翠苑一区传达室", app.text("myDoName"));
        app.click("rCompany").type("edDotName", "翠苑一区北门传达室").click("btDotSetName");
        app.click("rTel").type("edDotTel", "0571-88009999").click("btDotSetTel");
        app.click("rAddr").type("edDotAddr", "翠苑一区3幢").click("btDotSetAddr");
        app.click("rSaveTotal").type("edDotTotal", "450").click("btDotSetTotal");
        // Only the toast of the last save is checked, since each later toast replaces the one
        // before.
        assertEquals("设置成功", app.latestToast());
        // Leaving and reopening the screen makes it read the values back instead of keeping what
        // was typed, so the next check proves they were stored.
        app.back().click("NetInformationSetting");
        assertEquals(Arrays.asList("翠苑一区北门传达室", "0571-88009999", "翠苑一区3幢", "450"),
                Arrays.asList(app.text("myDoName"), app.text("myDotel"), app.text("myDoAddr"), app.text("tvMySaveTotal")));
        assertEquals(4, ((ListView) app.find("dottel_listview")).getCount()); // every company at first
        app.click("dotCompany").clickInRow("listview_company", 1, "tvItemCompany"); // 中通快递
        assertEquals(Arrays.asList("张伟 | 13700000002 | 中通快递杭州西湖分部"), app.rows("dottel_listview"));
        // The item at index 5 is a company with no recent courier: the list empties with a toast
        // rather than keeping the previous company's rows.
        app.click("dotCompany").clickInRow("listview_company", 5, "tvItemCompany"); // EMS
        assertEquals("当前快递公司没有最近来过的快递员", app.latestToast());
        assertEquals(0, ((ListView) app.find("dottel_listview")).getCount());
        assertEquals("EMS", app.text("dotCompany")); // the picked company stays named
    }

    @Test
    public void aStaffAccountIsNotAdminAndCannotEditTheStationsNamePhoneOrCapacity() {
        me(STAFF);
        assertEquals("李梅\n13800000001", app.text("PersonCenten_UserName"));
        // Each admin-only row answers a non-admin with its own toast and opens no editor, which is
        // why the screen is still StationSet_Activity after three clicks.
        app.click("NetInformationSetting").click("rCompany");
        assertEquals("该用户不是管理员，不能修改网点名称", app.latestToast());
        app.click("rTel");
        assertEquals("该用户不是管理员，不能修改电话", app.latestToast());
        app.click("rSaveTotal");
        assertEquals("该用户不是管理员，不能修改预存件数", app.latestToast());
        assertTrue(app.activity() instanceof StationSet_Activity);
        app.click("rAddr").type("edDotAddr", "翠苑一区3幢").click("btDotSetAddr"); // the address is anyone's to correct
        // The new address shows at once while the name keeps its first value, proving the refused
        // rows changed nothing.
        assertEquals("翠苑一区3幢", app.text("myDoAddr"));
        assertEquals("翠苑一区传达室", app.text("myDoName"));
    }

    @Test
    public void theCargoCodeSwitchSetsTheTelHeadOfTheSavedLogin() {
        // The switch starts off after a fresh login; each click flips it and writes the tel head
        // into saved settings, "1" when on and empty when off.
        me(USER).click("cargoCodeSetting");
        assertTrue(app.activity() instanceof CargocodeActivity);
        assertTrue(shows("iv_enable", R.mipmap.switch_close));
        app.click("ll_cargoCode_switch");
        assertEquals("1", Utils.getTelHead(app.activity()));
        assertTrue(shows("iv_enable", R.mipmap.open));
        // Reopening the screen checks that the icon is rebuilt from the saved tel head rather than
        // kept from the earlier instance.
        app.back().click("cargoCodeSetting");
        assertTrue(shows("iv_enable", R.mipmap.open));
        app.click("ll_cargoCode_switch");
        assertEquals("", Utils.getTelHead(app.activity()));
        // Once the switch is off, the description shows the disabled wording from resources.
        assertEquals(app.activity().getString(R.string.cargoCodeDisEnableDes), app.text("tv_cargo_code_describe"));
    }

    @Test
    public void thePushTypeIsKeptAndShownWhenTheScreenOpensAgain() {
        // Push starts enabled; each toggle is followed by back and reopen, so every icon check
        // reads the stored push type rather than the icon the click just set.
        me(USER).click("pushSetting");
        assertTrue(app.activity() instanceof PushSetting_Activity);
        assertTrue(shows("iv_push_enable", R.mipmap.open));
        app.click("ll_push_switch").back().click("pushSetting");
        assertTrue(shows("iv_push_enable", R.mipmap.switch_close));
        app.click("ll_push_switch").back().click("pushSetting");
        assertTrue(shows("iv_push_enable", R.mipmap.open));
    }

    @Test
    public void theStationsQrCodeScannedWhenRegisteringNamesTheStation() throws Exception {
        me(USER).click("My_propertyQrCode");
        assertTrue(app.activity() instanceof MyProperty_Qrcode_Activity);
        assertEquals("翠苑一区传达室", app.text("tvNodeName"));
        // The QR image is taken from the view's BitmapDrawable; the cast fails if the screen shows
        // it in any other form.
        Bitmap qr = ((BitmapDrawable) ((ImageView) app.find("imMyQrcode")).getDrawable()).getBitmap();
        // The image is written as a PNG temp file so the registration scan can be fed it as a
        // captured picture; deleteOnExit removes the file when the JVM ends.
        File f = File.createTempFile("station", ".png");
        f.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(f)) {
            qr.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Logging out and choosing to register leads to the scan button; camera(...) answers the
        // capture with the file, so registration decodes the station's own code.
        app.back().click("安全退出").click("退出登录").click("regist").click("RegistScan").camera(f.getPath());
        assertEquals("翠苑一区传达室", app.text("ed_re_company")); // the station found by the scanned node id
    }

    @Test
    public void aboutShowsTheVersionAndOpensTheManualOfEitherType() {
        me(USER).click("About");
        assertTrue(app.activity() instanceof AboutActivity);
        assertEquals("当前版本 1.0.0", app.text("tvAboutVersion"));
        // The manual opens a WebView screen; only the URL's scheme and path are checked, so the
        // host is left free.
        app.click("tvAboutManual");
        assertTrue(app.activity() instanceof OperationManual_activity);
        assertEquals("传达室操作手册", app.text("title_text"));
        WebView web = (WebView) app.find("CZwebView");
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("https://"));
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/cdroom/resources/html/operation/index.html"));
        // The page can call into the app through the object registered under the name android,
        // which must be a JsKits.
        assertTrue(shadowOf(web).getJavascriptInterface("android") instanceof JsKits);
        // The article entry reuses the same screen and WebView id, with another title.
        app.back().click("tvAboutArticle");
        assertEquals("助力社区快递最后100米", app.text("title_text"));
        assertTrue(shadowOf((WebView) app.find("CZwebView")).getLastLoadedUrl().startsWith("https://"));
    }

    @Test
    public void theVersionCheckOffersAnUpdateOnlyForANewerVersion() {
        me(USER).click("VersionUpdate");
        // With no override, the reported version equals the app's, so the app only toasts that it
        // is up to date.
        assertEquals("1.0.0 已是最新版本", app.latestToast());
        // Once this property holds 1.2.0, newer than 1.0.0, the same click opens the update dialog
        // with its remark.
        System.setProperty("cdroom.serverVersion", "1.2.0");
        try {
            app.click("VersionUpdate");
            assertEquals("修复已知问题，提升使用体验", app.text("tvUpdataRemark"));
            app.click("tvUpdataUrl");
            // Following the link starts an outside app; the newest recorded external intent must
            // carry an https URL.
            assertEquals("https", app.external().get(app.external().size() - 1).getData().getScheme());
        } finally {
            // The property is cleared in finally so that a failed assertion cannot leave later
            // tests seeing the newer version.
            System.clearProperty("cdroom.serverVersion");
        }
    }

    @Test
    public void logOutReturnsToLoginWithTheSessionAndCachedListsCleared() {
        me(USER);
        // The context is kept from the centre screen, so preferences read through it after logout
        // still reach the same stored files.
        Context c = app.activity();
        Utils.saveTelData(c, Arrays.asList("13512345678")); // lists the deposit screens cache
        // An art number entry is saved too, so its file holds something that logout must clear.
        Utils.saveArtNo(c, "A-12", "2026-12-17", "12", "2026-12-17");
        // Exit asks for confirmation; in this dialog the view named cancel is the one that goes on
        // with the logout.
        app.click("Exit").click("cancel");
        assertTrue(app.activity() instanceof LoginActivity);
        assertTrue((app.activity().getIntent().getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0); // the hub does not stay beneath
        // The user number and password read back empty, and the three named preference files hold
        // no keys at all.
        assertEquals("", Utils.getUserNo(c));
        assertEquals("", Utils.getPassword(c));
        assertTrue(c.getSharedPreferences("ShopInfo", 0).getAll().isEmpty());
        assertTrue(c.getSharedPreferences("LocalData", 0).getAll().isEmpty());
        assertTrue(c.getSharedPreferences("ArtNo", 0).getAll().isEmpty());
        // The login form does not refill the user name either.
        assertEquals("", app.text("edusername"));
    }

    /** Posts a form to the backend replacement as another phone with the same account would. */
    private void otherPhone(String path, String form) throws Exception {
        // The URL targets the test server's port on the loopback address; setDoOutput makes
        // HttpURLConnection send a POST with the form as its body.
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + app.server.port() + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        // Reading the body sends the request; the body must hold code "0", so a refused post fails
        // the test here instead of silently leaving the app's own attempt first.
        assertTrue(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8).contains("\"code\":\"0\""));
    }
}
