/*
 * Checks the feedback form and its list, the reply notices in the message list, and how the
 * message and feedback lists cope with failed, refused and late answers. openFeedback reaches the
 * form through the personal centre, while list, row and rowText read lvMyFeedBack on the current
 * screen. Routes on app.server are replaced to make requests fail once, be refused or answer late.
 */
package com.valtavik.cdkjroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.valtavik.cdkjroom.activity.FeedBack_Act;
import com.valtavik.cdkjroom.activity.feedback.FeedBackFra;
import com.valtavik.cdkjroom.manger.MainActivity;

import org.junit.Test;

public class FeedbackTest extends AppTestBase {

    @Test
    public void feedbackFromThePersonalCentreEntryIsListedWithoutAReply() {
        openFeedback().type("edFeedBack", "希望增加夜间取件提醒").click("btFeedBackSubmit");
        assertEquals("提交成功", app.latestToast());
        // The seeded data already holds one feedback, so after submitting there are two, the new
        // one first.
        assertEquals(2, list().getCount());
        assertEquals("希望增加夜间取件提醒", rowText(0, R.id.tvContent));
        assertEquals(View.GONE, row(0).findViewById(R.id.layReply).getVisibility());
    }

    @Test
    public void aSeededReplyIsAnUnreadMessageThatOpensTheFeedbackWithTheReplyAndIsThenRead() {
        login(USER, PASSWORD).click("main_message");
        // The seeded reply is the first message and starts unread; opening it leads to the
        // feedback list with the reply shown, and coming back it is read.
        assertEquals("反馈回复提醒 | 2026-12-11 09:30:00 | 您的反馈“取件短信能不能加上货架号？”已有回复：感谢建议，短信模板中已可填写货架号。",
                app.rows("listviewNoti").get(0));
        assertTrue(unread(0));
        app.row("listviewNoti", 0).click("tvTabMyFeedBack");
        assertEquals(1, list().getCount());
        assertEquals("感谢建议，短信模板中已可填写货架号。", rowText(0, R.id.tvfeedbackReply));
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.layReply).getVisibility());
        app.back();
        assertFalse(unread(0));
    }

    @Test
    public void feedbackFromTheServiceFeeLinkIsListedToo() {
        login(USER, PASSWORD);
        app.start(new Intent(app.activity(), FeedBack_Act.class)).idle();
        app.type("edFeedBack", "服务费能否按件数阶梯设置").click("btFeedBackSubmit");
        assertEquals("提交成功", app.latestToast());
        // Submitting from this screen closes it and returns to the main screen.
        assertTrue(app.activity() instanceof MainActivity);
        app.start(new Intent(app.activity(), FeedBackFra.class)).idle().click("tvTabMyFeedBack");
        assertEquals("服务费能否按件数阶梯设置", rowText(0, R.id.tvContent));
    }

    @Test
    public void emptyFeedbackIsRefusedAndContinueGoesBackToTheForm() {
        openFeedback().type("edFeedBack", "  ").click("btFeedBackSubmit");
        assertEquals("请输入反馈内容", app.latestToast());
        app.click("tvTabMyFeedBack");
        assertEquals(1, list().getCount());
        // The row's continue button is clicked on the view itself, then idle lets the form come
        // back.
        row(0).findViewById(R.id.tvContine).performClick();
        app.idle();
        assertEquals("  ", app.text("edFeedBack")); // the form again, the refused text kept
    }

    @Test
    public void aMessagePageThatFailedToLoadIsAskedForAgain() {
        // A one-element array serves as a flag the lambda can set, so page 2 fails only once.
        boolean[] failed = {false};
        app.server.route("/cdroom/push/qryPush", r -> {
            int page = Integer.parseInt(r.p("pageNo"));
            if (page == 2 && !failed[0]) {
                failed[0] = true;
                throw new IllegalStateException("connection lost"); // answered 500: the request fails
            }
            java.util.List<Object> rows = new java.util.ArrayList<>();
            for (int i = 0; i < 10; i++) rows.add(backend.BackendServer.obj("id", page + "-" + i, "pushTitle", "第" + page + "页" + i,
                    "pushContent", "", "source", "", "flag", 0, "createTime", "2026-12-11 09:30:00"));
            return backend.BackendServer.obj("total", 30, "list", rows);
        });
        login(USER, PASSWORD).click("main_message").swipe("listviewNoti", -3000);
        assertTrue(failed[0]);
        ListView lv = (ListView) app.find("listviewNoti");
        // After the failed request only page 1 is shown: 10 rows plus the footer.
        assertEquals(10 + 1, lv.getCount()); // and the footer
        app.swipe("listviewNoti", -3000); // the same page again, not the one after it
        // Position 10 is the first entry after page 1, and its title shows it came from page 2.
        assertEquals("第2页0", ((com.valtavik.cdkjroom.bean.MessageBean) lv.getItemAtPosition(10)).getPushTitle());
    }

    @Test
    public void leavingBeforeTheFeedbackListAnswersIsNoCrash() {
        login(USER, PASSWORD);
        // The answer is delayed 500 ms so the screen can be finished before it arrives; idle then
        // delivers it after the screen is gone.
        app.server.route("/cdroom/feedback/queryMyFeedBack", r -> { Thread.sleep(500); return java.util.Collections.emptyList(); });
        app.start(new Intent(app.activity(), FeedBackFra.class));
        app.activity().finish();
        app.idle();
        assertTrue(app.activity() instanceof MainActivity);
    }

    @Test
    public void aRefusedReloadOfTheFeedbackListIsNoCrash() {
        openFeedback().click("tvTabMyFeedBack");
        assertEquals(1, list().getCount());
        app.server.route("/cdroom/feedback/queryMyFeedBack", r -> { throw new backend.BackendServer.Fail("服务繁忙"); });
        // Submitting reloads the list, which the server now refuses, so the list must end up
        // empty.
        app.click("tvTabFeedBack").type("edFeedBack", "希望增加夜间取件提醒").click("btFeedBackSubmit");
        assertEquals("服务繁忙", app.latestToast());
        assertEquals(0, app.rows("lvMyFeedBack").size());
    }

    /** Logs in and opens 意见反馈 from the personal centre (我的). */
    private AppDriver openFeedback() {
        return login(USER, PASSWORD).click("main_tab_me").click("layFeedback");
    }

    private ListView list() {
        return (ListView) app.find("lvMyFeedBack");
    }

    private View row(int n) {
        // Converts an adapter position to a child index, so only rows currently on screen can be
        // read.
        return list().getChildAt(n - list().getFirstVisiblePosition());
    }

    private String rowText(int n, int id) {
        return ((TextView) row(n).findViewById(id)).getText().toString();
    }
}
