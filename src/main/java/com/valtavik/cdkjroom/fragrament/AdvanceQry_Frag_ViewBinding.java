/*
 * Connects each @BindView field of AdvanceQry_Frag to the view with the same id in the inflated
 * layout and clears those fields again on unbind. The fragment gets this object as its Unbinder
 * from ButterKnife.bind in onCreateView and calls unbind from onDestroyView, so these two methods
 * bracket the lifetime of its view references.
 */
package com.valtavik.cdkjroom.fragrament;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valtavik.cdkjroom.R;

public class AdvanceQry_Frag_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which clears it first, so a null value marks the
   * bindings as already released.
   */
  private AdvanceQry_Frag target;

  @UiThread
  public AdvanceQry_Frag_ViewBinding(AdvanceQry_Frag target, View source) {
    this.target = target;

    // findRequiredViewAsType throws an exception naming the quoted field when the id is absent
    // from source or the view has another type, so a layout mismatch fails at bind time instead of
    // surfacing later as a null field.
    target.edArtNo = Utils.findRequiredViewAsType(source, R.id.edArtNo, "field 'edArtNo'", EditText.class);
    target.edTel = Utils.findRequiredViewAsType(source, R.id.edTel, "field 'edTel'", EditText.class);
    target.edBillNo = Utils.findRequiredViewAsType(source, R.id.edBillNo, "field 'edBillNo'", EditText.class);
    target.spSmsState = Utils.findRequiredViewAsType(source, R.id.spSmsState, "field 'spSmsState'", Spinner.class);
    target.spBillType = Utils.findRequiredViewAsType(source, R.id.spBillType, "field 'spBillType'", Spinner.class);
    target.spTspState = Utils.findRequiredViewAsType(source, R.id.spTspState, "field 'spTspState'", Spinner.class);
    target.tvComStart = Utils.findRequiredViewAsType(source, R.id.tvComStart, "field 'tvComStart'", TextView.class);
    target.ivComStart = Utils.findRequiredViewAsType(source, R.id.ivComStart, "field 'ivComStart'", ImageView.class);
    target.tvComEnd = Utils.findRequiredViewAsType(source, R.id.tvComEnd, "field 'tvComEnd'", TextView.class);
    target.ivComEnd = Utils.findRequiredViewAsType(source, R.id.ivComEnd, "field 'ivComEnd'", ImageView.class);
    target.tvExpressCompany = Utils.findRequiredViewAsType(source, R.id.tvExpressCompany, "field 'tvExpressCompany'", TextView.class);
    target.ibExpressCompany = Utils.findRequiredViewAsType(source, R.id.ibExpressCompany, "field 'ibExpressCompany'", ImageButton.class);
    target.btAdvanceQry = Utils.findRequiredViewAsType(source, R.id.btAdvanceQry, "field 'btAdvanceQry'", Button.class);
    target.ibClearArtNo = Utils.findRequiredViewAsType(source, R.id.ibClearArtNo, "field 'ibClearArtNo'", ImageButton.class);
    target.ibClearTel = Utils.findRequiredViewAsType(source, R.id.ibClearTel, "field 'ibClearTel'", ImageButton.class);
    target.ibClearBillNo = Utils.findRequiredViewAsType(source, R.id.ibClearBillNo, "field 'ibClearBillNo'", ImageButton.class);
    target.ibClearStart = Utils.findRequiredViewAsType(source, R.id.ibClearStart, "field 'ibClearStart'", ImageButton.class);
    target.ibClearEnd = Utils.findRequiredViewAsType(source, R.id.ibClearEnd, "field 'ibClearEnd'", ImageButton.class);
    target.ibClearExpress = Utils.findRequiredViewAsType(source, R.id.ibClearExpress, "field 'ibClearExpress'", ImageButton.class);
  }

  /**
   * Subclasses that override unbind must call this implementation.
   */
  @Override
  @CallSuper
  public void unbind() {
    AdvanceQry_Frag target = this.target;
    // A second unbind throws instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every field set in the constructor, so the fragment keeps no view references once its
    // view is destroyed.
    target.edArtNo = null;
    target.edTel = null;
    target.edBillNo = null;
    target.spSmsState = null;
    target.spBillType = null;
    target.spTspState = null;
    target.tvComStart = null;
    target.ivComStart = null;
    target.tvComEnd = null;
    target.ivComEnd = null;
    target.tvExpressCompany = null;
    target.ibExpressCompany = null;
    target.btAdvanceQry = null;
    target.ibClearArtNo = null;
    target.ibClearTel = null;
    target.ibClearBillNo = null;
    target.ibClearStart = null;
    target.ibClearEnd = null;
    target.ibClearExpress = null;
  }
}
