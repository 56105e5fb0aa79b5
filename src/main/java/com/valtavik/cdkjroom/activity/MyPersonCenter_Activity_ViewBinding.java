/*
 * Binds three views from the person-center activity's layout to that activity's fields, and
 * releases them again. The one-argument constructor searches under the window's decor view, the
 * two-argument one under any given root view, and unbind sets the fields to null so the activity
 * stops holding the views.
 */
package com.valtavik.cdkjroom.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valtavik.cdkjroom.R;

public class MyPersonCenter_Activity_ViewBinding implements Unbinder {
  private MyPersonCenter_Activity target;

  @UiThread
  public MyPersonCenter_Activity_ViewBinding(MyPersonCenter_Activity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyPersonCenter_Activity_ViewBinding(MyPersonCenter_Activity target, View source) {
    this.target = target;

    target.LayTemplateManger = Utils.findRequiredViewAsType(source, R.id.LayTemplateManger, "field 'LayTemplateManger'", LinearLayout.class);
    target.layVoice = Utils.findRequiredViewAsType(source, R.id.layVoice, "field 'layVoice'", LinearLayout.class);
    target.tvSign = Utils.findRequiredViewAsType(source, R.id.tvSign, "field 'tvSign'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyPersonCenter_Activity target = this.target;
    // The first unbind sets target to null, so a second call ends here; each binding can be
    // released only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.LayTemplateManger = null;
    target.layVoice = null;
    target.tvSign = null;
  }
}
