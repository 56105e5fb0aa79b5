/*
 * Callback that receives a finished operation's result as an untyped Object.
 */
package com.valtavik.cdkjroom.utils;

public interface OnhttpOverCallBack {
    /*
    执行结果
     */
    public void onResult(Object result);

}
