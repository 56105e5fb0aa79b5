/*
 * Drives the outgoing parcel flows reached from the hub: search and signing, courier pickup,
 * delivery, overdue returns and the send fee. Each test first takes parcels in with deposit or
 * adds pickups, then works the screen through the shared driver. It checks both the list rows and
 * the records the test server holds, read with Held.out or Held.orders. The lists used here put
 * the newest item first, so row indexes count back from the last item added. deposit logs in
 * itself and leaves the driver on the hub.
 */
package com.valtavik.cdkjroom;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import backend.Held;

public class ParcelsOutTest extends AppTestBase {

    /** Logs in and takes parcels in through the deposit screen: waybill and phone pairs (a null waybill: by phone number alone). */
    private AppDriver deposit(String... billAndTel) {
        // Each pair is added and submitted on its own, and bill mode is chosen again so the next
        // pair with a waybill finds its field; an odd number of arguments reads past the array
        // end.
        login(USER, PASSWORD).click("main_deposit");
        for (int i = 0; i < billAndTel.length; i += 2) {
            if (billAndTel[i] == null) app.click("tvTelMode"); else app.type("edBillNo", billAndTel[i]);
            app.type("edTel", billAndTel[i + 1]).click("btAdd").click("btSubmit").click("tvBillMode");
        }
        // Going back leaves the driver on the hub for the caller's next click.
        return app.back();
    }

    /** The list's rows, its footer (the overdue list's load-more line) left out. */
    private int rows(String list) {
        AdapterView<?> lv = (AdapterView<?>) app.find(list);
        // Only a ListView has footers; any other AdapterView reports its count as it is, so the
        // overdue list's load-more line is not counted.
        return lv.getCount() - (lv instanceof ListView ? ((ListView) lv).getFooterViewsCount() : 0);
    }

    private AppDriver search(String keyword) {
        return app.type("edSelect", keyword).click("btSelect");
    }

    @Test
    public void aReceiversParcelsAreFoundByPhoneAndOneIsHandedOverAndSigned() {
        // Two parcels share one phone and a third has another, so the search must filter by phone.
        deposit("ZT7000000001", "13912340001", "ZT7000000002", "13912340001", "ZT7000000003", "13912340002").click("main_select");
        search("13912340001");
        List<String> found = app.rows("lvSelect");
        assertEquals(2, found.size());
        // The newer parcel comes first; its row carries a six-digit pickup code and the arrival
        // time.
        assertTrue(found.get(0), found.get(0).matches(" ?ZT7000000002 \\| 待取件 \\| 取件码: \\| \\d{6} \\| 13912340001 \\| .*到件时间:.*"));
        assertTrue(found.get(1), found.get(1).contains("ZT7000000001 | 待取件"));
        // Tapping a found row moves it into the sign list; signing it then empties that list.
        app.row("lvSelect", 0);
        assertEquals(1, rows("lvSign"));
        app.clickInRow("lvSign", 0, "tvSign");
        assertEquals("签收成功", app.latestToast());
        assertEquals(0, rows("lvSign"));
        // Only the tapped parcel's record changed, from 11 and false to 12 and true in the sixth
        // and seventh fields; the other two keep their deposit values.
        assertEquals(asList("1|ZT7000000001|13912340001||0.0|11|false|", "1|ZT7000000002|13912340001||0.0|12|true|",
                "1|ZT7000000003|13912340002||0.0|11|false|"), Held.out(app.server, USER));
        // The search list is refreshed in place: the signed parcel now shows its signing time, and
        // the other still awaits.
        found = app.rows("lvSelect");
        assertTrue(found.get(0), found.get(0).matches(".*ZT7000000002 \\| 已签收 .*签收时间:\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d.*"));
        assertTrue(found.get(1), found.get(1).contains("ZT7000000001 | 待取件"));
    }

    @Test
    public void aCourierCollectsTheOutgoingParcelsLeftAfterOneIsRemoved() {
        login(USER, PASSWORD).click("main_courier_pickup");
        // The company field keeps its text, so the second waybill is added under the same company.
        app.type("edPickCompany", "中通快递").type("edPickBillNo", "ZT8000000001").click("btPickAdd");
        app.type("edPickBillNo", "ZT8000000002").click("btPickAdd");
        assertEquals("提交(2)", app.text("btPickSubmit"));
        // Row 1 is the first waybill, because the newest sits on top; deleting it needs a
        // confirmation.
        app.clickInRow("lvPick", 1, "pickItemDeleted").click("确认");
        assertEquals(asList("ZT8000000002 | 中通快递 | 0.0"), app.rows("lvPick"));
        app.click("btPickSubmit");
        assertEquals("成功交接1件", app.latestToast());
        assertEquals(0, rows("lvPick"));
        // The server holds only the remaining pickup, with the company in the fourth field and a
        // fee of 0.0, since no send fee has been set.
        assertEquals(asList("2|ZT8000000002||中通快递|0.0|12|true|"), Held.out(app.server, USER));
    }

