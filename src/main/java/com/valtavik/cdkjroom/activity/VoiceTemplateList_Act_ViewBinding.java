/*
 * Binds five view fields of VoiceTemplateList_Act to views found by id under a root view, and
 * clears them again on unbind. The one-argument constructor uses the activity window's decor view
 * as that root. unbind can succeed only once, because it nulls target first and a second call then
 * throws IllegalStateException.
 */
package com.valtavik.cdkjroom.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valtavik.cdkjroom.R;

public class VoiceTemplateList_Act_ViewBinding implements Unbinder {
    private VoiceTemplateList_Act target;

    @UiThread
    public VoiceTemplateList_Act_ViewBinding(VoiceTemplateList_Act target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public VoiceTemplateList_Act_ViewBinding(VoiceTemplateList_Act target, View source) {
        this.target = target;

        // Each lookup fails at bind time if the id is missing under source or the view is not of
        // the given class, rather than leaving a null field.
        target.titleText = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'titleText'", TextView.class);
        target.titleBack = Utils.findRequiredViewAsType(source, R.id.title_back, "field 'titleBack'", ImageView.class);
        target.titleRight = Utils.findRequiredViewAsType(source, R.id.title_right, "field 'titleRight'", TextView.class);
        target.lvTemplate = Utils.findRequiredViewAsType(source, R.id.lvVoiceTemplate, "field 'lvTemplate'", ListView.class);
        target.btAddTemplate = Utils.findRequiredViewAsType(source, R.id.btAddVoiceTemplate, "field 'btAddTemplate'", Button.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        VoiceTemplateList_Act target = this.target;
        // Checked before any field is touched, so a repeated unbind stops here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared first, so this binding no longer holds the activity.
        this.target = null;

        target.titleText = null;
        target.titleBack = null;
        target.titleRight = null;
        target.lvTemplate = null;
        target.btAddTemplate = null;
    }
}
