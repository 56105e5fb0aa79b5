/*
 * Drives the deposit form and the failed-notification screens through the app driver against the
 * fake backend, checking both what the screens show and what the server records, read back through
 * Held. Each test logs in, directly or through openDeposit, builds rows with add, submits them
 * with btSubmit and then compares toasts, list rows and the pipe-separated order and send records
 * the server keeps. Several tests replace the /cdroom/sms/qryFailed route to control paging,
 * missing fields and refusals. The helpers chain because add and the driver calls return the
 * driver.
 */
package com.valtavik.cdkjroom;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;

import com.valtavik.cdkjroom.activity.Fail_Noti_Activity;
import com.valtavik.cdkjroom.activity.Fail_Noti_NewActivity;
import com.valtavik.cdkjroom.activity.Individ_Act;
import com.valtavik.cdkjroom.activity.SmsTemplateList_Act;
import com.valtavik.cdkjroom.activity.TestDepositAct;
import com.valtavik.cdkjroom.fragrament.PriceSetFragrament;
import com.valtavik.cdkjroom.fragrament.ShelfMangerActivity;
import com.valtavik.cdkjroom.manger.MainActivity;

import org.junit.Test;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;

import backend.BackendServer;
import backend.Held;

public class DepositTest extends AppTestBase {

    /**
     * Logs in and opens the deposit form from the main screen, failing at once if another screen
     * came up, so later steps never type into the wrong activity.
     */
    private void openDeposit() {
        login(USER, PASSWORD).click("main_deposit");
        assertTrue(app.activity() instanceof TestDepositAct);
    }

    /**
     * A null bill leaves the waybill field untouched, which the phone-number mode needs because
     * that field is hidden there; the driver is returned so a test can chain btSubmit or more
     * typing.
     */
    private AppDriver add(String bill, String tel) {
        if (bill != null) app.type("edBillNo", bill);
        return app.type("edTel", tel).click("btAdd");
    }