    @Test
    public void aDeliveryChangedByALongPressIsSignedAndTheRemovedOneStaysAwaiting() {
        deposit("YT9000000001", "13955550001", "YT9000000002", "13955550002").click("main_express_delivery");
        // The first delivery is entered with a phone that matches neither parcel.
        app.type("edDeliveryBillNo", "YT9000000001").type("edDeliveryTel", "13955550009").type("edDeliveryCompany", "圆通速递");
        app.click("btDeliveryAdd").type("edDeliveryBillNo", "YT9000000002").type("edDeliveryTel", "13955550002").click("btDeliveryAdd");
        // Row 1 is that first entry; a long press opens the dialog that corrects its phone to the
        // one it was deposited with.
        app.longClickInRow("lvDelivery", 1, "deliverySet").type("edDialogTel", "13955550001").click("确定");
        // Row 0, the second parcel, is then removed, so only the corrected entry is submitted.
        app.clickInRow("lvDelivery", 0, "DeliveryDelted").click("确认");
        assertEquals(asList("单号 YT9000000001 | 圆通速递 | 手机号 13955550001"), app.rows("lvDelivery"));
        app.click("btDeliverySubmit");
        assertEquals("送货登记成功1件", app.latestToast());
        assertEquals(0, rows("lvDelivery"));
        // The removed parcel keeps its deposit values, 11 and false.
        assertEquals(asList("1|YT9000000001|13955550001||0.0|12|true|", "1|YT9000000002|13955550002||0.0|11|false|"),
                Held.out(app.server, USER));
    }

    @Test
    public void overdueParcelsAreListedInTheirAgeTabsAndReturnedFromTheirRowsAParcelWithoutWaybillByItsOrder() {
        // The null waybill deposits the second parcel by phone alone.
        deposit("SF1000000001", "13966660001", null, "13966660002");
        // Backdating by 8 and 20 days puts the two parcels in different age tabs; the second is
        // found by its phone, since it has no waybill.
        Held.backdate(app.server, USER, "SF1000000001", 8);
        Held.backdate(app.server, USER, "13966660002", 20);
        app.click("main_overdue");
        List<String> listed = app.rows("overdue_ListView");
        // The default tab lists only the 8-day parcel.
        assertEquals(1, rows("overdue_ListView"));
        assertTrue(listed.get(0), listed.get(0).startsWith("0001 | 退回 | 13966660001"));
        // The Rb1 tab has none, so it shows the toast and the empty view with its text.
        app.click("Rb1");
        assertEquals("没有查到数据", app.latestToast());
        assertEquals(0, rows("overdue_ListView"));
        assertEquals("暂无数据", app.text("view_empty"));
        // Rb3 lists the 20-day parcel, shown by its art number.
        app.click("Rb3");
        listed = app.rows("overdue_ListView");
        assertTrue(listed.get(0), listed.get(0).matches("\\d{4}-001 \\| 退回 \\| 13966660002 .*")); // its art no, as it has no waybill
        app.clickInRow("overdue_ListView", 0, "tvOverdue_getBack");
        // Rb2 holds the 8-day parcel; returning it from its row empties the list.
        app.click("Rb2").clickInRow("overdue_ListView", 0, "tvOverdue_getBack");
        // showedToast looks at every toast shown, not only the latest, so the success message of
        // either return satisfies it.
        assertTrue(ShadowToast.showedToast("成功取回"));
        assertEquals(0, rows("overdue_ListView"));
        // Both records now carry 13, false and the overdue remark, and the waybill field of the
        // second is empty.
        assertEquals(asList("1|SF1000000001|13966660001||0.0|13|false|超期", "1||13966660002||0.0|13|false|超期"),
                Held.out(app.server, USER));
    }

    @Test
    public void overdueParcelsBeyondTheFirstPageStillLoadAfterAPullAndALoadFailedWithoutNetwork() {
        String[] parcels = new String[22];
        for (int i = 0; i < 11; i++) {
            // The format yields waybills YT1300000000 to YT1300000010, all for one phone: 11
            // parcels, one more than the first page of 10.
            parcels[2 * i] = String.format("YT13000000%02d", i);
            parcels[2 * i + 1] = "13966660009";
        }
        deposit(parcels);
        // Backdating by phone moves all 11 parcels at once.
        Held.backdate(app.server, USER, "13966660009", 8);
        app.click("main_overdue");
        assertEquals(10, rows("overdue_ListView"));
        network(false);
        // A short downward pull with no network must end its refresh rather than leave the
        // refreshing text on screen.
        app.swipe("overdue_ListView", 300);
        assertTrue(!app.describe().contains("正在刷新"));
        // The load-more with the network off fails; the next one, with the network back on, must
        // still fetch the 11th parcel.
        app.swipe("overdue_ListView", -1500);
        network(true);
        app.swipe("overdue_ListView", -1500);
        assertEquals(11, rows("overdue_ListView"));
    }

