package com.valtavik.cdkjroom.bean;

/**
 * 登录、个人中心、失败通知等页面的基类。
 */
public class BaseNewAct extends BaseAct {
}
