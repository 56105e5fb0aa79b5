/*
 * Builds a query form with a start and end date, three single-choice checkbox groups and a query
 * button, and sends the choices to QryResult_Act. onCreateView inflates and binds the views, init
 * fills the default dates and attaches click handling, and event makes each checkbox group act as
 * single choice while tracking the chosen number in tspState, smsState and billType. Date icons
 * open TimePickerViewUtil near the current field value, and a picked date that breaks the
 * start-before-end order is refused with a toast. qryCommon reads the two date texts and the three
 * group values into a QryBean and starts the result screen with it and a day count.
 */
package com.valtavik.cdkjroom.fragrament;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.valtavik.cdkjroom.R;
import com.valtavik.cdkjroom.activity.QryResult_Act;
import com.valtavik.cdkjroom.bean.QryBean;
import com.valtavik.cdkjroom.utils.DateUtil;
import com.valtavik.cdkjroom.utils.LogUtils;
import com.valtavik.cdkjroom.utils.TimePickerViewUtil;
import com.valtavik.cdkjroom.utils.TimeUtil;
import com.valtavik.cdkjroom.utils.ToastUtils;
import com.valtavik.cdkjroom.utils.Utils;

import java.text.ParseException;
import java.util.Date;

public class CommonQry_Frag extends Fragment implements View.OnClickListener {



