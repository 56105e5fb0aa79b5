/*
 * An EditText for money amounts. After setMax, every edit is posted to a Handler, which limits the
 * fraction to two digits, turns a leading point into "0." and removes leading zeros from whole
 * numbers. When the integer part exceeds maxValue, it clears the field and shows a toast. The flag
 * field gates the watcher so the handler's own setText calls do not post another round. getValue
 * reads the text back as an integer number of cents, or -1 when empty.
 */
package com.valtavik.cdkjroom.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.Toast;

import java.math.BigInteger;

public class MoneyEditText extends EditText {

    private Context ctx;

    /**
     * 最大可输入的值
     */
    int maxValue;

    // 处理文本时的开关，防止 setText 引起重复处理
    boolean flag = true;

    public MoneyEditText(Context context, AttributeSet attrs){
        super(context, attrs);
        ctx = context;
    }

    /**
     * Converts the text to hundredths by padding the digits after the point to two: "12" gives
     * 1200, "12." gives 1200, "12.5" gives 1250, "12.34" gives 1234.
     */
    public int getValue() {
        String s = getText().toString();
        int value = 0;

        if (s.equals("")) {
            value = -1;
        } else {

            if (s.contains(".")) {
                String string = s;
                int len = 0;

                // Scans from the end, so len equals the number of characters to the right of the
                // point when the point is reached.
                for ( int i = string.length() - 1; i >= 0; i--) {
                    char ch = string.charAt(i);
                    if ('.' == ch) {
                        if (len == 0) {
                            string = string.substring(0, i) + "00";
                        } else if (len == 1) {
                            string = string.substring(0, i)+ string.substring(i+1) + "0";
                        } else if (len == 2) {
                            string = string.substring(0, i)+ string.substring(i+1);
                        }
                    }
                    len++;
                }

                s = string;

            } else {
                s = s + "00";
            }
            // Integer.parseInt throws NumberFormatException when the cents value is beyond the int
            // range.
            value = Integer.parseInt(s);
        }

        return value;
    }

    /**
     * Bound to the looper of the thread that constructs the view, so each rewrite runs there after
     * the watcher callback returns.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {

                // Clearing flag stops the setText calls below from making the watcher post another
                // message.
                flag = false;

                String str = (String) msg.obj;

                if (str.contains(".")) {
                    int pointIndex = str.indexOf(".");

                    // Text starting with a point is replaced entirely by "0." with the cursor
                    // after the point.
                    if (pointIndex == 0) {
                        setText("0.");
                        setSelection(2);
                    } else if (str.length() - pointIndex > 3) {
                        String truncated = str.substring(0, pointIndex + 3);
                        setText(truncated);
                        setSelection(truncated.length());
                    } else {
                        // Only the integer part is checked, and BigInteger avoids overflow on long
                        // input: with maxValue 100, "100.5" passes and "101.5" is cleared.
                        BigInteger intS = new BigInteger(str.substring(0, pointIndex));
                        if (intS.compareTo(BigInteger.valueOf(maxValue)) > 0) {// 数字过大不允许输入
                            Toast.makeText(ctx, "您时输入的金额过大，请重新输入", Toast.LENGTH_SHORT).show();
                            setText("");
                            flag = true;
                            return;
                        }
                    }

                } else {
                    // Empty text after a deletion needs no check; only the flag is reopened.
                    if (TextUtils.isEmpty(str)){
                        flag = true;
                        return;
                    }
                    BigInteger intS = new BigInteger(str);

                    if (intS.compareTo(BigInteger.valueOf(maxValue)) > 0) {// 数字过大不允许输入
                        Toast.makeText(ctx, "您时输入的金额过大，请重新输入", Toast.LENGTH_SHORT).show();
                        setText("");
                        flag = true;
                        return;
                    }

                    // Rewriting from the parsed number drops leading zeros, so "007" becomes "7",
                    // and the cursor moves to the end.
                    String text = "" + intS;
                    setText(text);
                    setSelection(text.length());
                }

                // Reopens the watcher for the user's next edit.
                flag = true;
            }

        }
    };

    public void setMax(int max) {
        // Together with the key listener, input is limited to digits and a decimal point, with no
        // sign.
        setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL);

        setKeyListener(new DigitsKeyListener(false, true));

        maxValue = max;

        // Each call adds another watcher, so setMax should be called once; before it is called, no
        // filtering happens.
        addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Posts the text as a message instead of rewriting it inside this callback, so the
                // change runs after the current edit completes.
                if (flag) {
                    Message msg = Message.obtain();
                    msg.obj = s.toString();
                    msg.what = 1;
                    handler.sendMessage(msg);
                }


            }
        });
    }
}
