/*
 * Tests the send-order list and the door-delivery list with its three tabs. send fills and submits
 * the add-send form. counts joins the delivery list's three tab counters, and loaded reads a
 * list's adapter count. qrCode decodes the code shown in an image view with ZXing, so the test can
 * compare it with the order id that Held.age returns after pushing an order back on the server.
 * network(false) and app.server.route make requests fail so that the lists' recovery can be
 * checked.
 */
package com.valtavik.cdkjroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.valtavik.cdkjroom.activity.Custom_Send_listActivity;
import com.valtavik.cdkjroom.activity.User_Send_Activity;

import backend.Held;

import org.junit.Test;

import java.util.List;

public class SendDeliveryTest extends AppTestBase {
    private String counts() {
        // Gives, for example, "(12)(1)(1)": waiting, finished and cancelled, in that order.
        return app.text("TvWaitDeliveryTotal") + app.text("tvFinshTotal") + app.text("tvCancelTotal");
    }

    private int loaded(String list) {
        // Counts adapter items. Callers on SendListView subtract one for its footer row.
        return ((ListView) app.find(list)).getCount();
    }

    private AppDriver send(String tel, String name, String company, String bill, String fee) {
        // The driver ends on whatever screen the app moves to, so callers check the activity or
        // toast afterwards.
        return app.click("btCustomAddSend").type("edSendTel", tel).type("edSendCont", name).type("edSendCompany", company)
                .type("edSendBillNo", bill).type("edSendFee", fee).click("btSendSubmit");
    }

    /** The text of the QR code the image view with this id name shows. */
    private String qrCode(String key) throws Exception {
        // A drawable that is not a BitmapDrawable makes this cast throw ClassCastException.
        Bitmap b = ((BitmapDrawable) ((ImageView) app.find(key)).getDrawable()).getBitmap();
        int[] px = new int[b.getWidth() * b.getHeight()];
        // Copies the pixels row by row, with a stride equal to the width, into the array
        // RGBLuminanceSource reads.
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        // HybridBinarizer turns luminance into black and white. decode throws if no code is found,
        // which fails the test.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(b.getWidth(), b.getHeight(), px)))).getText();
    }

    @Test
    public void aSendOrderIsListedUnderItsTabsWithItsQrCodeAndIsOverdueAfterThreeDays() throws Exception {
        login(USER, PASSWORD).click("寄件列表");
        assertEquals("暂无数据", app.text("view_empty"));
        send("13711112222", "张三", "中通快递", "ZT1000000001", "12");
        assertEquals("寄件成功", app.latestToast());
        assertTrue(app.activity() instanceof Custom_Send_listActivity);
        // A second order with an empty waybill, so the list below shows one row without a waybill
        // column.
        send("13711113333", "李四", "顺丰速运", "", "15");
        // Ages the first order by 4 days on the server, past the three-day limit, and keeps the id
        // it returns for the QR check below.
        String id = Held.age(app.server, USER, "ZT1000000001", 4);
        app.click("btn_SendList2");
        List<String> rows = app.rows("SendListView");
        // Newest first: the order without a waybill starts with its company and still reads not
        // yet sent.
        assertTrue(rows.get(0), rows.get(0).matches("顺丰速运 \\| 手机号13711113333 \\| \\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d \\| 未代寄"));
        assertTrue(rows.get(1), rows.get(1).startsWith("ZT1000000001 | 中通快递 | 手机号13711112222 | "));
        app.click("超时未寄");
        // Only the aged order is overdue.
        assertEquals(1, loaded("SendListView") - 1);
        assertTrue(app.rows("SendListView").get(0).startsWith("ZT1000000001 | "));
        // Tapping the row's select area opens the dialog whose QR code must carry the order id.
        app.clickInRow("SendListView", 0, "LaySendListItemSelect");
        assertEquals(id, qrCode("DialogsendCode"));
    }

    @Test
    public void aSendOrderNeedsAMobileNumberAKnownCompanyAFeeAndANewWaybill() {
        login(USER, PASSWORD).click("寄件列表");
        // A seven-digit phone is refused first. Each later step fixes one field so that the next
        // rule shows: a partial company name, then a fee with three decimals, then success.
        send("1371111", "张三", "中通快递", "ZT1000000001", "12");
        assertEquals("请输入正确的寄件人手机号", app.latestToast());
        app.type("edSendTel", "13711112222").type("edSendCompany", "中通").click("btSendSubmit");
        assertEquals("请选择快递公司", app.latestToast());
        app.type("edSendCompany", "中通快递").type("edSendFee", "1.234").click("btSendSubmit");
        assertEquals("请输入正确的寄件费", app.latestToast());
        app.type("edSendFee", "12").click("btSendSubmit");
        assertEquals("寄件成功", app.latestToast());
        // The same waybill under another company is still refused, so duplicates are judged on the
        // waybill alone, and the form stays open.
        send("13711113333", "李四", "圆通速递", "ZT1000000001", "10");
        assertEquals("运单号重复：ZT1000000001", app.latestToast());
        assertTrue(app.activity() instanceof User_Send_Activity);
        app.back();
        assertEquals(1, loaded("SendListView") - 1);
    }

