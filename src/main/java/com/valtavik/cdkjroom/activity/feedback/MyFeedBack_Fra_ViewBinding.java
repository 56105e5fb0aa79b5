/*
 * ButterKnife binding for MyFeedBack_Fra: the constructor looks up the list view and the empty
 * placeholder by id in the inflated layout and stores them in the fragment's fields. unbind nulls
 * those fields and its own target.
 */
package com.valtavik.cdkjroom.activity.feedback;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valtavik.cdkjroom.R;

public class MyFeedBack_Fra_ViewBinding implements Unbinder {
  private MyFeedBack_Fra target;

  @UiThread
  public MyFeedBack_Fra_ViewBinding(MyFeedBack_Fra target, View source) {
    this.target = target;

    // findRequiredView throws if the id is not in the source layout.
    target.lvMyFeedBack = Utils.findRequiredViewAsType(source, R.id.lvMyFeedBack, "field 'lvMyFeedBack'", ListView.class);
    target.view = Utils.findRequiredView(source, R.id.view_empty, "field 'view'");
  }

  @Override
  @CallSuper
  public void unbind() {
    MyFeedBack_Fra target = this.target;
    // Because target is nulled below, a second unbind call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lvMyFeedBack = null;
    target.view = null;
  }
}
