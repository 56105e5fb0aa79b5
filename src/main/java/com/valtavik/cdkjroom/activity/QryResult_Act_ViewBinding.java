/*
 * Binds the eight @BindView fields of QryResult_Act to views found by id under a source view, and
 * clears them again on unbind. ButterKnife.bind(this) in the activity reaches this class.
 */
package com.valtavik.cdkjroom.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valtavik.cdkjroom.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class QryResult_Act_ViewBinding implements Unbinder {
  /**
   * Non-null while bound; unbind sets it to null to mark the bindings as cleared.
   */
  private QryResult_Act target;

  @UiThread
  public QryResult_Act_ViewBinding(QryResult_Act target) {
    // With no source view given, the activity window's decor view is searched.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public QryResult_Act_ViewBinding(QryResult_Act target, View source) {
    this.target = target;

    // Each lookup must find a view of the stated type, and the field name text is used in the
    // error when it does not.
    target.titleText = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'titleText'", TextView.class);
    target.titleBack = Utils.findRequiredViewAsType(source, R.id.title_back, "field 'titleBack'", ImageView.class);
    target.titleRight = Utils.findRequiredViewAsType(source, R.id.title_right, "field 'titleRight'", TextView.class);
    target.lvOrder = Utils.findRequiredViewAsType(source, R.id.lvOrder, "field 'lvOrder'", ListView.class);
    target.smOrder = Utils.findRequiredViewAsType(source, R.id.smOrder, "field 'smOrder'", SmartRefreshLayout.class);
    target.tvDay = Utils.findRequiredViewAsType(source, R.id.tvDay, "field 'tvDay'", TextView.class);
    target.tvTotal = Utils.findRequiredViewAsType(source, R.id.tvTotal, "field 'tvTotal'", TextView.class);
    target.tvTotalPage = Utils.findRequiredViewAsType(source, R.id.tvTotalPage, "field 'tvTotalPage'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    QryResult_Act target = this.target;
    // A second unbind finds target already null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field drops the activity's references to its views after unbinding.
    target.titleText = null;
    target.titleBack = null;
    target.titleRight = null;
    target.lvOrder = null;
    target.smOrder = null;
    target.tvDay = null;
    target.tvTotal = null;
    target.tvTotalPage = null;
  }
}
