/*
 * Checks the fee screens: deposit and send fees per company on the price screen, the commission
 * split per user and the door delivery service fee. Companies are picked in a tree dialog through
 * chooseCompany, and unfolded reads back which tree rows show the unfolded arrow. open logs in
 * only when no screen is up, so a test can leave and reopen a screen to see what was kept. Some
 * tests delay or fail the addRelation route to check that answers arriving after the screen has
 * closed cause no crash.
 */
package com.valtavik.cdkjroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;

import com.valtavik.cdkjroom.fragrament.DividedIntoSet_Activity;
import com.valtavik.cdkjroom.fragrament.PriceSetFragrament;
import com.valtavik.cdkjroom.activity.FeedBack_Act;
import com.valtavik.cdkjroom.activity.ServiceChargeSet_Act;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class FeesTest extends AppTestBase {
    private AppDriver open(Class<?> screen) {
        // Logs in only on the first call, when no activity exists yet; later calls start the
        // screen over the current one.
        if (app.activity() == null) login(USER, PASSWORD);
        return app.start(new Intent(app.activity(), screen)).idle();
    }

    /** Picks a company in the tree dialog the button opens, first unfolding row unfold (-1: none). */
    private AppDriver chooseCompany(String button, int unfold, int row) {
        app.click(button);
        if (unfold >= 0) app.clickInRow("listview_company", unfold, "ibMore");
        return app.clickInRow("listview_company", row, "tvItemCompany");
    }

    /** The rows of the company tree whose arrow shows them unfolded. */
    private List<Integer> unfolded() {
        ListView lv = (ListView) app.find("listview_company");
        List<Integer> rows = new ArrayList<>();
        for (int i = 0; i < lv.getChildCount(); i++) {
            ImageButton ib = (ImageButton) lv.getChildAt(i).findViewById(R.id.ibMore);
            // The arrow is compared by drawable constant state with the down arrow, which marks an
            // unfolded company; adding the first visible position turns child indexes into adapter
            // rows.
            if (ib.getVisibility() == View.VISIBLE && ib.getDrawable().getConstantState()
                    == ib.getResources().getDrawable(R.mipmap.down_arrow_color22).getConstantState()) rows.add(lv.getFirstVisiblePosition() + i);
        }
        return rows;
    }

    @Test
    public void theCompanyTreesArrowsShowWhichCompaniesAreUnfolded() {
        // Unfolding row 0 shows its one child at row 1, which pushes 中通快递 down to row 2.
        open(PriceSetFragrament.class).click("ibCheckNode1").clickInRow("listview_company", 0, "ibMore");
        assertEquals(Arrays.asList(0), unfolded());
        app.clickInRow("listview_company", 2, "ibMore"); // 中通快递
        assertEquals(Arrays.asList(0, 2), unfolded());
        // Folding row 0 hides that child again, so the still unfolded 中通快递 moves up to row 1.
        app.clickInRow("listview_company", 0, "ibMore");
        assertEquals(Arrays.asList(1), unfolded());
    }

    @Test
    public void depositFeeStandardIsSetAndACompanysFeeAddedChangedAndDeleted() {
        open(PriceSetFragrament.class);
        assertEquals("0", app.text("adepositPrice"));
        // The fee is edited after a click on the field and shown back without the trailing zero:
        // 0.80 becomes 0.8.
        app.click("adepositPrice").type("adepositPrice", "0.80").click("SetFee");
        assertEquals("修改成功", app.latestToast());
        assertEquals("0.8", app.text("adepositPrice"));
        // Unfolding row 0 and picking row 1 chooses a child company, 顺丰速运浙江区.
        chooseCompany("ibCheckNode1", 0, 1);
        assertEquals("顺丰速运浙江区", app.text("adepositCompany"));
        app.type("adepositServierFee", "1.5").click("adepositAdd");
        assertEquals("添加成功", app.latestToast());
        assertEquals(Arrays.asList("顺丰速运浙江区 | 1.5"), app.rows("adeposit_listview"));
        // Adding the same company again replaces its fee, so the list still holds one row.
        chooseCompany("ibCheckNode1", 0, 1).type("adepositServierFee", "2").click("adepositAdd");
        assertEquals(Arrays.asList("顺丰速运浙江区 | 2"), app.rows("adeposit_listview"));
        app.clickInRow("adeposit_listview", 0, "IbPriceSetDeleted").click("确认");
        assertEquals("删除成功", app.latestToast());
        assertEquals(Collections.emptyList(), app.rows("adeposit_listview"));
    }

    @Test
    public void sendFeeStandardIsSetAndACompanysFeeAddedChangedAndDeleted() {
        // The 寄件收费 tab switches to send fees, with their own tree button, fee field, add button
        // and list, while the default fee still uses adepositPrice but is saved with SetSendFee.
        open(PriceSetFragrament.class).click("寄件收费");
        app.click("adepositPrice").type("adepositPrice", "6").click("SetSendFee");
        assertEquals("修改成功", app.latestToast());
        assertEquals("6", app.text("adepositPrice"));
        chooseCompany("ibCheckNode2", -1, 1).type("sendServierFee", "3").click("sendAdd");
        assertEquals("添加成功", app.latestToast());
        assertEquals(Arrays.asList("中通快递 | 3"), app.rows("send_listview"));
        chooseCompany("ibCheckNode2", -1, 1).type("sendServierFee", "3.5").click("sendAdd");
        assertEquals(Arrays.asList("中通快递 | 3.5"), app.rows("send_listview"));
        app.clickInRow("send_listview", 0, "IbPriceSetDeleted").click("确认");
        assertEquals("删除成功", app.latestToast());
        assertEquals(Collections.emptyList(), app.rows("send_listview"));
    }

    @Test
    public void commissionSplitFindsAUserByPhoneThenAddsListsAndDeletesTheirPrice() {
        open(DividedIntoSet_Activity.class).click("adepositExUser");
        // A number that is too short is refused before any lookup; an unknown number resets the
        // user field to its prompt.
        app.type("edDividedTel", "1380000").click("BtDividedTel");
        assertEquals("手机号输入有误", app.latestToast());
        app.type("edDividedTel", "13811112222").click("BtDividedTel");
        assertEquals("该用户不存在", app.latestToast());
        assertEquals("请输入您要分成的用户", app.text("adepositExUser"));
        // A known number fills the field with that user's name.
        app.click("adepositExUser").type("edDividedTel", "13800000001").click("BtDividedTel");
        assertEquals("李梅", app.text("adepositExUser"));
        app.type("DivildedIntoFee", "0.3").click("adepositDivAdd");
        assertEquals("添加成功", app.latestToast());
        assertEquals(Arrays.asList("李梅 | 0.3"), app.rows("adeposit_Divlistview"));
        app.clickInRow("adeposit_Divlistview", 0, "IbPriceSetDeleted").click("确认");
        assertEquals("删除成功", app.latestToast());
        assertEquals(Collections.emptyList(), app.rows("adeposit_Divlistview"));
    }

    @Test
    public void doorDeliveryServiceFeeIsShownSetAndShownAgain() {
        login(USER, PASSWORD);
        app.start(new Intent(app.activity(), ServiceChargeSet_Act.class)).idle();
        // The fee starts at 0; after setting 3.5 and reopening the screen the stored value is
        // shown.
        assertEquals("0", app.text("edService"));
        app.type("edService", "3.5").click("btServiceSubmit");
        app.back().start(new Intent(app.activity(), ServiceChargeSet_Act.class)).idle();
        assertEquals("3.5", app.text("edService"));
        app.click("tvFeedBack");
        assertTrue(app.activity() instanceof FeedBack_Act);
    }

    @Test
    public void companyFeesStayWithTheirKindAndTheStationWhenTheScreenIsOpenedAgain() {
        open(PriceSetFragrament.class);
        // A deposit fee for row 5, EMS, and a send fee for row 0, 顺丰速运, are added before the
        // screen is reopened.
        chooseCompany("ibCheckNode1", -1, 5).type("adepositServierFee", "1").click("adepositAdd");
        app.click("寄件收费");
        chooseCompany("ibCheckNode2", -1, 0).type("sendServierFee", "8").click("sendAdd");
        app.back();
        open(PriceSetFragrament.class);
        // Each list shows only the fee of its own kind.
        assertEquals(Arrays.asList("EMS | 1"), app.rows("adeposit_listview"));
        app.click("寄件收费");
        assertEquals(Arrays.asList("顺丰速运 | 8"), app.rows("send_listview"));
    }

    @Test
    public void aTypedCompanyNameIsTheCompanyAdded() {
        open(PriceSetFragrament.class);
        app.type("adepositCompany", "EMS").type("adepositServierFee", "1").click("adepositAdd");
        assertEquals("添加成功", app.latestToast());
        // A company chosen in the tree is replaced by whatever is typed after it, and this second
        // EMS add replaces the first fee.
        chooseCompany("ibCheckNode1", -1, 0); // 顺丰速运, then typed over
        app.type("adepositCompany", "EMS").type("adepositServierFee", "2").click("adepositAdd");
        assertEquals(Arrays.asList("EMS | 2"), app.rows("adeposit_listview"));
        app.click("寄件收费");
        chooseCompany("ibCheckNode2", -1, 1); // 中通快递, then typed over
        app.type("sendCompany", "EMS").type("sendServierFee", "4").click("sendAdd");
        assertEquals(Arrays.asList("EMS | 4"), app.rows("send_listview"));
    }

    @Test
    public void leavingBeforeAnAddAnswersIsNoCrash() {
        open(PriceSetFragrament.class);
        app.server.route("/cdroom/basExpress/addRelation", r -> { Thread.sleep(500); throw new IllegalStateException("down"); });
        chooseCompany("ibCheckNode1", -1, 5).type("adepositServierFee", "1");
        // The click is performed on the view directly and the screen is finished while the delayed
        // request is still pending.
        app.find("adepositAdd").performClick();
        app.activity().finish();
        app.idle(); // the add fails after the screen is gone
        open(PriceSetFragrament.class);
        // The second round covers a successful answer arriving after the screen is gone.
        app.server.route("/cdroom/basExpress/addRelation", r -> { Thread.sleep(500); return null; });
        chooseCompany("ibCheckNode1", -1, 5).type("adepositServierFee", "1");
        app.find("adepositAdd").performClick();
        app.activity().finish();
        app.idle(); // the add succeeds after the screen is gone
        assertTrue(app.activity() instanceof com.valtavik.cdkjroom.manger.MainActivity);
    }

    @Test
    public void wrongAmountsAreRefusedAndTheKeptValuesStay() {
        open(PriceSetFragrament.class);
        // An expression such as 1*2 is refused as a default fee, and a fee with no company chosen
        // is refused too.
        app.click("adepositPrice").type("adepositPrice", "1*2").click("SetFee");
        assertEquals("请输入正确的默认存件费", app.latestToast());
        app.type("adepositServierFee", "1").click("adepositAdd");
        assertEquals("请先输入或选择快递公司", app.latestToast());
        app.back();
        open(PriceSetFragrament.class);
        // Nothing refused was stored: the default is still 0 and the list is empty.
        assertEquals("0", app.text("adepositPrice"));
        assertTrue(app.rows("adeposit_listview").isEmpty());
        app.back();
        open(DividedIntoSet_Activity.class).click("adepositExUser").type("edDividedTel", "13900000000").click("BtDividedTel");
        // A negative share is refused; adding the same user a second time replaces their share, so
        // one row with 2.5 remains.
        app.type("DivildedIntoFee", "-1").click("adepositDivAdd");
        assertEquals("请输入正确的分成金额", app.latestToast());
        app.type("DivildedIntoFee", "2").click("adepositDivAdd").click("adepositExUser").type("edDividedTel", "13900000000").click("BtDividedTel");
        app.type("DivildedIntoFee", "2.5").click("adepositDivAdd");
        assertEquals(Arrays.asList("周涛 | 2.5"), app.rows("adeposit_Divlistview"));
    }
}
