/*
 * Drives the app through its query and commission screens with the `app` driver from AppTestBase.
 * Each test logs in, takes parcels in through deposit, hands some over through sign, then checks
 * what the common, advanced, statistics and commission pages list. Both helpers end on the hub, so
 * a test can chain straight into the next screen. One test reroutes a backend endpoint on
 * app.server partway through to change the server's answer. firstTwo cuts rows down to waybill and
 * state so that the later columns don't affect the comparison.
 */
package com.valtavik.cdkjroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;

public class QueriesTest extends AppTestBase {
    /**
     * Taken once per test instance; every expected date string below is derived from it.
     */
    private final LocalDate today = LocalDate.now();

    /** Takes parcels of one company in from the hub's deposit entry (waybill, phone and fee of each), then returns to the hub. */
    private void deposit(String company, String... billTelFee) {
        app.click("main_deposit").type("edCompany", company);
        // Arguments come in triples of waybill, phone and fee, so i steps by three. With a count
        // that is not a multiple of three, the last partial triple throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < billTelFee.length; i += 3) {
            app.type("edBillNo", billTelFee[i]).type("edTel", billTelFee[i + 1]).click("btAdd");
            // The fee is set on row 0 straight after each add, so the newest parcel is taken to be
            // the top row of lvDeposit.
            app.clickInRow("lvDeposit", 0, "laySetPrice").type("edDialogPrice", billTelFee[i + 2]).click("确定");
        }
        // Submits all of the company's parcels in one go, then returns to the hub.
        app.click("btSubmit").back();
    }

    /** Hands the parcel with this waybill over from the hub's search entry and signs it, then returns to the hub. */
    private void sign(String bill) {
        // Opening the first search result leads to lvSign, where row 0's sign control hands the
        // parcel over.
        app.click("main_select").type("edSelect", bill).click("btSelect").row("lvSelect", 0);
        app.clickInRow("lvSign", 0, "tvSign").back();
    }

    private String centre() {
        // Reads the bar's centerText field through Robolectric's ReflectionHelpers. The label is
        // drawn, not held by a TextView, so text() cannot read it; for example it gives "总收益:1.0".
        return ReflectionHelpers.getField(app.find("roundProgressBar2"), "centerText").toString();
    }

    @Test
    public void commonQueryListsTheOrdersOfTheRangeAndStateAndRefusesAStartAfterTheEnd() {
        login(USER, PASSWORD);
        deposit("中通快递", "ZT1000000001", "13911110001", "1", "ZT1000000002", "13911110002", "2");
        sign("ZT1000000001");
        // The end is set to yesterday first, so picking today as the start puts start after end.
        // The screen refuses this with a toast and keeps its default start of three days back, as
        // the next two assertions show.
        app.click("main_query").click("ivComEnd").pickDate(today.minusDays(1));
        app.click("ivComStart").pickDate(today);
        assertEquals("开始日期不能大于结束日期", app.latestToast());
        assertEquals(today.minusDays(3).toString(), app.text("tvComStart"));
        // A range from three days back to yesterday holds none of today's parcels, so the query
        // answers with the empty-result toast.
        app.click("btComQry");
        assertEquals("查询结果为空", app.latestToast());
        // With the end back at today and the first state box ticked, only the unsigned
        // ZT1000000002 matches: one piece, shown as waiting for pickup.
        app.back().click("ivComEnd").pickDate(today).click("cbTspState1").click("btComQry");
        assertEquals("1件", app.text("tvTotal"));
        assertTrue(app.rows("lvOrder").get(0).startsWith("ZT1000000002 | 待取"));
        // Ticking the second state box lists the signed parcel instead.
        app.back().click("cbTspState2").click("btComQry");
        assertEquals(Arrays.asList("ZT1000000001 | 客户签收"), firstTwo(app.rows("lvOrder")));
    }

    @Test
    public void aRefreshThatFindsNothingClearsTheRowsShown() {
        login(USER, PASSWORD);
        deposit("中通快递", "ZT1000000001", "13911110001", "1");
        app.click("main_query").click("btComQry");
        assertEquals(1, app.rows("lvOrder").size());
        // meanwhile the parcel leaves the query's range: the refresh finds nothing
        app.server.route("/cdroom/orderQry/integratedQuery", r -> backend.BackendServer.obj("total", 0, "pageNo", 1, "totalPage", 1));
        // Pulling the list down 600 triggers a refresh. The rerouted endpoint answers with a total
        // of 0, and the row from the first query must be dropped, not kept.
        app.swipe("lvOrder", 600);
        assertEquals("查询结果为空", app.latestToast());
        assertEquals(0, app.rows("lvOrder").size());
    }

    private static List<String> firstTwo(List<String> rows) {
        // Splits each row on " | " and keeps only the first two fields; for example "ZT1000000001
        // | 客户签收 | …" becomes "ZT1000000001 | 客户签收". A row with fewer than two fields throws from
        // subList.
        return rows.stream().map(r -> String.join(" | ", Arrays.asList(r.split(" \\| ")).subList(0, 2))).collect(java.util.stream.Collectors.toList());
    }

    @Test
    public void advancedQueryFindsAnOrderByWaybillPhoneCompanyAndStateAndShowsItsDetailWithItsPicture() {
        login(USER, PASSWORD);
        // Four parcels are set up so that each filter below rules out exactly one: ZT…001 by
        // phone, YT…002 by company and, once signed, ZT…004 by state. The partial waybill "T1000"
        // matches all four.
        deposit("中通快递", "ZT1000000001", "13911110001", "1", "ZT1000000003", "13911110002", "1", "ZT1000000004", "13911110002", "1");
        deposit("圆通速递", "YT1000000002", "13911110002", "1");
        sign("ZT1000000004");
        app.click("main_query").click("高级查询").type("edBillNo", "T1000").type("edTel", "13911110002");
        // Row 1 of the company picker is expected to be the company of the three ZT parcels, as
        // the next assertion confirms.
        app.click("ibExpressCompany").clickInRow("listview_company", 1, "tvItemCompany");
        assertEquals("中通快递", app.text("tvExpressCompany"));
        app.choose("spTspState", 1).click("btAdvanceQry");
        assertEquals(Arrays.asList("ZT1000000003 | 待取"), firstTwo(app.rows("lvOrder")));
        app.row("lvOrder", 0);
        assertEquals("ZT1000000003", app.text("tvBillNo"));
        assertEquals("13911110002", app.text("tvCustomTel"));
        assertEquals("中通快递", app.text("tvExpCompay"));
        assertEquals("已通知", app.text("tvSmsState"));
        app.click("tvPhotoImage");
        ImageView picture = (ImageView) app.find("ivDetial");
        // The picture loads asynchronously, so the test polls for up to 5000 before asserting. If
        // it never arrives, the assertion fails instead of the test hanging.
        app.until(() -> picture.getDrawable() != null, 5000);
        assertNotNull(picture.getDrawable());
    }

    @Test
    public void statisticsQueryCountsIncomePerCompanyOverTheLastSevenDaysAndAgainOverAChangedRange() {
        login(USER, PASSWORD);
        deposit("中通快递", "ZT1000000001", "13911110001", "1", "ZT1000000002", "13911110002", "2");
        deposit("圆通速递", "YT1000000003", "13911110003", "3");
        sign("ZT1000000001");
        app.click("main_tab_me").click("layStatistics");
        // The default range runs from seven days back to today and is shown as two ISO dates
        // joined by "-".
        assertEquals(today.minusDays(7) + "-" + today, app.text("tvStaticsDate"));
        // Effective income is the fee of each signed parcel (1.0) and pending income the unsigned
        // fees (2.0). The second company has one unsigned 3.0 parcel. The centre total counts only
        // effective income.
        assertEquals(Arrays.asList("中通快递 | 总数: | 2 | 签收: | 1 | 已生效: | 1.0 | 未生效: | 2.0",
                "圆通速递 | 总数: | 1 | 签收: | 0 | 已生效: | 0.0 | 未生效: | 3.0"), app.rows("statisticsListView"));
        assertEquals("总收益:1.0", centre());
        // Ten days back to yesterday excludes every parcel taken in today, so the list empties and
        // the total drops to 0.0.
        app.click("tvStaticsDate").click("layStartDate").pickDate(today.minusDays(10));
        app.click("layEndDate").pickDate(today.minusDays(1)).click("btDateSure");
        assertEquals(today.minusDays(10) + "-" + today.minusDays(1), app.text("tvStaticsDate"));
        assertEquals(0, app.rows("statisticsListView").size());
        assertEquals("总收益:0.0", centre());
    }

    @Test
    public void commissionPagesListEachKindWithItsTotalAndTheAccountPageItsFigures() {
        login(USER, PASSWORD);
        // Two deposit fees of 1.5 and 2 with one signed, plus a send order with a fee of 12, are
        // added to the seeded door deliveries.
        deposit("中通快递", "ZT1000000001", "13911110001", "1.5", "ZT1000000002", "13911110002", "2");
        sign("ZT1000000001");
        app.click("main_send_list").click("btCustomAddSend").type("edSendTel", "13711112222").type("edSendCont", "张三")
                .type("edSendCompany", "中通快递").type("edSendBillNo", "ZT9000000001").type("edSendFee", "12").click("btSendSubmit");
        app.back().click("main_statistics");
        // seeded door deliveries: 12 awaiting (26.50) and one delivered (2.00); the cancelled one earns nothing
        assertEquals("128.50元", app.text("tvAccBalance"));
        assertEquals("518条", app.text("tvAccSms"));
        // 16 pieces and 44.00 come from the two deposits (3.50), the 13 counted deliveries (28.50)
        // and the send order (12.00). Effective is the signed 1.50 plus the delivered 2.00, which
        // gives 3.50; the remaining 40.50 is pending.
        assertEquals("16件,44.00元", app.text("tvAccCommission"));
        assertEquals("3.50元", app.text("tvAccEffect"));
        assertEquals("40.50元", app.text("tvAccNoEffect"));
        // The deposit page counts both parcels whether signed or not, lists the newest first and
        // ends with a "no more data" row.
        assertEquals("总计:2件,提成3.50元", app.text("tvSaveCommisionTotal"));
        assertEquals(Arrays.asList("运单号: ZT1000000002 | 2.0 | 快递公司:中通快递", "运单号: ZT1000000001 | 1.5 | 快递公司:中通快递", "没有更多数据"),
                app.rows("SaveCommissionListView"));
        app.click("送货提成");
        // like its two siblings, the page sums the rows it has loaded: the first ten
        assertEquals("总计:13件,提成22.50元", app.text("tvDeliveryCommisionTotal"));
        assertEquals(10 + 1, ((android.widget.AdapterView<?>) app.find("DeliveryCommissionListView")).getCount()); // and the footer
        assertEquals("货号: 1216-001 | 2.0 | 快递公司:中通快递", app.rows("DeliveryCommissionListView").get(0));
        app.click("寄件提成");
        // The send page holds only the order created above.
        assertEquals("总计:1件,提成12.00元", app.text("tvSendCommisionTotal"));
        assertEquals("运单号: ZT9000000001 | 12.0 | 快递公司:中通快递", app.rows("SendCommissionListView").get(0));
    }

    @Test
    public void aSplitIsPaidOutOfTheStationsCommissionAsFarAsItGoesAndListedForTheUserItNames() {
        // Registers 13900000000 from the "me" tab as a split user who takes 0.5 of each deposit
        // fee.
        login(USER, PASSWORD).click("main_tab_me").click("AddShelfNo").click("adepositExUser");
        app.type("edDividedTel", "13900000000").click("BtDividedTel").type("DivildedIntoFee", "0.5").click("adepositDivAdd");
        app.back().back();
        deposit("中通快递", "ZT1000000001", "13911110001", "2", "ZT1000000002", "13911110002", "0.3");
        sign("ZT1000000001");
        app.click("main_statistics");
        // The 0.5 split comes out of each fee. A fee of 2 leaves 1.50 for the station, while a fee
        // of 0.3 is used up entirely, so that parcel earns the station nothing and is not counted.
        assertEquals("总计:1件,提成1.50元", app.text("tvSaveCommisionTotal"));
        app.back().click("main_tab_me").click("layStatistics");
        // Statistics show only the station's share: 1.5 effective from the signed parcel, and 0.0
        // pending because the unsigned fee goes wholly to the split.
        assertEquals("中通快递 | 总数: | 2 | 签收: | 1 | 已生效: | 1.5 | 未生效: | 0.0", app.rows("statisticsListView").get(0));
        app.back().click("Exit").click("cancel");
        // Logs in as the split user with the shared test password.
        app.type("edusername", "13900000000").type("edpassword", PASSWORD).click("Bt_Login").click("main_statistics");
        // newest first: the two splits, then what the user's own station earns
        assertEquals(Arrays.asList("运单号: ZT1000000002 | 0.3 | 快递公司:中通快递", "运单号: ZT1000000001 | 0.5 | 快递公司:中通快递"),
                app.rows("SaveCommissionListView").subList(0, 2));
    }
}
