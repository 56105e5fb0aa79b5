package com.valtavik.cdkjroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.valtavik.cdkjroom.activity.ArriveList_Fra_Activity;
import com.valtavik.cdkjroom.activity.ConpirmDetails;
import com.valtavik.cdkjroom.activity.PushMessage_Actiivty;
import com.valtavik.cdkjroom.activity.SavaConfirm_Activity;
import com.valtavik.cdkjroom.activity.ServiceChargeSet_Act;
import com.valtavik.cdkjroom.bean.SingleBean;
import com.valtavik.cdkjroom.fragrament.ArriveListFragment_Activity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import backend.Held;

/**
 * The deposit list, deposit confirmations and the message centre, reached from the hub as a user does.
 * 文一路邻里便利店 (STORE) has two couriers' deposits in the seed: 2026-12-12 (YT31…01 awaiting pick-up, YT31…02 signed,
 * confirmed) and 2026-12-16 (SF12…03 and SF12…04, awaiting confirmation); no SMS was sent for them.
 */
public class DepositListTest extends AppTestBase {
    private static final String STORE = "13900000000", LIST = "SaveAllListView1";

    /** Logs in and opens the hub entry with this id name. */
    private AppDriver hub(String user, String entry) {
        return login(user, PASSWORD).click(entry);
    }

    /** The list's rows on screen without its state footer (加载更多 / 没有更多数据, or hidden). */
    private List<String> rows(String list) {
        List<String> rows = app.rows(list);
        rows.removeIf(r -> r.isEmpty() || r.equals("加载更多") || r.equals("没有更多数据"));
        return rows;
    }

    /** The waybill numbers of all the deposit list's rows, in order. */
    private List<String> bills() {
        return bills(LIST);
    }

    private List<String> bills(String list) {
        ListView lv = (ListView) app.find(list);
        List<String> bills = new ArrayList<>();
        for (int i = 0; i < lv.getCount(); i++) {
            if (lv.getItemAtPosition(i) instanceof SingleBean) bills.add(((SingleBean) lv.getItemAtPosition(i)).getBillNo());
        }
        return bills;
    }

    @Test
    public void job1_depositedOrdersAreListedByTabAndAnOldOneIsOverdue() {
        hub(STORE, "main_deposit");
        app.type("edBillNo", "ZT7000000001").type("edTel", "13977770001").click("btAdd");
        app.type("edBillNo", "ZT7000000002").type("edTel", "13977770002").click("btAdd").click("btSubmit");
        app.back().click("main_arrive_list");
        assertTrue(app.activity() instanceof ArriveList_Fra_Activity);
        assertEquals("总计:6件", app.text("tvArriveTotal"));
        assertEquals(Arrays.asList("ZT7000000002", "ZT7000000001", "SF1200000004", "SF1200000003", "YT3100000002", "YT3100000001"), bills());
        assertTrue(rows(LIST).get(0), rows(LIST).get(0).contains("13977770002"));
        app.click("btn_ArriveList2"); // not yet signed
        assertEquals(Arrays.asList("ZT7000000002", "ZT7000000001", "SF1200000004", "SF1200000003", "YT3100000001"), bills());
        app.click("btn_ArriveList3"); // not signed for three days or more
        List<String> overdue = bills();
        assertTrue(overdue.toString(), overdue.contains("YT3100000001") && !overdue.contains("ZT7000000001") && !overdue.contains("YT3100000002"));
        assertTrue(app.describe(), app.describe().contains("超过"));
    }

    /** Opens the list of parcels awaiting pick-up for three days or more (the third tab) and returns its list. */
    private ListView overdue() {
        app.start(new android.content.Intent(app.activity(), com.valtavik.cdkjroom.fragrament.ArriveListFragment_Activity.class)).idle();
        ((android.support.v4.view.ViewPager) app.find("vPager3")).setCurrentItem(2, false); // as a finished swipe leaves it
        return (ListView) app.idle().find("SaveOverSignListView");
    }

