/*
 * Finds each bound view of AddTemplate_Act by id inside a source view, assigns it to the matching
 * field, and later clears those fields in unbind. The one-argument constructor uses the activity
 * window's decor view as the source. findRequiredViewAsType fails with the quoted field name if an
 * id is missing or has the wrong type. unbind can succeed only once.
 */
package com.valtavik.cdkjroom.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valtavik.cdkjroom.R;

public class AddTemplate_Act_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; its null state marks the bindings as already cleared.
   */
  private AddTemplate_Act target;

  @UiThread
  public AddTemplate_Act_ViewBinding(AddTemplate_Act target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddTemplate_Act_ViewBinding(AddTemplate_Act target, View source) {
    this.target = target;

    target.titleText = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'titleText'", TextView.class);
    target.titleBack = Utils.findRequiredViewAsType(source, R.id.title_back, "field 'titleBack'", ImageView.class);
    target.titleRight = Utils.findRequiredViewAsType(source, R.id.title_right, "field 'titleRight'", TextView.class);
    target.edTempleName = Utils.findRequiredViewAsType(source, R.id.edTempleName, "field 'edTempleName'", EditText.class);
    target.edServiceTel = Utils.findRequiredViewAsType(source, R.id.edServiceTel, "field 'edServiceTel'", EditText.class);
    target.edGetAddr = Utils.findRequiredViewAsType(source, R.id.edGetAddr, "field 'edGetAddr'", EditText.class);
    target.ivShelf = Utils.findRequiredViewAsType(source, R.id.iv_shelf, "field 'ivShelf'", ImageView.class);
    target.edSign = Utils.findRequiredViewAsType(source, R.id.edSign, "field 'edSign'", EditText.class);
    target.btCreatTemplate = Utils.findRequiredViewAsType(source, R.id.btCreatTemplate, "field 'btCreatTemplate'", Button.class);
    target.btUpdata = Utils.findRequiredViewAsType(source, R.id.btUpdata, "field 'btUpdata'", Button.class);
    target.btDeleted = Utils.findRequiredViewAsType(source, R.id.btDeleted, "field 'btDeleted'", Button.class);
    target.layUpdata = Utils.findRequiredViewAsType(source, R.id.layUpdata, "field 'layUpdata'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddTemplate_Act target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are reset, so a repeated unbind hits the check above and throws
    // instead of running again.
    this.target = null;

    target.titleText = null;
    target.titleBack = null;
    target.titleRight = null;
    target.edTempleName = null;
    target.edServiceTel = null;
    target.edGetAddr = null;
    target.ivShelf = null;
    target.edSign = null;
    target.btCreatTemplate = null;
    target.btUpdata = null;
    target.btDeleted = null;
    target.layUpdata = null;
  }
}
