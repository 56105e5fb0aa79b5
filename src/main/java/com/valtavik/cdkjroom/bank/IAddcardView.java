/*
 * Callbacks the card-binding screen implements: loading indicator on and off, toast text, and a
 * signal that binding finished.
 */
package com.valtavik.cdkjroom.bank;

/**
 * 绑定银行卡页面的视图接口。
 */
public interface IAddcardView {
    void showLoadView();

    void hideLoadView();

    void showToast(String message);

    void bindComplete();
}