    @Test
    public void job6_theOverdueListLoadsItsNextPageInPlaceAgainAfterAFailureAndFromTheFirstWhenOpenedAgain() {
        hub(STORE, "main_deposit");
        for (int i = 10; i <= 20; i++) app.type("edBillNo", "ZT80000000" + i).type("edTel", "13977770009").click("btAdd");
        app.click("btSubmit").back();
        Held.backdate(app.server, STORE, "13977770009", 4);
        ListView lv = overdue();
        assertEquals(10, lv.getCount() - 1);
        network(false);
        app.swipe("SaveOverSignListView", -3000).idleFor(1500);
        network(true);
        app.swipe("SaveOverSignListView", -3000).idleFor(1500);
        assertEquals(12, lv.getCount() - 1);
        assertTrue(lv.getFirstVisiblePosition() > 0); // still at the end
        app.back();
        assertEquals(10, overdue().getCount() - 1);
    }

    @Test
    public void job2_aReceiversNameAndPhoneAreEditedFromTheListAndAWrongPhoneIsRefused() {
        hub(STORE, "main_arrive_list").clickInRow(LIST, 0, "layUpData");
        app.type("edUpdataName", "吴芳").type("edUpdataTel", "1396666").type("edUpdataAddr", "文一路98号3幢").click("btUpdataSubmit");
        assertEquals("电话收入有误", app.latestToast());
        app.type("edUpdataTel", "13966669999").click("btUpdataSubmit");
        String row = rows(LIST).get(0);
        assertTrue(row, row.contains("SF1200000004") && row.contains("13966669999") && row.contains("吴芳") && row.contains("文一路98号3幢"));
        app.back().click("main_arrive_list"); // as the server keeps it
        assertTrue(rows(LIST).get(0).contains("吴芳"));
    }

    @Test
    public void job3_remindersGoToTheTwoCheckedRowsAndNoneCheckedIsRefused() {
        hub(STORE, "main_arrive_list").click("batchSendAllList");
        assertEquals("当前没有数据", app.latestToast());
        assertTrue(rows(LIST).get(0).contains("短信未通知") && rows(LIST).get(1).contains("短信未通知"));
        int credits = Held.credits(app.server, STORE);
        app.clickInRow(LIST, 0, "List_CheckBox").clickInRow(LIST, 1, "List_CheckBox");
        assertEquals("批量发送催收短信(2)", app.text("batchSendAllList"));
        app.click("batchSendAllList");
        assertEquals(Arrays.asList("13966668804|true|1|0|-1|false|", "13966668803|true|1|0|-1|false|"), Held.sends(app.server, STORE));
        assertEquals(credits - 2, Held.credits(app.server, STORE));
        assertFalse(rows(LIST).get(0).contains("短信未通知") || rows(LIST).get(1).contains("短信未通知"));
        assertEquals("批量发送催收短信", app.text("batchSendAllList"));
        app.click("saveCheckAllList").click("batchSendAllList"); // all rows: the signed parcel is skipped
        assertEquals(5, Held.sends(app.server, STORE).size());
        assertFalse(Held.sends(app.server, STORE).toString().contains("13966668802"));
    }

    /** Takes eight parcels in at the store (with its seeded four: twelve, eleven not yet signed) and goes back to the hub. */
    private void depositEight() {
        hub(STORE, "main_deposit");
        for (int i = 1; i <= 8; i++) app.type("edBillNo", "ZT720000000" + i).type("edTel", "1397777100" + i).click("btAdd");
        app.click("btSubmit").back();
    }

    /** How many orders the list with this id name has loaded. */
    private int loaded(String list) {
        ListView lv = (ListView) app.find(list);
        return lv.getCount() - lv.getFooterViewsCount();
    }

    @Test
    public void job6_aPageOfOrdersThatFailedToLoadWithoutNetworkIsAskedForAgain() {
        depositEight();
        app.click("main_arrive_list");
        assertEquals(10, loaded(LIST));
        network(false);
        app.swipe(LIST, -1500);
        network(true);
        app.swipe(LIST, -1500);
        assertEquals(12, loaded(LIST));
    }

