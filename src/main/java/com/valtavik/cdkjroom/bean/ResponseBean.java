/*
 * Generic code, message and data envelope filled through setters. toString returns it as JSON,
 * making a new Gson on each call; Gson leaves out a null message or data by default.
 */
package com.valtavik.cdkjroom.bean;

import com.google.gson.Gson;

/**
 * 通用返回 {code, message, data}；toString 输出 JSON，供 GsonNewUtils 再解析。
 */
public class ResponseBean<T> {
    private int code;
    private String message;
    private T data;

    public void setCode(int code) { this.code = code; }

    public void setMessage(String message) { this.message = message; }

    public void setData(T data) { this.data = data; }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
