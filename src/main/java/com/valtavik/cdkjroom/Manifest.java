/*
 * Holds the app's one custom permission name as a string constant.
 */
package com.valtavik.cdkjroom;

public final class Manifest {

    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.valtavik.cdkjroom.permission.JPUSH_MESSAGE";
    }
}
