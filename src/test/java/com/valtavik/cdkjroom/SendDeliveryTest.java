package com.valtavik.cdkjroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import org.junit.Test;

import java.util.List;

public class SendDeliveryTest extends AppTestBase {
    private String counts() {
        return app.text("TvWaitDeliveryTotal") + app.text("tvFinshTotal") + app.text("tvCancelTotal");
    }

    private int loaded(String list) {
        return ((ListView) app.find(list)).getCount();
    }

    @Test
    public void doorDeliveriesAreConfirmedAndCancelledAndMoveBetweenTabs() {
        login(USER, PASSWORD).click("送货列表");
        assertEquals("(12)(1)(1)", counts());
        assertTrue(app.rows("DeliveryView").get(0).startsWith("中通快递1216-001 | 手机号: | 13700000001 | 地址: | 翠苑一区3幢201"));
        app.click("batchSendAllList");
        assertEquals("当前没有数据", app.latestToast());
        app.clickInRow("DeliveryView", 0, "List_CheckBox").clickInRow("DeliveryView", 1, "List_CheckBox");
        assertEquals("确认送货(2)", app.text("batchSendAllList"));
        app.click("batchSendAllList");
        assertEquals("操作成功", app.latestToast());
        assertEquals("(10)(3)(1)", counts());
        assertTrue(app.rows("DeliveryView").get(0).startsWith("圆通速递1216-003"));
        app.clickInRow("DeliveryView", 0, "List_CheckBox").click("batchCancel");
        assertEquals("(9)(3)(2)", counts());
        app.click("layFinsh");
        List<String> done = app.rows("DeliveryView");
        assertTrue(done.get(0), done.get(0).startsWith("顺丰速运1216-002 | 已完成"));
        assertTrue(done.get(1).startsWith("中通快递1216-001 | 已完成"));
        assertTrue(done.get(2).startsWith("顺丰速运1215-004 | 已完成"));
        app.click("layCancel");
        assertTrue(app.rows("DeliveryView").get(0).startsWith("圆通速递1216-003 | 已取消"));
        assertEquals(2, loaded("DeliveryView"));
    }

    @Test
    public void theDeliveryListLoadsTheNextPageAndRefreshesFromTheFirst() {
        login(USER, PASSWORD).click("送货列表");
        assertEquals(10, loaded("DeliveryView"));
        app.swipe("refreshview", -3000);
        assertEquals(12, loaded("DeliveryView"));
        app.swipe("refreshview", 3000).swipe("refreshview", 600);
        assertEquals(10, loaded("DeliveryView"));
        app.swipe("refreshview", -3000);
        assertEquals(12, loaded("DeliveryView"));
    }

    @Test
    public void eachStationSeesAndChangesOnlyItsOwnDeliveries() {
        login("13900000000", PASSWORD).click("送货列表");
        assertEquals("(1)(0)(0)", counts());
        assertEquals(1, loaded("DeliveryView"));
        app.click("saveCheckAllList").click("batchSendAllList");
        assertEquals("(0)(1)(0)", counts());
        assertTrue(app.find("view_empty").isShown());
    }
}
