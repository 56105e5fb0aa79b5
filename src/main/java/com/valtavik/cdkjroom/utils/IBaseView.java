/*
 * Three callbacks a view implements to show or hide loading and to finish.
 */
package com.valtavik.cdkjroom.utils;

public interface IBaseView {
    void showLoadView();

    void hideLoadView();

    void complete();
}