    /**
     * Looks the view up in whatever activity is current, so the id must belong to that screen;
     * GONE and INVISIBLE both count as not shown.
     */
    private boolean shown(int id) {
        return app.activity().findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * Counts entries in the list's adapter rather than visible child views, so rows scrolled off
     * screen still count, and for a ListView any header or footer row is included too.
     */
    private int rows(String list) {
        return ((AdapterView<?>) app.find(list)).getCount();
    }

    @Test
    public void depositThreeByWaybillEditOneRemoveOneAndSubmitTwo() {
        // A notification template is created first so the template chooser on the deposit form has
        // an entry to pick; the two backs return to the main screen before the deposit form opens.
        login(USER, PASSWORD).start(new Intent(app.activity(), SmsTemplateList_Act.class)).idle().click("btAddTemplate");
        app.type("edTempleName", "到件通知").type("edServiceTel", "0571-88001234").type("edGetAddr", "翠苑一区12幢101")
                .type("edSign", "翠苑传达室").click("btCreatTemplate").back().back().click("main_deposit");
        // Credits are read before submitting so the later check can expect one credit per
        // submitted row: two rows give credits - 2.
        int credits = Held.credits(app.server, USER);
        // row(null, 1) picks row 1 of the chooser that tvTemplate opens; the assertion below shows
        // it is the template just created.
        app.type("edCompany", "中通快递").type("edShelfNo", "A-01").click("tvTemplate").row(null, 1);
        assertEquals("到件通知", app.text("tvTemplate"));
        add("ZT1000000001", "13911110001");
        add("ZT1000000002", "13911110002");
        add("ZT1000000003", "13911110003");
        // The submit label counts the waiting rows: three adds give 提交(3), and it drops back to 提交
        // once they are sent.
        assertEquals("提交(3)", app.text("btSubmit"));
        // rows are newest first: change the phone of ZT…3 and the price of ZT…2, remove ZT…1
        app.clickInRow("lvDeposit", 0, "layLong").type("edDialogTel", "13922220003").click("确定");
        app.clickInRow("lvDeposit", 1, "laySetPrice").type("edDialogPrice", "1.5").click("确定");
        app.clickInRow("lvDeposit", 2, "depositItem_deleted").click("确认");
        app.click("btSubmit");
        assertEquals("成功存件2件", app.latestToast());
        assertEquals("提交", app.text("btSubmit"));
        // Orders are matched as pipe-separated records: the server lists ZT…2 at index 0 and ZT…3
        // at index 1, each carrying the edited phone or price, and a row left unpriced carries
        // 0.0.
        List<String> orders = Held.orders(app.server, USER);
        assertEquals(2, orders.size());
        assertTrue(orders.get(1), orders.get(1).matches("\\|ZT1000000003\\|13922220003\\|0003\\|A-01\\|中通快递\\|0.0\\|11\\|1\\|\\d{6}"));
        assertTrue(orders.get(0), orders.get(0).matches("\\|ZT1000000002\\|13911110002\\|0002\\|A-01\\|中通快递\\|1.5\\|11\\|1\\|\\d{6}"));
        assertEquals(credits - 2, Held.credits(app.server, USER));
        // Both surviving rows were sent with the chosen template, and the deleted ZT…1 sent
        // nothing.
        assertEquals(asList("13911110002|true|1|0|-1|false|TPL000001", "13922220003|true|1|0|-1|false|TPL000001"), Held.sends(app.server, USER));
    }

    @Test
    public void depositByPhoneNumberAloneGivesPickUpCodesAndNumbersInsteadOfWaybills() {
        openDeposit();
        // Phone-number mode hides the waybill field, so add is called with a null bill.
        app.click("tvTelMode");
        assertTrue(!shown(R.id.layBillNo));
        add(null, "13933330001");
        add(null, "13933330002");
        // The expected pick-up code is the month and day as MMdd, a dash and a three-digit
        // sequence in the order rows were added, so the first row ends in -001; the day comes from
        // the test machine's clock, read before submitting.
        String day = LocalDate.now().format(DateTimeFormatter.ofPattern("MMdd"));
        app.click("btSubmit");
        List<String> orders = Held.orders(app.server, USER);
        assertEquals(2, orders.size());
        // Orders from this mode start with tel and carry an empty waybill field before the phone.
        assertTrue(orders.get(1), orders.get(1).matches("tel\\|\\|13933330002\\|" + day + "-002\\|.*\\|11\\|1\\|\\d{6}"));
        assertTrue(orders.get(0), orders.get(0).matches("tel\\|\\|13933330001\\|" + day + "-001\\|.*\\|11\\|1\\|\\d{6}"));
    }

    @Test
    public void aPhoneNumberTypedOnceIsOfferedAgainAndAShelfNumberIsOfferedByTheShelfField() throws Exception {
        // A shelf area and a shelf number are set up in the shelf manager first, so the shelf
        // field on the deposit form has exactly one entry to offer.
        login(USER, PASSWORD).start(new Intent(app.activity(), ShelfMangerActivity.class)).idle();
        app.click("btAddShelfAddr").type("edAddShelNoDialog", "A区").click("btSure");
        app.click("tvShelfNoTab").click("btAddShelfNo").click("tvShelfNoChoose").popupRow(0);
        app.type("EdShelfNo", "01").click("tvAdd").click("btSureAdd").click("title_back").back();
        app.click("main_deposit");
        add("YT2000000001", "13944445678");
        // Typing only the last four digits of the phone already added is enough for the field to
        // offer the full number.
        offered("edTel", "5678");
        assertEquals("13944445678", app.text("edTel"));
        offered("edShelfNo", "01");
        // Choosing the offered shelf entry fills the field with area and number joined by a space.
        assertEquals("A区 01", app.text("edShelfNo"));
    }

    /** Types text into the field and picks the one entry its drop-down offers. */
    private void offered(String field, String text) throws Exception {
        app.suggest(field, text);
        // Exactly one entry is required, so a duplicate suggestion or none fails here before
        // popupRow picks row 0.
        assertEquals(1, ((AutoCompleteTextView) app.find(field)).getAdapter().getCount());
        app.popupRow(0);
    }

    @Test
    public void theTagChosenLastIsTheOneSetAndACancelledChoiceIsForgotten() {
        openDeposit();
        add("SF3000000001", "12000000001");
        add("SF3000000002", "057188001234");
        // Neither number can be notified, so after submitting the failed tab lists both, newest
        // first.
        app.click("btSubmit").back().click("main_tab_fail");
        // Choosing tag row 3 and then cancelling must leave no trace: neither send ends up with
        // that tag.
        app.clickInRow("swList", 0, "layOnclik").row("ListView_notiTag", 3).click("tvNotiCancel");
        app.clickInRow("swList", 0, "layOnclik").click("tvNotiSure"); // the default, 已电话通知
        // The earlier confirm moved 057188001234 off the list, so row 0 is now 12000000001; of the
        // two rows chosen here only the last, row 1, is kept.
        app.clickInRow("swList", 0, "layOnclik").row("ListView_notiTag", 3).row("ListView_notiTag", 1).click("tvNotiSure");
        // The fifth field holds the tag: 0 for the default given to 057188001234 and 1 for the
        // row-1 tag given to 12000000001.
        assertEquals(List.of("12000000001|false|1|1|1|false|", "057188001234|false|1|1|0|false|"), Held.sends(app.server, USER));
    }

    @Test
    public void aFailedNextPageOfFailedSendsIsLoadedAgainAndARefusedRefreshEmptiesTheList() {
        // A one-element array serves as a flag the lambda can change, so page 2 fails exactly once
        // and later requests for it succeed.
        boolean[] down = {true};
        app.server.route("/cdroom/sms/qryFailed", r -> {
            int page = Integer.parseInt(r.p("pageNo"));
            if (page == 2 && down[0]) { down[0] = false; throw new IllegalStateException("down"); }
            List<Object> sends = new java.util.ArrayList<>();
            // Entries run from index page*10-10 up to the total of 12: page 1 gives 0 to 9 and
            // page 2 only 10 and 11.
            for (int i = page * 10 - 10; i < Math.min(12, page * 10); i++)
                sends.add(backend.BackendServer.obj("id", "" + i, "mobileno", "120000000" + (10 + i), "orderNo", "SF30000000" + (10 + i),
                        "orderType", "", "receivestatusDescribe", "空号", "gmtCreate", "2026-12-16 10:00:00", "msg", "发送失败", "telFlag", -1));
            return backend.BackendServer.obj("total", 12, "smsList", sends);
        });
        login(USER, PASSWORD).click("main_tab_fail");
        // The first upward swipe asks for page 2 and fails; the second must ask for page 2 again,
        // not page 3, for the list to reach all 12.
        app.swipe("sm", -3000).swipe("sm", -3000);
        assertEquals(12, rows("swList"));
        // From here every list request is refused, so the refresh pulled by the downward swipes
        // must clear the list and show the server's message.
        app.server.route("/cdroom/sms/qryFailed", r -> { throw new backend.BackendServer.Fail("服务繁忙"); });
        app.swipe("sm", 3000).swipe("sm", 600);
        assertEquals("服务繁忙", app.latestToast());
        assertEquals(0, app.rows("swList").size());
    }

    @Test
    public void aFailedSendWithoutACallResultShowsNoTag() {
        // The entry has no telFlag key at all, and the row must show it untagged.
        app.server.route("/cdroom/sms/qryFailed", r -> backend.BackendServer.obj("total", 1, "smsList", List.of(backend.BackendServer.obj(
                "id", "1", "mobileno", "12000000001", "orderNo", "SF3000000001", "orderType", "", "receivestatusDescribe", "空号",
                "gmtCreate", "2026-12-16 10:00:00", "msg", "发送失败"))));
        login(USER, PASSWORD).click("main_tab_fail");
        assertTrue(app.rows("swList").get(0).contains("12000000001"));
        assertTrue(app.rows("swList").get(0), !app.rows("swList").get(0).contains("电话已通知"));
    }

    @Test
    public void aFailedNotificationIsListedWithTheBadgeThenMarkedResentAndDeleted() {
        openDeposit();
        int credits = Held.credits(app.server, USER);
        add("SF3000000001", "12000000001");
        add("SF3000000002", "057188001234");
        app.click("btSubmit");
        // Both rows are stored but both notices fail, and the credits stay unchanged, so a failed
        // notice costs no credit.
        assertEquals("成功存件2件，通知失败2条", app.latestToast());
        assertEquals(credits, Held.credits(app.server, USER));
        app.back().click("main_tab_fail");
        assertTrue(app.activity() instanceof Fail_Noti_NewActivity);
        assertEquals(2, rows("swList"));
        // The badge is read from the static view on MainActivity and follows the number of
        // unhandled failed sends.
        assertEquals("2", MainActivity.main_tab_new_message.getText().toString());
        // row 0 is the newest send (057188001234): mark it as phoned; it moves to the handled tab
        app.clickInRow("swList", 0, "layOnclik").click("tvNotiSure");
        assertEquals(1, rows("swList"));
        assertEquals("1", MainActivity.main_tab_new_message.getText().toString());
        // The handled tab now holds the phoned send and shows its tag.
        app.click("btn_Noti_Sure");
        assertEquals(1, rows("swList"));
        assertTrue(app.describe().contains("电话已通知"));
        // Back on the unhandled tab, resending the remaining row succeeds; its record shows
        // changed counters and still no tag, -1.
        app.click("btn_Noti_noSure").click("bt_noti_fail");
        assertEquals("发送成功", app.latestToast());
        assertEquals(List.of("12000000001|false|2|2|-1|false|", "057188001234|false|1|1|0|false|"), Held.sends(app.server, USER));
        app.clickInRow("swList", 0, "btnDelete");
        assertEquals("删除成功", app.latestToast());
        assertEquals(0, rows("swList"));
        // With no unhandled failure left the badge is hidden rather than showing 0.
        assertEquals(View.GONE, MainActivity.main_tab_new_message.getVisibility());
    }

    @Test
    public void theOlderFailedNotificationScreenTagsTheSendItsDialogOpenedForAfterTheListReloads() {
        openDeposit();
        add("SF3200000001", "12000000001").click("btSubmit").back();
        // The tag dialog opens for the only row, the send to 12000000001.
        app.start(new Intent(app.activity(), Fail_Noti_Activity.class)).idle().clickInRow("FailNotiListView", 0, "layOnclik");
        app.start(new Intent(app.activity(), TestDepositAct.class)).idle(); // away while the tag dialog is open: another send fails
        add("SF3200000002", "12000000002").click("btSubmit").back(); // back: the list reloads, the new send first
        // The confirm lands on 12000000001, the send the dialog was opened for, even though after
        // the reload row 0 holds 12000000002, which stays untagged at -1.
        app.click("tvNotiSure");
        assertEquals(List.of("12000000001|false|1|1|0|false|", "12000000002|false|1|2|-1|false|"), Held.sends(app.server, USER));
    }

    @Test
    public void theOlderFailedNotificationScreenShowsNoTagForASendWithoutOneAndEmptiesWhenItsListIsRefused() {
        login(USER, PASSWORD);
        app.server.route("/cdroom/sms/qryFailed", r -> BackendServer.obj("total", 1, "smsList", List.of(BackendServer.obj("id", "9",
                "mobileno", "12000000001", "orderNo", "SF3300000001", "orderType", "", "receivestatusDescribe", "发送失败",
                "gmtCreate", "2026-12-17 10:00:00", "msg", "号码错误")))); // no telFlag
        app.start(new Intent(app.activity(), Fail_Noti_Activity.class)).idle();
        // This list reports one row beyond the data, so one is subtracted.
        assertEquals(1, rows("FailNotiListView") - 1);
        assertTrue(!app.describe().contains("电话已通知"));
        app.server.route("/cdroom/sms/qryFailed", r -> {
            throw new BackendServer.Fail("系统繁忙");
        });
        // Reloading the list is refused, and the old row must not stay on screen.
        app.click("btn_Noti_Sure");
        assertEquals("系统繁忙", app.latestToast());
        assertEquals(0, rows("FailNotiListView") - 1);
    }

    @Test
    public void aFieldHiddenInTheSettingsIsNoLongerShownByTheFormUntilShownAgain() {
        openDeposit();
        assertTrue(shown(R.id.layAddr));
        // title_right opens the field settings; each rLay row toggles one field, so a second pass
        // over the same row shows it again.
        app.click("title_right");
        assertTrue(app.activity() instanceof Individ_Act);
        app.click("rLay6").click("完成");
        assertTrue(app.activity() instanceof TestDepositAct);
        assertTrue(!shown(R.id.layAddr));
        app.click("title_right").click("rLay6").click("完成"); // one click shows it again
        assertTrue(shown(R.id.layAddr));
        // the phone-number mode has settings of its own
        app.click("tvTelMode").click("title_right").click("rLay1").click("完成");
        assertTrue(!shown(R.id.layExUser));
        // Bill mode keeps its own setting, so layExUser is shown there while it is hidden in phone
        // mode.
        app.click("tvBillMode");
        assertTrue(shown(R.id.layExUser));
        app.click("tvTelMode").click("title_right").click("rLay1").click("完成"); // reopened, one click shows it again
        assertTrue(shown(R.id.layExUser));
        app.click("tvBillMode");
        // the phone field too, once it is no longer required; the phone-number mode keeps it
        app.click("title_right").click("mrlay4").click("rLay4").click("完成");
        assertTrue(!shown(R.id.layTel));
        app.click("tvTelMode");
        assertTrue(shown(R.id.layTel));
    }

    @Test
    public void requiredFieldsAndPhoneFormatAreCheckedBeforeARowIsAdded() {
        openDeposit();
        // Checks run in this order on add: empty phone, then phone format, then a waybill already
        // in the list, which is refused even with a new phone.
        add("JD4000000001", "");
        assertEquals("请输入手机号", app.latestToast());
        add("JD4000000001", "13a");
        assertEquals("请输入正确的手机号", app.latestToast());
        add("JD4000000001", "13955550001");
        add("JD4000000001", "13955550002");
        assertEquals("该运单号已添加", app.latestToast());
        assertEquals(1, rows("lvDeposit"));
    }

    @Test
    public void unsentRowsAreKeptAndAWaybillAlreadyInIsRefusedWhole() {
        openDeposit();
        // The first row is sent here; the next two stay unsent, and one of them repeats that
        // waybill.
        add("EM5000000001", "13966660001").click("btSubmit");
        add("EM5000000002", "13966660002");
        add("EM5000000001", "13966660003");
        // Leaving and reopening the form keeps both unsent rows.
        app.back().click("main_deposit");
        assertEquals(2, rows("lvDeposit"));
        // The server refuses the batch whole and names the waybill, so neither row is stored and
        // both stay in the list.
        app.click("btSubmit");
        assertEquals("运单号已入库：EM5000000001", app.latestToast());
        assertEquals(1, Held.orders(app.server, USER).size());
        assertEquals(2, rows("lvDeposit"));
    }

    @Test
    public void aRowIsPricedByItsCompanysFeeOrItsParentsOrTheDefaultFee() {
        login(USER, PASSWORD).start(new Intent(app.activity(), PriceSetFragrament.class)).idle();
        // The default deposit fee is set to 0.8, and 中通快递 then gets a fee of its own, 1.2.
        app.click("adepositPrice").type("adepositPrice", "0.8").click("SetFee");
        app.click("ibCheckNode1").clickInRow("listview_company", 1, "tvItemCompany");
        assertEquals("中通快递", app.text("adepositCompany"));
        app.type("adepositServierFee", "1.2").click("adepositAdd").back();
        app.click("main_deposit").type("edCompany", "中通快递杭州西湖分部");
        // add returns the driver, so the company is changed for the next row right after the first
        // is added.
        add("ZT6000000001", "13977770001").type("edCompany", "圆通速递");
        add("YT6000000002", "13977770002");
        // Rows are listed newest first: 中通快递杭州西湖分部 takes the 1.2 set for 中通快递, while 圆通速递 has no
        // fee and falls back to 0.8.
        assertEquals(asList("货号0002 | 单号 YT6000000002 | 圆通速递 | 电话 13977770002 | 0.8",
                "货号0001 | 单号 ZT6000000001 | 中通快递杭州西湖分部 | 电话 13977770001 | 1.2"), app.rows("lvDeposit"));
    }
}