    @BindView(R.id.tvComStart)
    TextView tvComStart;
    @BindView(R.id.tvComEnd)
    TextView tvComEnd;
    @BindView(R.id.ivComStart)
    ImageView ivComStart;
    @BindView(R.id.ivComEnd)
    ImageView ivComEnd;
    @BindView(R.id.ibClearStart)
    ImageButton ibClearStart;
    @BindView(R.id.ibClearEnd)
    ImageButton ibClearEnd;
    @BindView(R.id.cbTspState1)
    CheckBox cbTspState1;
    @BindView(R.id.cbTspState2)
    CheckBox cbTspState2;
    @BindView(R.id.cbTspState3)
    CheckBox cbTspState3;
    @BindView(R.id.cbTspState4)
    CheckBox cbTspState4;
    @BindView(R.id.cbSmsState1)
    CheckBox cbSmsState1;
    @BindView(R.id.cbSmsState2)
    CheckBox cbSmsState2;
    @BindView(R.id.cbSmsState3)
    CheckBox cbSmsState3;
    @BindView(R.id.cbBillType1)
    CheckBox cbBillType1;
    @BindView(R.id.cbBillType2)
    CheckBox cbBillType2;
    @BindView(R.id.btComQry)
    Button btComQry;
    /**
     * Kept so onDestroyView can release the ButterKnife bindings made in onCreateView.
     */
    Unbinder unbinder;
    /**
     * Held so qryCommon has a Context for building the Intent.
     */
    private Activity act;
    private String startDate;
    private String endDate;
    /**
     * Each group value is set to the checked box's number (tsp 1..4, sms 1..3, bill 1..2). It is
     * set to 0 when that checked box is unchecked.
     */
    private int tspState;
    private int smsState;
    private int billType;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.common_qery_fra, null);
        // The @BindView fields are null until this bind, so init and event must come after it.
        unbinder = ButterKnife.bind(this, v);
        act = getActivity();
        init();
        event();
        return v;
    }

    private void init() {
        // Start defaults to Utils.getFirst3Date() and end to Utils.getDateStr(); the same values
        // are also used as the picker's opening date when a field has been cleared.
        tvComStart.setText(Utils.getFirst3Date());
        tvComEnd.setText(Utils.getDateStr());
        startDate = tvComStart.getText().toString();
        endDate = tvComEnd.getText().toString();
        btComQry.setOnClickListener(this);
        ivComStart.setOnClickListener(this);
        ivComEnd.setOnClickListener(this);
        ibClearStart.setOnClickListener(this);
        ibClearEnd.setOnClickListener(this);
    }

    private void event() {

        // Each of the nine listeners follows one pattern: checking a box stores its number and
        // unchecks the rest of its group, and unchecking clears the value only if it still holds
        // that box's number.
        cbTspState1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    tspState = 1;
                    // Each setChecked(false) here fires that box's own listener with false; its
                    // guard sees tspState is no longer its number and leaves it alone. Checking
                    // box 2 while box 1 is on leaves tspState at 2, not 0.
                    cbTspState2.setChecked(false);
                    cbTspState3.setChecked(false);
                    cbTspState4.setChecked(false);
                } else if (tspState == 1) {
                    // Reached when the user unchecks the current box, so a group can end with
                    // nothing chosen and a value of 0.
                    tspState = 0;
                }
            }
        });
        cbTspState2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    tspState = 2;
                    cbTspState1.setChecked(false);
                    cbTspState3.setChecked(false);
                    cbTspState4.setChecked(false);
                } else if (tspState == 2) {
                    tspState = 0;
                }
            }
        });
        cbTspState3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    tspState = 3;
                    cbTspState2.setChecked(false);
                    cbTspState1.setChecked(false);
                    cbTspState4.setChecked(false);
                } else if (tspState == 3) {
                    tspState = 0;
                }
            }
        });
        cbTspState4.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    tspState = 4;
                    cbTspState2.setChecked(false);
                    cbTspState3.setChecked(false);
                    cbTspState1.setChecked(false);
                } else if (tspState == 4) {
                    tspState = 0;
                }
            }
        });
        cbSmsState1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    smsState = 1;
                    cbSmsState2.setChecked(false);
                    cbSmsState3.setChecked(false);
                } else if (smsState == 1) {
                    smsState = 0;
                }
            }
        });
        cbSmsState2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    smsState = 2;
                    cbSmsState1.setChecked(false);
                    cbSmsState3.setChecked(false);
                } else if (smsState == 2) {
                    smsState = 0;
                }
            }
        });
        cbSmsState3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    smsState = 3;
                    cbSmsState2.setChecked(false);
                    cbSmsState1.setChecked(false);
                } else if (smsState == 3) {
                    smsState = 0;
                }
            }
        });
        cbBillType1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    billType = 1;
                    cbBillType2.setChecked(false);
                } else if (billType == 1) {
                    billType = 0;
                }
            }
        });
        cbBillType2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    billType = 2;
                    cbBillType1.setChecked(false);
                } else if (billType == 2) {
                    billType = 0;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btComQry:
                qryCommon();
                break;
            case R.id.ibClearEnd:
                // Clearing empties the text and hides its own clear button; picking a date shows
                // the button again.
                tvComEnd.setText("");
                ibClearEnd.setVisibility(View.GONE);
                break;
            case R.id.ibClearStart:
                tvComStart.setText("");
                ibClearStart.setVisibility(View.GONE);
                break;
            case R.id.ivComEnd:
                try {
                    endDate = tvComEnd.getText().toString();
                    // A non-empty end text opens the picker on that date; an empty one opens it on
                    // Utils.getDateStr().
                    if (!endDate.isEmpty()) {
                        // Expects the text in TimeUtil.dateFormatYMD; a ParseException skips the
                        // picker and is only printed.
                        Date end = TimeUtil.stringToDate(endDate, TimeUtil.dateFormatYMD);
                        TimePickerViewUtil.show(getActivity(), end);
                        TimePickerViewUtil.setListenr(new TimePickerViewUtil.SleteListenr() {
                            @Override
                            public void slete(String time) {
                                String startTime = tvComStart.getText().toString();
                                // A positive result means the start text is later than the picked
                                // end date, so the pick is refused with a toast and the old end
                                // stays.
                                int compareTo = TimeUtil.compare_date(startTime, time);
                                if (compareTo > 0) {
                                    ToastUtils.showToast("结束日期不能小于开始日期");
                                } else {
                                    tvComEnd.setText(time);
                                    endDate = time;
                                    ibClearEnd.setVisibility(View.VISIBLE);
                                }
                            }
                        });
                    } else {
                        Date end = TimeUtil.stringToDate(Utils.getDateStr(), TimeUtil.dateFormatYMD);
                        TimePickerViewUtil.show(getActivity(), end);
                        TimePickerViewUtil.setListenr(new TimePickerViewUtil.SleteListenr() {
                            @Override
                            public void slete(String time) {
                                // In this branch the end field was empty, and the pick is taken as
                                // is without comparing it to the start.
                                tvComEnd.setText(time);
                                endDate = time;
                                ibClearEnd.setVisibility(View.VISIBLE);
                            }
                        });
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.ivComStart:
                try {
                    startDate = tvComStart.getText().toString();
                    if (!startDate.isEmpty()) {
                        // Mirrors the end-date case, opening on the current start text or, if that
                        // is empty, on Utils.getFirst3Date().
                        Date cruntime = TimeUtil.stringToDate(startDate, TimeUtil.dateFormatYMD);
                        TimePickerViewUtil.show(getActivity(), cruntime);
                        TimePickerViewUtil.setListenr(new TimePickerViewUtil.SleteListenr() {
                            @Override
                            public void slete(String time) {
                                String endTime = tvComEnd.getText().toString();
                                // Arguments are ordered (picked start, end text), so a positive
                                // result means the start would fall after the end and the pick is
                                // refused.
                                int compareTo = TimeUtil.compare_date(time, endTime);
                                if (compareTo > 0) {
                                    ToastUtils.showToast("开始日期不能大于结束日期");
                                } else {
                                    tvComStart.setText(time);
                                    startDate = time;
                                    ibClearStart.setVisibility(View.VISIBLE);
                                }
                            }
                        });
                    } else {
                        Date cruntime = TimeUtil.stringToDate(Utils.getFirst3Date(), TimeUtil.dateFormatYMD);
                        TimePickerViewUtil.show(getActivity(), cruntime);
                        TimePickerViewUtil.setListenr(new TimePickerViewUtil.SleteListenr() {
                            @Override
                            public void slete(String time) {
                                tvComStart.setText(time);
                                startDate = time;
                                ibClearStart.setVisibility(View.VISIBLE);
                            }
                        });
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the bindings, since the fragment can live on after its view is destroyed.
        unbinder.unbind();
    }

    private void qryCommon() {
        QryBean bean = new QryBean();
        // These locals are read from the text views and hide the fields of the same name, so a
        // cleared date is sent as an empty string.
        String startDate = tvComStart.getText().toString();
        String endDate = tvComEnd.getText().toString();
        bean.setBeginDate(startDate);
        bean.setEndDate(endDate);
        // Each group value is 0 when nothing in the group is checked, otherwise the checked box's
        // number.
        bean.setTspState(tspState);
        bean.setSmsState(smsState);
        bean.setBillType(billType);
        long day = DateUtil.dayDiff(startDate, endDate);
        LogUtils.w("day",day+"");
        Intent intent = new Intent(act, QryResult_Act.class);
        intent.putExtra("QryBean", bean);
        // The extra is the result of DateUtil.dayDiff plus one, sent as a String; a difference of
        // 2 gives "3".
        intent.putExtra("day", ""+(day+1));
        startActivity(intent);
    }
}
