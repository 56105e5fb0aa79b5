// Stand-in for AdvancedLuban's me.shaohui.advancedluban.Luban: the app discards the (cold, never subscribed)
// compression, so this builder accepts the settings and does nothing; the file is not touched.
package me.shaohui.advancedluban;

import android.content.Context;

import java.io.File;

public class Luban {
    private Luban() { }

    public static Luban compress(Context context, File file) { return new Luban(); }
    public Luban setMaxSize(int kb) { return this; }
    public Luban setMaxHeight(int px) { return this; }
    public Luban setMaxWidth(int px) { return this; }
    public Luban putGear(int gear) { return this; }
    /** Nothing runs until subscribed, and nobody subscribes. */
    public Object asObservable() { return null; }
}
