/*
 * ButterKnife binding for the voice template screen: the constructor finds each bound id in a
 * source view and assigns it, with its type checked, to the matching activity field. The
 * one-argument form searches the window's decor view, so it must run after setContentView. unbind
 * works once, nulling every field it set and dropping its reference to the activity.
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
import com.valtavik.cdkjroom.voicelib.view.WaveSurfaceView;
import com.valtavik.cdkjroom.voicelib.view.WaveformView;

public class AddVoiceTemplate_Act_ViewBinding implements Unbinder {
    private AddVoiceTemplate_Act target;

    @UiThread
    public AddVoiceTemplate_Act_ViewBinding(AddVoiceTemplate_Act target) {
        // The decor view holds the whole window content, so every id in the layout set by
        // setContentView can be found.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AddVoiceTemplate_Act_ViewBinding(AddVoiceTemplate_Act target, View source) {
        this.target = target;

        // Throws when an id is missing or its view has another class; the quoted text names the
        // field in that error.
        target.titleText = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'titleText'", TextView.class);
        target.titleBack = Utils.findRequiredViewAsType(source, R.id.title_back, "field 'titleBack'", ImageView.class);
        target.titleRight = Utils.findRequiredViewAsType(source, R.id.title_right, "field 'titleRight'", TextView.class);
        target.edTempleName = Utils.findRequiredViewAsType(source, R.id.edTempleName, "field 'edTempleName'", EditText.class);
        target.edServiceTel = Utils.findRequiredViewAsType(source, R.id.edServiceTel, "field 'edServiceTel'", EditText.class);
        target.edGetAddr = Utils.findRequiredViewAsType(source, R.id.edGetAddr, "field 'edGetAddr'", EditText.class);
        target.btCreatTemplate = Utils.findRequiredViewAsType(source, R.id.btCreatTemplate, "field 'btCreatTemplate'", Button.class);
        target.btUpdata = Utils.findRequiredViewAsType(source, R.id.btUpdata, "field 'btUpdata'", Button.class);
        target.btDeleted = Utils.findRequiredViewAsType(source, R.id.btDeleted, "field 'btDeleted'", Button.class);
        target.layUpdata = Utils.findRequiredViewAsType(source, R.id.layUpdata, "field 'layUpdata'", LinearLayout.class);
        target.waveSfv = Utils.findRequiredViewAsType(source, R.id.wavesfv, "field 'waveSfv'", WaveSurfaceView.class);
        target.waveView = Utils.findRequiredViewAsType(source, R.id.waveview, "field 'waveView'", WaveformView.class);
        target.tvStartVoice = Utils.findRequiredViewAsType(source, R.id.tvStartVoice, "field 'tvStartVoice'", TextView.class);
        target.tvPlayerVoice = Utils.findRequiredViewAsType(source, R.id.tvPlayerVoice, "field 'tvPlayerVoice'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // A second call finds target already null and throws, so unbinding happens at most once
        // per binding.
        AddVoiceTemplate_Act target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Afterwards the activity's view fields are null, so code using them must not run after
        // unbind.
        target.titleText = null;
        target.titleBack = null;
        target.titleRight = null;
        target.edTempleName = null;
        target.edServiceTel = null;
        target.edGetAddr = null;
        target.btCreatTemplate = null;
        target.btUpdata = null;
        target.btDeleted = null;
        target.layUpdata = null;
        target.waveSfv = null;
        target.waveView = null;
        target.tvStartVoice = null;
        target.tvPlayerVoice = null;
    }
}
