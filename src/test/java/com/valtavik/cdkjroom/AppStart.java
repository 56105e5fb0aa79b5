package com.valtavik.cdkjroom;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.time.LocalDate;

/**
 * The start: launches the app under Robolectric against the backend replacement and reads a user's
 * actions from standard input, one a line, printing the screen in front after each. See README.
 */
public class AppStart {
    public static void main(String[] args) {
        org.junit.runner.Result r = new JUnitCore().run(Session.class);
        r.getFailures().forEach(f -> f.getException().printStackTrace());
        System.exit(r.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Session {
        @Test
        public void run() throws Exception {
            AppDriver app = new AppDriver();
            System.out.println("backend replacement on port " + app.server.port());
            app.launch().idle();
            System.out.print(app.describe());
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
            for (String line; (line = in.readLine()) != null; ) {
                String[] w = line.trim().split("\\s+", 3);
                try {
                    switch (w[0]) {
                        case "click": app.click(line.trim().substring(6).trim()); break;
                        case "type": app.type(w[1], w.length > 2 ? w[2] : ""); break;
                        case "row": if (w.length > 2) app.row(w[1], Integer.parseInt(w[2])); else app.row(null, Integer.parseInt(w[1])); break;
                        case "inrow": String[] r = line.trim().split("\\s+", 4); app.clickInRow(r[1], Integer.parseInt(r[2]), r[3]); break;
                        case "longinrow": String[] l = line.trim().split("\\s+", 4); app.longClickInRow(l[1], Integer.parseInt(l[2]), l[3]); break;
                        case "popup": app.popupRow(Integer.parseInt(w[1])); break;
                        case "suggest": app.suggest(w[1], w.length > 2 ? w[2] : ""); break;
                        case "date": app.pickDate(LocalDate.parse(w[1])); break;
                        case "choose": app.choose(w[1], Integer.parseInt(w[2])); break;
                        case "swipe": app.swipe(w[1], Integer.parseInt(w[2])); break;
                        case "back": app.back(); break;
                        case "wait": app.idleFor(w.length > 1 ? Long.parseLong(w[1]) : 2000); break;
                        case "camera": app.camera(w[1]); break;
                        case "screenshot": app.screenshot(w[1]); System.out.println("saved " + w[1]); break;
                        case "quit": app.close(); return;
                        case "": continue;
                        default: System.out.println("actions: click <id|text> | type <id> <text> | row [<list id>] <n> | inrow <list id> <n> <id|text> | longinrow <list id> <n> <id> | popup <n> | suggest <id> <text> | date <yyyy-mm-dd> | choose <spinner id> <n> | swipe <id> <dy> | back | wait [ms] | camera <image file> | screenshot <file.png> | quit");
                    }
                } catch (RuntimeException e) {
                    System.out.println("! " + e.getMessage());
                }
                System.out.print(app.describe());
            }
            app.close();
        }
    }
}
