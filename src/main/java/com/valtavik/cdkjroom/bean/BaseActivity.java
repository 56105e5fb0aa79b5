/*
 * Base activity that keeps a single loading dialog for its lifetime. showLoadView builds it lazily
 * and later just re-shows it, hideLoadView dismisses it only while it is visible, and onDestroy
 * dismisses it before the activity goes away.
 */
package com.valtavik.cdkjroom.bean;

import android.app.Dialog;

import com.valtavik.cdkjroom.utils.IBaseView;
import com.valtavik.cdkjroom.utils.Utils;

/**
 * 带加载框的页面基类；默认用 LoadingDialog，子类可改为刷新控件。
 */
public class BaseActivity extends BaseAct implements IBaseView {
    private Dialog loadingDialog;

    @Override
    public void showLoadView() {
        if (loadingDialog == null) {
            // The first call builds the dialog through Utils.showLoading; every later call reuses
            // the stored one.
            loadingDialog = Utils.showLoading(this);
        } else if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    @Override
    public void hideLoadView() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Empty by default; subclasses override it when they need a completion hook.
     */
    @Override
    public void complete() {
    }

    @Override
    protected void onDestroy() {
        // Dismiss before super.onDestroy so the dialog does not outlive the activity's window.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
    }
}
