// Stand-in for JPush's cn.jpush.android.api.JPushInterface: there is no push service here, so nothing registers.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
    public static void setDebugMode(boolean debug) { }
    public static void init(Context context) { }
    /** Empty, as before any registration. */
    public static String getRegistrationID(Context context) { return ""; }
}
