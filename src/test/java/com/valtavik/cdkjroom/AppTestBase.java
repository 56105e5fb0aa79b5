package com.valtavik.cdkjroom;

import android.widget.ImageView;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Each test starts its own backend replacement and drives the app through AppDriver. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTestBase {
    protected static final String USER = "13800000000", PASSWORD = "123456";
    protected AppDriver app;
    private final ByteArrayOutputStream log = new ByteArrayOutputStream();
    private PrintStream out;

    @Before
    public void startApp() {
        out = System.out;
        System.setOut(new PrintStream(new TeeStream(out, log), true));
        app = new AppDriver();
        com.valtavik.cdkjroom.activity.RegisterActivity.RegisteruseNo = "";
        com.valtavik.cdkjroom.activity.RegisterActivity.RegisterPassword = "";
    }

    @After
    public void stopApp() {
        app.close();
        System.setOut(out);
    }

    /** Launches the app, passes the guide pages and logs in with the given account. */
    protected AppDriver login(String user, String password) {
        app.launch().idleFor(2500);
        while (app.activity() instanceof com.valtavik.cdkjroom.view.NavigationActivity) app.click("btGuideNext");
        return app.type("edusername", user).type("edpassword", password).click("Bt_Login");
    }

    /** Takes the network away (the app's requests fail to connect) or gives it back. */
    protected void network(boolean up) {
        System.setProperty("cdroom.backend", "http://127.0.0.1:" + (up ? app.server.port() : 1));
    }

    /** Whether row n of the message centre's list shows the unread icon. */
    protected boolean unread(int n) {
        ListView lv = (ListView) app.find("listviewNoti");
        ImageView iv = (ImageView) lv.getChildAt(n - lv.getFirstVisiblePosition()).findViewById(R.id.imMessage);
        return iv.getDrawable().getConstantState() == iv.getResources().getDrawable(R.mipmap.new_mews_icon).getConstantState();
    }

    /** The last SMS code the backend replacement printed in its log for this phone number. */
    protected String smsCode(String phone) {
        Matcher m = Pattern.compile(Pattern.quote(phone) + ".*?code (\\d{6})").matcher(log.toString());
        String code = null;
        while (m.find()) code = m.group(1);
        return code;
    }

    private static final class TeeStream extends java.io.OutputStream {
        private final java.io.OutputStream a, b;

        TeeStream(java.io.OutputStream a, java.io.OutputStream b) {
            this.a = a;
            this.b = b;
        }

        @Override
        public synchronized void write(int c) throws java.io.IOException {
            a.write(c);
            b.write(c);
        }

        @Override
        public synchronized void write(byte[] buf, int off, int len) throws java.io.IOException {
            a.write(buf, off, len);
            b.write(buf, off, len);
        }
    }
}
