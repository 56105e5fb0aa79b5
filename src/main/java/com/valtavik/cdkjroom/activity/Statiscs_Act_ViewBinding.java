/*
 * Butter Knife view binding for Statiscs_Act. The constructor looks up the title back button,
 * title text, ViewPager and MagicIndicator in the source view, which is the window's decor view by
 * default, and stores them in the activity's fields. findRequiredViewAsType throws when a view is
 * missing or has the wrong type. unbind nulls those fields and may run once; a second call throws
 * IllegalStateException.
 */
package com.valtavik.cdkjroom.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valtavik.cdkjroom.R;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class Statiscs_Act_ViewBinding implements Unbinder {
  private Statiscs_Act target;

  @UiThread
  public Statiscs_Act_ViewBinding(Statiscs_Act target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public Statiscs_Act_ViewBinding(Statiscs_Act target, View source) {
    this.target = target;

    target.titleBack = Utils.findRequiredViewAsType(source, R.id.title_back, "field 'titleBack'", ImageView.class);
    target.titleText = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'titleText'", TextView.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
    target.magicIndicator = Utils.findRequiredViewAsType(source, R.id.magicIndicator, "field 'magicIndicator'", MagicIndicator.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    Statiscs_Act target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.titleBack = null;
    target.titleText = null;
    target.viewPager = null;
    target.magicIndicator = null;
  }
}