    @Test
    public void doorDeliveriesAreConfirmedAndCancelledAndMoveBetweenTabs() {
        login(USER, PASSWORD).click("送货列表");
        // Seeded state: 12 waiting, 1 finished and 1 cancelled.
        assertEquals("(12)(1)(1)", counts());
        assertTrue(app.rows("DeliveryView").get(0).startsWith("中通快递1216-001 | 手机号: | 13700000001 | 地址: | 翠苑一区3幢201"));
        // With nothing checked, the confirm button answers that there is no data.
        app.click("batchSendAllList");
        assertEquals("当前没有数据", app.latestToast());
        app.clickInRow("DeliveryView", 0, "List_CheckBox").clickInRow("DeliveryView", 1, "List_CheckBox");
        assertEquals("确认送货(2)", app.text("batchSendAllList"));
        app.click("batchSendAllList");
        assertEquals("操作成功", app.latestToast());
        // The two checked deliveries move from waiting to finished.
        assertEquals("(10)(3)(1)", counts());
        assertTrue(app.rows("DeliveryView").get(0).startsWith("圆通速递1216-003"));
        app.clickInRow("DeliveryView", 0, "List_CheckBox").click("batchCancel");
        assertEquals("(9)(3)(2)", counts());
        app.click("layFinsh");
        List<String> done = app.rows("DeliveryView");
        // The two just confirmed are listed before the seeded finished delivery.
        assertTrue(done.get(0), done.get(0).startsWith("顺丰速运1216-002 | 已完成"));
        assertTrue(done.get(1).startsWith("中通快递1216-001 | 已完成"));
        assertTrue(done.get(2).startsWith("顺丰速运1215-004 | 已完成"));
        app.click("layCancel");
        assertTrue(app.rows("DeliveryView").get(0).startsWith("圆通速递1216-003 | 已取消"));
        // The seeded cancelled delivery plus the one just cancelled.
        assertEquals(2, loaded("DeliveryView"));
        // Check-all confirms the remaining 9 at once, so finished goes from 3 to 12 and cancelled
        // stays at 2.
        app.click("layWaitDelivery").click("saveCheckAllList").click("batchSendAllList"); // all at once
        assertEquals("(0)(12)(2)", counts());
        assertEquals("暂无数据", app.text("view_empty"));
    }

    @Test
    public void theDeliveryListLoadsTheNextPageAndRefreshesFromTheFirst() {
        login(USER, PASSWORD).click("送货列表");
        // The first page holds 10 of the 12 waiting deliveries, and an upward fling of -3000 loads
        // the rest.
        assertEquals(10, loaded("DeliveryView"));
        app.swipe("refreshview", -3000);
        assertEquals(12, loaded("DeliveryView"));
        // Scrolling back to the top and pulling 600 refreshes from page one, leaving 10. The next
        // fling then loads page two again, which shows that the refresh also reset the paging.
        app.swipe("refreshview", 3000).swipe("refreshview", 600);
        assertEquals(10, loaded("DeliveryView"));
        app.swipe("refreshview", -3000);
        assertEquals(12, loaded("DeliveryView"));
    }

    @Test
    public void aFailedNextPageIsLoadedAgainAndARefusedRefreshEmptiesTheList() {
        login(USER, PASSWORD).click("送货列表");
        network(false);
        // This next-page request fails while the network is off. The same fling afterwards reaches
        // 12, so the failed page is fetched again, not skipped.
        app.swipe("refreshview", -3000);
        network(true);
        app.swipe("refreshview", -3000);
        assertEquals(12, loaded("DeliveryView"));
        // The status endpoint now throws Fail with a message. A refresh shows that message as a
        // toast and clears the 12 rows shown.
        app.server.route("/cdroom/appServiceOrder/queryServiceOrderByStatus", r -> { throw new backend.BackendServer.Fail("服务繁忙"); });
        app.swipe("refreshview", 3000).swipe("refreshview", 600);
        assertEquals("服务繁忙", app.latestToast());
        assertEquals(0, app.rows("DeliveryView").size());
    }
}
