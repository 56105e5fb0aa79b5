/*
 * Connects the query fragment's view fields to the views in its inflated layout. The constructor
 * looks up each id in source and assigns it with a checked cast, and unbind sets every field back
 * to null. findRequiredViewAsType throws when an id is absent or the view has another type, so the
 * layout and this field list must change together. unbind may run only once: a second call throws
 * because target is already null.
 */
package com.valtavik.cdkjroom.fragrament;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valtavik.cdkjroom.R;

/**
 * Binding between CommonQry_Frag's annotated fields and its layout views. Every id listed must
 * exist in the inflated layout.
 */
public class CommonQry_Frag_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; null marks the binding as released.
   */
  private CommonQry_Frag target;

  @UiThread
  public CommonQry_Frag_ViewBinding(CommonQry_Frag target, View source) {
    this.target = target;

    // The quoted text names the field in the exception message if the lookup fails.
    target.tvComStart = Utils.findRequiredViewAsType(source, R.id.tvComStart, "field 'tvComStart'", TextView.class);
    target.tvComEnd = Utils.findRequiredViewAsType(source, R.id.tvComEnd, "field 'tvComEnd'", TextView.class);
    target.ivComStart = Utils.findRequiredViewAsType(source, R.id.ivComStart, "field 'ivComStart'", ImageView.class);
    target.ivComEnd = Utils.findRequiredViewAsType(source, R.id.ivComEnd, "field 'ivComEnd'", ImageView.class);
    target.ibClearStart = Utils.findRequiredViewAsType(source, R.id.ibClearStart, "field 'ibClearStart'", ImageButton.class);
    target.ibClearEnd = Utils.findRequiredViewAsType(source, R.id.ibClearEnd, "field 'ibClearEnd'", ImageButton.class);
    // Four logistics-state boxes, three SMS-state boxes and two bill-type boxes follow; each id
    // pairs with the field of the same name.
    target.cbTspState1 = Utils.findRequiredViewAsType(source, R.id.cbTspState1, "field 'cbTspState1'", CheckBox.class);
    target.cbTspState2 = Utils.findRequiredViewAsType(source, R.id.cbTspState2, "field 'cbTspState2'", CheckBox.class);
    target.cbTspState3 = Utils.findRequiredViewAsType(source, R.id.cbTspState3, "field 'cbTspState3'", CheckBox.class);
    target.cbTspState4 = Utils.findRequiredViewAsType(source, R.id.cbTspState4, "field 'cbTspState4'", CheckBox.class);
    target.cbSmsState1 = Utils.findRequiredViewAsType(source, R.id.cbSmsState1, "field 'cbSmsState1'", CheckBox.class);
    target.cbSmsState2 = Utils.findRequiredViewAsType(source, R.id.cbSmsState2, "field 'cbSmsState2'", CheckBox.class);
    target.cbSmsState3 = Utils.findRequiredViewAsType(source, R.id.cbSmsState3, "field 'cbSmsState3'", CheckBox.class);
    target.cbBillType1 = Utils.findRequiredViewAsType(source, R.id.cbBillType1, "field 'cbBillType1'", CheckBox.class);
    target.cbBillType2 = Utils.findRequiredViewAsType(source, R.id.cbBillType2, "field 'cbBillType2'", CheckBox.class);
    target.btComQry = Utils.findRequiredViewAsType(source, R.id.btComQry, "field 'btComQry'", Button.class);
  }

  /**
   * A subclass that overrides unbind must call this one, or these fields are never cleared.
   */
  @Override
  @CallSuper
  public void unbind() {
    CommonQry_Frag target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Clear target before the fields so a repeated call fails at the check above instead of
    // running again.
    this.target = null;

    // Dropping the view references stops the fragment from holding onto its old view tree.
    target.tvComStart = null;
    target.tvComEnd = null;
    target.ivComStart = null;
    target.ivComEnd = null;
    target.ibClearStart = null;
    target.ibClearEnd = null;
    target.cbTspState1 = null;
    target.cbTspState2 = null;
    target.cbTspState3 = null;
    target.cbTspState4 = null;
    target.cbSmsState1 = null;
    target.cbSmsState2 = null;
    target.cbSmsState3 = null;
    target.cbBillType1 = null;
    target.cbBillType2 = null;
    target.btComQry = null;
  }
}