    @Test
    public void job7_theOlderListsUnsignedTabAsksAgainForAPageThatFailedToLoadWithoutNetwork() {
        depositEight();
        app.start(new Intent(app.activity(), ArriveListFragment_Activity.class)).idle();
        ((ViewPager) app.find("vPager3")).setCurrentItem(1, false); // the tab, without the slide the driver does not draw
        app.idle();
        assertEquals(10, loaded("SaveNoSignListView"));
        network(false);
        app.swipe("SaveNoSignListView", -1500).idleFor(1500);
        network(true);
        app.swipe("SaveNoSignListView", -1500).idleFor(1500);
        assertEquals(11, loaded("SaveNoSignListView"));
        assertTrue(((ListView) app.find("SaveNoSignListView")).getFirstVisiblePosition() > 0); // not back at the top
    }

    @Test
    public void job4_aCouriersPendingDepositIsListedItsOrdersShownAndRefused() {
        hub(STORE, "main_arrive_list").click("title_right");
        assertTrue(app.activity() instanceof SavaConfirm_Activity);
        List<String> rows = rows("listview_saveconfirm");
        assertEquals("文一路邻里便利店于2026-12-16 14:41:09存件2件,顺丰速运杭州拱墅营业部赵勇将扣除1.60元存件费用 | 快递员联系电话:13700000005 | 查看详情 | 拒绝确认", rows.get(0));
        assertTrue(rows.get(1), rows.get(1).contains("刘洋") && rows.get(1).endsWith("已确认"));
        app.clickInRow("listview_saveconfirm", 0, "tv_btn_lookmsg");
        assertTrue(app.activity() instanceof ConpirmDetails);
        assertEquals("文一路邻里便利店存件详情", app.text("title_text"));
        assertEquals(Arrays.asList("1 | SF1200000003(待交接) | 0.8", "2 | SF1200000004(待交接) | 0.8"), rows("listview_details"));
        app.back().clickInRow("listview_saveconfirm", 0, "tv_btn_uncomfir");
        assertEquals("成功拒绝", app.latestToast());
        assertTrue(rows("listview_saveconfirm").get(0).endsWith("已拒绝"));
        app.back().click("title_right").clickInRow("listview_saveconfirm", 0, "tv_btn_lookmsg"); // as the server keeps it
        assertEquals("1 | SF1200000003(已退货) | 0.8", rows("listview_details").get(0));
        app.back().back().back().click("main_arrive_list").click("btn_ArriveList2"); // returned parcels are no longer awaited
        assertFalse(bills().contains("SF1200000003"));
    }

    @Test
    public void job5_messagesAreListedUnreadMarkedReadOneOrAllAndAReadServiceMessageOpensTheServiceFee() {
        hub(USER, "main_message");
        assertTrue(app.activity() instanceof PushMessage_Actiivty);
        assertEquals(2, rows("listviewNoti").size());
        assertTrue(rows("listviewNoti").get(1).startsWith("上门服务提醒"));
        assertTrue(unread(0) && unread(1));
        app.row("listviewNoti", 1); // unread: only marked read
        assertTrue(app.activity() instanceof PushMessage_Actiivty);
        assertTrue(unread(0));
        assertFalse(unread(1));
        app.row("listviewNoti", 1);
        assertTrue(app.activity() instanceof ServiceChargeSet_Act);
        app.back().click("一键阅读");
        assertFalse(unread(0) || unread(1));
        app.back().click("main_message"); // as the server keeps it
        assertFalse(unread(0) || unread(1));
    }

    @Test
    public void job6_theTabbedDepositListLoadsTheNextPageInPlaceAfterAFailedTryAndStartsAtPageOneWhenOpenedAgain() {
        depositEight();
        app.start(new Intent(app.activity(), ArriveListFragment_Activity.class)).idle();
        List<String> first = bills("SaveAllListView");
        assertEquals(10, first.size());
        network(false);
        app.swipe("SaveAllListView", -3000).idleFor(1500);
        network(true);
        app.swipe("SaveAllListView", -3000).idleFor(1500);
        assertEquals(12, new HashSet<>(bills("SaveAllListView")).size());
        assertTrue(((ListView) app.find("SaveAllListView")).getFirstVisiblePosition() > 0); // not back at the top
        app.back().start(new Intent(app.activity(), ArriveListFragment_Activity.class)).idle();
        assertEquals(first, bills("SaveAllListView"));
    }
}