    @Test
    public void aParcelIsFoundByItsPickUpCodeOrWaybillOnlyOneAwaitingIsHandedOverOnceAndTheListIsKept() {
        deposit("JD1100000001", "13977770001").click("main_courier_pickup");
        // A courier pickup is added and submitted, so one waybill exists that is outgoing rather
        // than awaiting.
        app.type("edPickCompany", "京东快递").type("edPickBillNo", "JD1100000009").click("btPickAdd").click("btPickSubmit").back();
        // held[9], the tenth field of the first held order, serves as the search key and later
        // appears before the waybill in the sign list row.
        String[] held = Held.orders(app.server, USER).get(0).split("\\|");
        app.click("main_select");
        search(held[9]);
        assertEquals(1, rows("lvSelect"));
        // The same found row is tapped twice: the first tap adds it to the sign list, and the
        // second is refused as a duplicate.
        app.row("lvSelect", 0).row("lvSelect", 0);
        assertEquals("该快件已在待签收列表中", app.latestToast());
        search("JD1100000009");
        // The outgoing waybill's row shows a send time and an image in its send-code view.
        assertTrue(app.rows("lvSelect").get(0), app.rows("lvSelect").get(0).contains("寄件时间:"));
        View row = ((AdapterView<?>) app.find("lvSelect")).getChildAt(0);
        assertNotNull(((ImageView) row.findViewById(R.id.ivSelSendCodeItem)).getDrawable());
        // That parcel cannot move to the sign list, because it is not awaiting pickup.
        app.row("lvSelect", 0);
        assertEquals("该快件不是待取件", app.latestToast());
        // Reopening the search screen keeps the sign list built earlier.
        app.back().click("main_select");
        assertTrue(app.rows("lvSign").get(0), app.rows("lvSign").get(0).contains(held[9] + " | JD1100000001 | 手机号 13977770001"));
        search("13900009999");
        assertEquals("没有查到快件", app.latestToast());
    }

    @Test
    public void signingIsRefusedWholeForAWrongPhoneOrAParcelNoLongerAwaiting() {
        deposit("EM1200000001", "13988880001", "EM1200000002", "13988880002").click("main_select");
        // The first parcel is put in the sign list before the delivery screen is used.
        search("13988880001").row("lvSelect", 0).back().click("main_express_delivery");
        app.type("edDeliveryBillNo", "EM1200000002").type("edDeliveryTel", "13988880002").click("btDeliveryAdd");
        // The first parcel's delivery carries the wrong phone, so the whole submit is refused
        // naming that waybill, and both rows stay.
        app.type("edDeliveryBillNo", "EM1200000001").type("edDeliveryTel", "13988880009").click("btDeliveryAdd").click("btDeliverySubmit");
        assertEquals("手机号与快件不符：EM1200000001", app.latestToast());
        assertEquals(2, rows("lvDelivery"));
        // Row 0 is that newer entry; correcting its phone lets both go through.
        app.longClickInRow("lvDelivery", 0, "deliverySet").type("edDialogTel", "13988880001").click("确定").click("btDeliverySubmit");
        assertEquals("送货登记成功2件", app.latestToast());
        // The sign list still holds the first parcel, now delivered, so signing it is refused and
        // its row remains.
        app.back().click("main_select").clickInRow("lvSign", 0, "tvSign");
        assertTrue(app.latestToast(), app.latestToast().startsWith("没有找到待取的快件："));
        assertEquals(1, rows("lvSign"));
    }

    @Test
    public void theServiceFeeComesFromTheSendStandardAndAWaybillCollectedBeforeIsRefused() {
        // The send fee standard is opened from the price setting in the personal centre.
        login(USER, PASSWORD).click("main_tab_me").click("PriceSetting").click("寄件收费");
        // 6 is set as the general fee, and the company at list index 1 is then given its own fee
        // of 3.
        app.click("adepositPrice").type("adepositPrice", "6").click("SetSendFee").click("ibCheckNode2");
        app.clickInRow("listview_company", 1, "tvItemCompany").type("sendServierFee", "3").click("sendAdd").back().back();
        // The company typed here matches that company's entry, so this waybill takes the fee of 3.
        app.click("main_courier_pickup").type("edPickCompany", "中通快递杭州西湖分部").type("edPickBillNo", "ZT1400000001").click("btPickAdd");
        // The company text is changed before the second waybill, which takes the general 6; both
        // are submitted.
        app.type("edPickCompany", "圆通速递").type("edPickBillNo", "YT1400000001").click("btPickAdd").click("btPickSubmit");
        // A new waybill and the already collected one are added under the current company text,
        // and the screen is left without submitting.
        app.type("edPickBillNo", "YT1400000002").click("btPickAdd").type("edPickBillNo", "ZT1400000001").click("btPickAdd").back();
        app.click("main_courier_pickup").click("btPickSubmit");
        // Reopening keeps the unsent list; the submit is refused whole because one waybill was
        // collected before, and both rows remain.
        assertEquals("运单号已交接：ZT1400000001", app.latestToast());
        assertEquals(asList("ZT1400000001 | 圆通速递 | 6.0", "YT1400000002 | 圆通速递 | 6.0"), app.rows("lvPick"));
        // The server still holds only the first two pickups, each with the fee its company carried
        // when it was added.
        assertEquals(asList("2|YT1400000001||圆通速递|6.0|12|true|", "2|ZT1400000001||中通快递杭州西湖分部|3.0|12|true|"),
                Held.out(app.server, USER));
    }
}
