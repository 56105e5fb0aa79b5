/*
 * Minimal response status where code starts at -100, so isSuccess stays false until code is set to
 * exactly 0.
 */
package com.valtavik.cdkjroom.bean;

public class HttpResult {

    public int code=-100;
    public String message;

    public boolean isSuccess(){
        return code==0;
    }
}
