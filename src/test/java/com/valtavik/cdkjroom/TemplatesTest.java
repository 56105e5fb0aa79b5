/*
 * Drives the SMS and voice template screens end to end through the inherited app driver. Each test
 * logs in, opens a template list, and then adds, edits, sets defaults, plays or deletes. It checks
 * toasts, row text and the TempleteBean items behind each row. The voice tests first call record()
 * on the add screen, because saving without audio is refused. timers() counts live java.util.Timer
 * threads, so playback timers are measured against a baseline taken before playback starts.
 */
package com.valtavik.cdkjroom;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ListView;

import com.valtavik.cdkjroom.activity.AddTemplate_Act;
import com.valtavik.cdkjroom.activity.AddVoiceTemplate_Act;
import com.valtavik.cdkjroom.activity.SmsTemplateList_Act;
import com.valtavik.cdkjroom.activity.VoiceTemplateList_Act;
import com.valtavik.cdkjroom.bean.TempleteBean;
import com.valtavik.cdkjroom.utils.U;
import com.valtavik.cdkjroom.voicelib.utils.SoundFile;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class TemplatesTest extends AppTestBase {

    private void open(Class<?> screen) {
        app.start(new Intent(app.activity(), screen)).idle();
    }

    /**
     * ListView.getCount is the adapter's item count, so rows scrolled out of view are counted too.
     */
    private int rows(String list) {
        return ((ListView) app.find(list)).getCount();
    }

    /**
     * Gives access to bean fields that the row text does not show, such as showBill and voiceUrl.
     */
    private TempleteBean item(String list, int n) {
        return (TempleteBean) ((ListView) app.find(list)).getAdapter().getItem(n);
    }

    /** Live java.util.Timer threads. */
    private static long timers() {
        // "Timer-" is the default name java.util.Timer gives its thread. The count covers every
        // thread in the JVM, so callers compare it with a baseline rather than with zero.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.isAlive() && t.getName().startsWith("Timer-")).count();
    }

    /** Waits up to 5 s of real time for n live timers: a cancelled timer's thread ends on its own. */
    private static long timers(long n) throws InterruptedException {
        // 500 rounds of 10 ms make the 5 s bound. The last count is returned even if n was never
        // reached, so a failing assertEquals shows the real number.
        for (int i = 0; i < 500 && timers() != n; i++) Thread.sleep(10);
        return timers();
    }

    /** Records about 1.5 s of app time on the new voice template screen and waits for its waveform. */
    private void record() {
        app.click("tvStartVoice").until(() -> false, 1500);   // records for about 1.5 s of app time
        // The button text changes while recording, which proves the first click started a
        // recording before the second click stops it.
        assertEquals("停止录音", app.text("tvStartVoice"));
        app.click("tvStartVoice");
        View wave = app.activity().findViewById(R.id.waveview);
        // Asserting right after the wait makes a missing waveform fail here, not in a later step
        // that needs the file.
        app.until(() -> wave.getVisibility() == View.VISIBLE, 3000);
        assertEquals(View.VISIBLE, wave.getVisibility());
    }

    private void addSms(String name) {
        app.type("edTempleName", name).type("edServiceTel", "0571-88001234").type("edGetAddr", "翠苑一区12幢101")
                .type("edSign", "翠苑传达室").click("btCreatTemplate");
        assertEquals("添加成功", app.latestToast());
    }

    @Test
    public void addEditAndDeleteAnSmsTemplate() {
        login(USER, PASSWORD);
        open(SmsTemplateList_Act.class);
        app.click("btAddTemplate");
        assertTrue(app.activity() instanceof AddTemplate_Act);
        // The name is left empty to get the empty-name toast. The iv_shelf click made here is what
        // sets showBill to 1 below.
        app.type("edServiceTel", "0571-88001234").type("edGetAddr", "翠苑一区12幢101").type("edSign", "翠苑传达室")
                .click("iv_shelf").click("btCreatTemplate");
        assertEquals("短信模板名称不能为空", app.latestToast());
        app.type("edTempleName", "到件通知").click("btCreatTemplate");
        assertEquals("添加成功", app.latestToast());
        // The form is cleared after a successful add and the screen stays open, which lets addSms
        // be called several times in a row.
        assertEquals("", app.text("edTempleName"));
        app.back();
        assertEquals(1, rows("lvTemplate"));
        // The row text is the failure message. The pattern needs the name, the review status and
        // the address in that order.
        assertTrue(app.rows("lvTemplate").get(0), app.rows("lvTemplate").get(0).matches(".*到件通知.*待审核.*翠苑一区12幢101.*"));
        assertEquals(1, (int) item("lvTemplate", 0).showBill);

        // Tapping a row opens the same add screen in update mode, filled from that template.
        app.row("lvTemplate", 0);
        assertEquals("模板更新", app.text("title_text"));
        assertEquals("翠苑传达室", app.text("edSign"));
        // Clicking iv_shelf a second time turns showBill back from 1 to 0.
        app.type("edTempleName", "取件提醒").click("iv_shelf").click("btUpdata");
        assertEquals("更新成功", app.latestToast());
        assertTrue(app.activity() instanceof SmsTemplateList_Act);
        assertTrue(app.rows("lvTemplate").get(0).contains("取件提醒"));
        assertEquals(0, (int) item("lvTemplate", 0).showBill);

        // Delete is reached from the update form that the row tap opens, and afterwards the app
        // returns to the list.
        app.row("lvTemplate", 0).click("btDeleted");
        assertEquals("删除成功", app.latestToast());
        assertTrue(app.activity() instanceof SmsTemplateList_Act);
        assertEquals(0, rows("lvTemplate"));
    }

    @Test
    public void oneTemplateOfATypeIsTheDefault() {
        login(USER, PASSWORD);
        open(SmsTemplateList_Act.class);
        app.click("btAddTemplate");
        addSms("到件通知");
        addSms("取件提醒");
        app.back();
        // Setting row 1 and then row 0 as default shows that the mark moves, so only one template
        // holds it at a time.
        app.clickInRow("lvTemplate", 1, "laySetDefault").click("确定");
        assertEquals("设置默认成功", app.latestToast());
        assertTrue(app.rows("lvTemplate").get(1).contains("默认模板"));
        assertFalse(app.rows("lvTemplate").get(0).contains("默认模板"));
        app.clickInRow("lvTemplate", 0, "laySetDefault").click("确定");
        assertTrue(app.rows("lvTemplate").get(0).contains("默认模板"));
        assertFalse(app.rows("lvTemplate").get(1).contains("默认模板"));
    }

    @Test
    public void recordPlayAndSaveAVoiceTemplateThenDeleteIt() throws Exception {
        login(USER, PASSWORD);
        open(VoiceTemplateList_Act.class);
        app.click("btAddVoiceTemplate");
        assertTrue(app.activity() instanceof AddVoiceTemplate_Act);
        app.type("edTempleName", "语音到件通知").type("edServiceTel", "13800000000").type("edGetAddr", "翠苑一区12幢101");
        app.click("btCreatTemplate");
        assertEquals("语音文件不能为空", app.latestToast());
        record();
        // The recorder writes test.wav in the app data directory. Reading it back checks a 16000
        // Hz rate and more than 500 ms from about 1.5 s of recording.
        File wav = new File(U.DATA_DIRECTORY + "test.wav");
        SoundFile sound = SoundFile.create(wav.getPath(), null);
        assertEquals(16000, sound.getSampleRate());
        assertTrue(sound.getDurationMillis() > 500);

        app.click("tvPlayerVoice").until(() -> "播放完成".equals(app.latestToast()), 5000);
        assertEquals("播放完成", app.latestToast());
        app.click("btCreatTemplate");
        assertEquals("添加成功", app.latestToast());
        app.back();
        assertEquals(1, rows("lvVoiceTemplate"));
        assertTrue(app.rows("lvVoiceTemplate").get(0).matches(".*语音到件通知.*待审核.*"));
        // The server's copy at voiceUrl must match the local recording byte for byte.
        try (InputStream in = new URL(item("lvVoiceTemplate", 0).voiceUrl).openStream()) {
            assertArrayEquals(Files.readAllBytes(wav.toPath()), in.readAllBytes());
        }
        // played twice: the first player is released, one timer runs, and none once the list is left
        List<MediaPlayer> players = new ArrayList<>();
        // Every player reports a 3000 ms duration, so the first playback is still running at the
        // second click. The listener collects players in creation order.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        ShadowMediaPlayer.setCreateListener((p, shadow) -> players.add(p));
        long before = timers();
        app.clickInRow("lvVoiceTemplate", 0, "ivTempletVoice").clickInRow("lvVoiceTemplate", 0, "ivTempletVoice");
        // END is the state of a released player, so the second click released the first player
        // instead of leaving it running.
        assertEquals(ShadowMediaPlayer.State.END, Shadows.shadowOf(players.get(0)).getState());
        // Only one extra timer thread is live, so the first playback's timer has ended.
        assertEquals(before + 1, timers(before + 1));

        app.row("lvVoiceTemplate", 0).click("btDeleted");
        assertEquals("删除成功", app.latestToast());
        assertEquals(0, rows("lvVoiceTemplate"));
        app.back();
        // Leaving the list must end the playback timer. The wait allows time for the cancelled
        // thread to finish.
        assertEquals(before, timers(before));
    }

    @Test
    public void leavingWhileARecordingPlaysStopsIt() {
        login(USER, PASSWORD);
        open(VoiceTemplateList_Act.class);
        app.click("btAddVoiceTemplate");
        record();
        // Back is pressed right after playback starts. The completion toast must not appear within
        // 3 s, so playback stopped with the screen.
        app.click("tvPlayerVoice").back().until(() -> "播放完成".equals(app.latestToast()), 3000);
        assertTrue(app.activity() instanceof VoiceTemplateList_Act);
        assertFalse("播放完成".equals(app.latestToast()));
    }

    @Test
    public void templatesBelongToTheStationAndTheirType() {
        login(USER, PASSWORD).click("main_tab_me").click("LayTemplateManger").click("btAddTemplate");
        addSms("到件通知");
        // The new SMS template must not appear in the voice list.
        app.back().back().click("layVoice");
        assertEquals(0, rows("lvVoiceTemplate"));
        app.back().click("安全退出").click("退出登录");
        login("13800000001", PASSWORD).click("main_tab_me").click("LayTemplateManger"); // staff of the same station
        assertEquals(1, rows("lvTemplate"));
        app.back().click("安全退出").click("退出登录");
        login("13900000000", PASSWORD).click("main_tab_me").click("LayTemplateManger"); // another station
        assertEquals(0, rows("lvTemplate"));
    }
}
