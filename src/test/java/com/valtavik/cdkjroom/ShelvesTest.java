/*
 * Tests the shelf manager's two tabs: shelf addresses, and shelf numbers filed under an address.
 * open logs in only when the hub isn't already showing, then starts ShelfMangerActivity directly.
 * Numbers are collected on AddShelfNo_Activity and sent in one submission, whose toast counts
 * successes and failures separately. rows reads what a list displays by walking its child views
 * and joining their texts, and asserts that every adapter item is laid out.
 */
package com.valtavik.cdkjroom;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.valtavik.cdkjroom.activity.AddShelfNo_Activity;
import com.valtavik.cdkjroom.fragrament.ShelfMangerActivity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class ShelvesTest extends AppTestBase {

    @Test
    public void addressesAreAddedListedRenamedAndDeleted() {
        open();
        addAddr("A区");
        addAddr("B区");
        assertEquals(asList("A区", "B区"), rows("listviewShelfAddr"));
        // Renames row 0 from A区 to C区, then deletes row 1 (B区). Reopening the screen below shows
        // that the server kept both changes.
        app.clickInRow("listviewShelfAddr", 0, "shelfAddrItemEdit").type("updateShelfAddr", "C区").click("btUpdateShelfAddrSubmit");
        assertEquals("修改成功", app.latestToast());
        app.clickInRow("listviewShelfAddr", 1, "ibShelfDeItem").click("确认");
        assertEquals("删除成功", app.latestToast());
        app.back();
        open();
        assertEquals(asList("C区"), rows("listviewShelfAddr"));
    }

    @Test
    public void shelfNumbersAreAddedInOneSubmissionListedAndFiltered() {
        open();
        addAddr("A区");
        addAddr("B区");
        app.click("tvShelfNoTab").click("btAddShelfNo");
        assertTrue(app.activity() instanceof AddShelfNo_Activity);
        // popupRow(0) picks the first address, A区.
        app.click("tvShelfNoChoose").popupRow(0);
        addNo("01");
        addNo("02");
        app.click("btSureAdd");
        assertEquals("成功提交2条数据，失败0条数据", app.latestToast());
        // One batch that mixes addresses: B区 01 is new, A区 02 already exists and A区 03 is new, so
        // the button counts 3 pending.
        app.click("tvShelfNoChoose").popupRow(1);
        addNo("01");
        app.click("tvShelfNoChoose").popupRow(0);
        addNo("02");
        addNo("03");
        assertEquals("提交(3)", app.text("btSureAdd"));
        app.click("btSureAdd");
        assertEquals("成功提交2条数据，失败1条数据", app.latestToast());
        // The failure detail names the address and number pair and the server's reason.
        assertTrue(app.describe().contains("错误地址/货号:A区02\n错误信息:该货架地址下已有此货架号"));
        // Back on the add screen, deletes the first pending row and leaves. The list then shows
        // the four pairs that were accepted.
        app.back().clickInRow("listviewAdd", 0, "shelfNoItemDe").click("确认").click("title_back");
        assertEquals(asList("A区 01", "A区 02", "A区 03", "B区 01"), rows("listViewShefNo"));
        // Filtering by A区 drops B区 01, and then picking number row 1 narrows the list to A区 02.
        app.click("FratvShelfNoAddr").popupRow(0);
        assertEquals(asList("A区 01", "A区 02", "A区 03"), rows("listViewShefNo"));
        app.click("FratvShelfNoNo").popupRow(1);
        assertEquals(asList("A区 02"), rows("listViewShefNo"));
    }

    @Test
    public void aShelfNumberIsMovedToAnotherAddressAndDeleted() {
        open();
        addAddr("A区");
        addAddr("B区");
        app.click("tvShelfNoTab").click("btAddShelfNo").click("tvShelfNoChoose").popupRow(0);
        addNo("01");
        app.click("btSureAdd").click("title_back");
        // Moves the number to address row 1 (B区) in the picker.
        app.clickInRow("listViewShefNo", 0, "shelfNoItemEdit").click("tvUpdataShelfAddr").row("listview_company", 1);
        app.click("btUpdataShelfSubmit");
        assertEquals("修改成功", app.latestToast());
        assertEquals(asList("B区 01"), rows("listViewShefNo"));
        app.clickInRow("listViewShefNo", 0, "shelfNoItemDeleted1").click("确认");
        assertEquals("删除成功", app.latestToast());
        assertEquals(asList(), rows("listViewShefNo"));
    }

    @Test
    public void addingAShelfNumberWithoutAnAddressIsRefusedByTheScreen() {
        open();
        app.click("tvShelfNoTab").click("btAddShelfNo").click("tvShelfNoChoose"); // no address to choose: nothing opens, nothing dims
        // An alpha of 1 shows that no popup dimmed the window.
        assertEquals(1f, app.activity().getWindow().getAttributes().alpha, 0f);
        app.type("EdShelfNo", "01").click("tvAdd");
        assertEquals("请先选择货架地址，或添加", app.latestToast());
        // The button shows no count because nothing was added.
        assertEquals("提交", app.text("btSureAdd"));
    }

    @Test
    public void namesAndPairsStayUniqueAndAnAddressWithNumbersIsKept() {
        open();
        addAddr("A区");
        // A second address with the same name is refused.
        addAddr("A区");
        assertEquals("货架地址已存在", app.latestToast());
        // An address can be created from the add-number screen, and it is then selected.
        app.click("tvShelfNoTab").click("btAddShelfNo").click("tvAddShelfNo").type("edAddShelNoDialog", "B区").click("btSure");
        assertEquals("B区", app.text("tvShelfNoChoose"));
        addNo("01");
        addNo("02");
        app.click("btSureAdd").click("title_back");
        // Renaming B区 02 to 01 collides with the existing pair and is refused, so both rows stay
        // as they were.
        app.clickInRow("listViewShefNo", 1, "shelfNoItemEdit").type("edUpdataShelfNo", "01").click("btUpdataShelfSubmit");
        assertEquals("该货架地址下已有此货架号", app.latestToast());
        assertEquals(asList("B区 01", "B区 02"), rows("listViewShefNo"));
        // B区 still holds numbers, so deleting it is refused.
        app.click("tvShelfAddrTab").clickInRow("listviewShelfAddr", 1, "ibShelfDeItem").click("确认");
        assertEquals("该货架地址下还有货架号，请先删除货架号", app.latestToast());
        assertEquals(asList("A区", "B区"), rows("listviewShelfAddr"));
    }

    @Test
    public void theAddressFieldWithNoAddressesYetLeavesTheScreenUndimmed() {
        open();
        app.click("tvShelfNoTab").click("FratvShelfNoAddr");
        assertEquals(1f, app.activity().getWindow().getAttributes().alpha, 0f);
    }

    @Test
    public void leavingTheShelvesBeforeTheirListArrivesIsNoCrash() {
        login(USER, PASSWORD);
        app.server.route("/cdroom/baseShelf/qryShelf", r -> {
            Thread.sleep(500); // a slow network: the answer comes after the screen is gone
            return new ArrayList<>();
        });
        // Leaves at once, then idles 1000 so that the slow reply arrives after the screen is gone.
        // The test passes if nothing throws and the hub is back.
        app.start(new Intent(app.activity(), ShelfMangerActivity.class)).back().idleFor(1000);
        assertTrue(app.activity() instanceof com.valtavik.cdkjroom.manger.MainActivity);
    }

    private void open() {
        // Logging in lands on MainActivity, so a test can reopen the screen without logging in
        // again.
        if (!(app.activity() instanceof com.valtavik.cdkjroom.manger.MainActivity)) login(USER, PASSWORD);
        app.start(new Intent(app.activity(), ShelfMangerActivity.class)).idle();
    }

    private void addAddr(String name) {
        app.click("btAddShelfAddr").type("edAddShelNoDialog", name).click("btSure");
    }

    private void addNo(String no) {
        app.type("EdShelfNo", no).click("tvAdd");
    }

    /** The rows of a list as shown, each row's texts joined by a space. */
    private List<String> rows(String list) {
        AdapterView<?> lv = (AdapterView<?>) app.find(list);
        List<String> out = new ArrayList<>();
        // Only laid-out children are read. The assertion against getCount makes sure no item is
        // off screen.
        for (int i = 0; i < lv.getChildCount(); i++) out.add(texts(lv.getChildAt(i)).trim());
        assertEquals(lv.getCount(), out.size());
        return out;
    }

    private static String texts(View v) {
        // Each text gets a leading space to keep neighbours apart. The collapse below and the trim
        // in rows turn a row into, for example, "A区 01".
        if (v instanceof TextView) return " " + ((TextView) v).getText();
        StringBuilder sb = new StringBuilder();
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(texts(((ViewGroup) v).getChildAt(i)));
        return sb.toString().replaceAll(" +", " ");
    }
}
