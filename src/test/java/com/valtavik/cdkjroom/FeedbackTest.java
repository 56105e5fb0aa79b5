package com.valtavik.cdkjroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.valtavik.cdkjroom.activity.FeedBack_Act;
import com.valtavik.cdkjroom.activity.feedback.FeedBackFra;
import com.valtavik.cdkjroom.manger.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class FeedbackTest extends AppTestBase {

    @Test
    public void feedbackFromThePersonalCentreEntryIsListedWithoutAReply() {
        openFeedback(USER).type("edFeedBack", "希望增加夜间取件提醒").click("btFeedBackSubmit");
        assertEquals("提交成功", app.latestToast());
        assertEquals(2, list().getCount());
        assertEquals("希望增加夜间取件提醒", rowText(0, R.id.tvContent));
        assertEquals(View.GONE, row(0).findViewById(R.id.layReply).getVisibility());
    }

    @Test
    public void seededReplyIsShownAndIsAnUnreadMessageInTheMessageCentre() throws Exception {
        openFeedback(USER).click("tvTabMyFeedBack");
        assertEquals(1, list().getCount());
        assertEquals("感谢建议，短信模板中已可填写货架号。", rowText(0, R.id.tvfeedbackReply));
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.layReply).getVisibility());
        JSONObject msg = messages(USER).getJSONObject(0);
        assertEquals("反馈回复提醒", msg.getString("pushTitle"));
        assertEquals(1, msg.getInt("flag"));
        backend("/cdroom/push/updateFlag", "userNo=" + USER + "&channelId=CDROOM_ANDROID&pushId=" + msg.getString("id"));
        assertEquals(0, messages(USER).getJSONObject(0).getInt("flag"));
    }

    @Test
    public void feedbackFromTheServiceFeeLinkIsListedToo() {
        login(USER, PASSWORD);
        app.start(new Intent(app.activity(), FeedBack_Act.class)).idle();
        app.type("edFeedBack", "服务费能否按件数阶梯设置").click("btFeedBackSubmit");
        assertEquals("提交成功", app.latestToast());
        assertTrue(app.activity() instanceof MainActivity);
        app.start(new Intent(app.activity(), FeedBackFra.class)).idle().click("tvTabMyFeedBack");
        assertEquals("服务费能否按件数阶梯设置", rowText(0, R.id.tvContent));
    }

    @Test
    public void emptyFeedbackIsRefusedAndContinueGoesBackToTheForm() {
        openFeedback(USER).type("edFeedBack", "  ").click("btFeedBackSubmit");
        assertEquals("请输入反馈内容", app.latestToast());
        app.click("tvTabMyFeedBack");
        assertEquals(1, list().getCount());
        row(0).findViewById(R.id.tvContine).performClick();
        app.idle();
        assertEquals(View.VISIBLE, app.find("edFeedBack").getVisibility());
    }

    @Test
    public void anotherStationSeesNeitherTheFeedbackNorItsMessage() throws Exception {
        openFeedback("13900000000").click("tvTabMyFeedBack");
        assertEquals(0, list().getCount());
        assertEquals(View.VISIBLE, app.find("view_empty").getVisibility());
        assertEquals(0, messages("13900000000").length());
    }

    private AppDriver openFeedback(String user) {
        login(user, PASSWORD);
        return app.start(new Intent(app.activity(), FeedBackFra.class)).idle();
    }

    private ListView list() {
        return (ListView) app.find("lvMyFeedBack");
    }

    private View row(int n) {
        return list().getChildAt(n - list().getFirstVisiblePosition());
    }

    private String rowText(int n, int id) {
        return ((TextView) row(n).findViewById(id)).getText().toString();
    }

    private JSONArray messages(String user) throws Exception {
        return backend("/cdroom/push/qryPush", "userNo=" + user + "&pageNo=1&channelId=CDROOM_ANDROID&pageSize=10")
                .getJSONObject("data").getJSONArray("list");
    }

    /** Posts a form to the backend replacement, as the message centre (not in the build yet) would. */
    private JSONObject backend(String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + app.server.port() + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            JSONObject ans = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            assertEquals("0", ans.getString("code"));
            return ans;
        }
    }
}
