/*
 * An EditText for verification codes that caps input at CODE_LENGTH characters and reports the
 * text to a listener whenever it reaches that length. The one-argument constructor delegates to
 * the two-argument one, so views built in code and views inflated from XML get the same filter and
 * watcher. The listener can be set or replaced at any time, and each edit reads the current one.
 */
package com.valtavik.cdkjroom.utils;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 验证码输入框：输满 {@link #CODE_LENGTH} 位时回调 {@link OnInputFinishListener#onInputFinish(String)}。
 */
public class EditTextUtils extends EditText {

    /** 验证码位数 */
    public static final int CODE_LENGTH = 6;

    public interface OnInputFinishListener {
        void onInputFinish(String code);
    }

    private OnInputFinishListener mListener;

    public EditTextUtils(Context context) {
        this(context, null);
    }

    public EditTextUtils(Context context, AttributeSet attrs) {
        super(context, attrs);
        // setFilters replaces any filters already set, including a maxLength taken from XML
        // attributes, so the six-character limit always wins.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(CODE_LENGTH)});
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fires on every edit that leaves exactly six characters. Deleting and retyping
                // the last digit calls the listener again with the same code. With no listener
                // set, the full code is simply ignored.
                if (s.length() == CODE_LENGTH && mListener != null) {
                    mListener.onInputFinish(s.toString());
                }
            }
        });
    }

    /**
     * Passing null stops further callbacks.
     */
    public void setOnInputFinishListener(OnInputFinishListener listener) {
        mListener = listener;
    }
}
