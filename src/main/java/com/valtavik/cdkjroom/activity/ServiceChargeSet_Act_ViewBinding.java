/*
 * Binds the activity's annotated view fields. The constructor finds each required view by id in
 * the given root and assigns it to the activity, and unbind clears those fields so they no longer
 * hold on to views.
 */
package com.valtavik.cdkjroom.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valtavik.cdkjroom.R;
import com.valtavik.cdkjroom.view.MoneyEditText;

public class ServiceChargeSet_Act_ViewBinding implements Unbinder {
  private ServiceChargeSet_Act target;

  @UiThread
  public ServiceChargeSet_Act_ViewBinding(ServiceChargeSet_Act target) {
    // With no root given, the activity window's decor view is searched.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ServiceChargeSet_Act_ViewBinding(ServiceChargeSet_Act target, View source) {
    this.target = target;

    // findRequiredViewAsType looks the view up by id and casts it to the given class; the text
    // names the field in case of an error.
    target.titleText = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'titleText'", TextView.class);
    target.titleBack = Utils.findRequiredViewAsType(source, R.id.title_back, "field 'titleBack'", ImageView.class);
    target.edService = Utils.findRequiredViewAsType(source, R.id.edService, "field 'edService'", MoneyEditText.class);
    target.tvFeedBack = Utils.findRequiredViewAsType(source, R.id.tvFeedBack, "field 'tvFeedBack'", TextView.class);
    target.btServiceSubmit = Utils.findRequiredViewAsType(source, R.id.btServiceSubmit, "field 'btServiceSubmit'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ServiceChargeSet_Act target = this.target;
    // A second unbind throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleText = null;
    target.titleBack = null;
    target.edService = null;
    target.tvFeedBack = null;
    target.btServiceSubmit = null;
  }
}
