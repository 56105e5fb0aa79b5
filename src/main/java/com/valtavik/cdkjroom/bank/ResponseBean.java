package com.valtavik.cdkjroom.bank;

/**
 * 通用返回 {code, message, data}，与 bean.ResponseBean 相同；GsonUtils 使用此包名。
 */
public class ResponseBean<T> extends com.valtavik.cdkjroom.bean.ResponseBean<T> {
}
