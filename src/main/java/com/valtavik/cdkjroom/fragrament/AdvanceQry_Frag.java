/*
 * Builds an advanced search form and starts QryResult_Act with the criteria packed into a QryBean.
 * Spinner listeners, date pickers and the express-company dialog write into fields (billType,
 * smsState, tspState, startDate, endDate, expressId). When the search button is tapped, qryAdvance
 * reads those fields together with the current text of the views. The company list is fetched over
 * HTTP once when the view is created and again each time the selection dialog is built, and only
 * the fetch started from the dialog fills the dialog's list. Views are bound with ButterKnife
 * before init and event run, since both use them, and are unbound in onDestroyView.
 */
package com.valtavik.cdkjroom.fragrament;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.valtavik.cdkjroom.R;
import com.valtavik.cdkjroom.activity.QryResult_Act;
import com.valtavik.cdkjroom.adapter.ThreeAdapter;
import com.valtavik.cdkjroom.bean.QryBean;
import com.valtavik.cdkjroom.bean.ThressItem;
import com.valtavik.cdkjroom.utils.DateUtil;
import com.valtavik.cdkjroom.utils.LogUtils;
import com.valtavik.cdkjroom.utils.NodeJsonUtils;
import com.valtavik.cdkjroom.utils.TimePickerViewUtil;
import com.valtavik.cdkjroom.utils.TimeUtil;
import com.valtavik.cdkjroom.utils.ToastUtils;
import com.valtavik.cdkjroom.utils.Utils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Implements View.OnClickListener so that the single onClick switch serves every button and icon
 * registered in init.
 */
public class AdvanceQry_Frag extends Fragment implements View.OnClickListener {
    //快递公司选择弹出框
    private Dialog mDialogNode;
    /**
     * Host activity captured in onCreateView; it is the Context for the dialog and the adapter,
     * and the way HTTP results are posted to the UI thread.
     */
    private Activity act;
    private ThreeAdapter adapterNode;
    private ListView listView;

    //下拉菜单传入参数
    private int billType;
    private int smsState;
    private int tspState;


    //开始日期 结束日期 时间
    private String startDate;
    private String endDate;

    @BindView(R.id.edArtNo)
    EditText edArtNo;
    @BindView(R.id.edTel)
    EditText edTel;
    @BindView(R.id.edBillNo)
    EditText edBillNo;
    @BindView(R.id.spSmsState)
    Spinner spSmsState;
    @BindView(R.id.spBillType)
    Spinner spBillType;
    @BindView(R.id.spTspState)
    Spinner spTspState;
    @BindView(R.id.tvComStart)
    TextView tvComStart;
    @BindView(R.id.ivComStart)
    ImageView ivComStart;
    @BindView(R.id.tvComEnd)
    TextView tvComEnd;
    @BindView(R.id.ivComEnd)
    ImageView ivComEnd;
    @BindView(R.id.tvExpressCompany)
    TextView tvExpressCompany;
    @BindView(R.id.ibExpressCompany)
    ImageButton ibExpressCompany;
    @BindView(R.id.btAdvanceQry)
    Button btAdvanceQry;
    @BindView(R.id.ibClearArtNo)
    ImageButton ibClearArtNo;
    @BindView(R.id.ibClearTel)
    ImageButton ibClearTel;
    @BindView(R.id.ibClearBillNo)
    ImageButton ibClearBillNo;
    @BindView(R.id.ibClearStart)
    ImageButton ibClearStart;
    @BindView(R.id.ibClearEnd)
    ImageButton ibClearEnd;
    @BindView(R.id.ibClearExpress)
    ImageButton ibClearExpress;
    Unbinder unbinder;
    /**
     * Id of the chosen company: null until one is picked, set to an empty string by the clear
     * button, and passed unchanged into QryBean.
     */
    private String expressId;

    //快递公司集合
    private List<ThressItem> listCompanys = new ArrayList<>();

    public AdvanceQry_Frag() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.advanced_qery_fra, null);
        // Binding must come before init and event, which dereference the bound views; the returned
        // Unbinder is released in onDestroyView.
        unbinder = ButterKnife.bind(this, v);
        act = getActivity();
        init();
        event();
        //获取快递公司列表
        getCompNameList(0);
        return v;
    }

    private void init() {
        // The start field defaults to Utils.getFirst3Date and the end field to Utils.getDateStr,
        // and the two fields copy those texts.
        tvComStart.setText(Utils.getFirst3Date());
        tvComEnd.setText(Utils.getDateStr());
        startDate = tvComStart.getText().toString();
        endDate = tvComEnd.getText().toString();
        btAdvanceQry.setOnClickListener(this);
        ivComStart.setOnClickListener(this);
        ivComEnd.setOnClickListener(this);
        ibExpressCompany.setOnClickListener(this);
        ibClearStart.setOnClickListener(this);
        ibClearEnd.setOnClickListener(this);
        ibClearArtNo.setOnClickListener(this);
        ibClearBillNo.setOnClickListener(this);
        ibClearTel.setOnClickListener(this);
        ibClearExpress.setOnClickListener(this);
    }

    private void event() {
        // Each spinner listener stores only the position index; nothing here maps the index to a
        // label or value.
        spBillType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                billType = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        spSmsState.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                smsState = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        spTspState.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                tspState = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // Each watcher shows its clear button only while the field holds text; this watcher is
        // also what hides the button after it empties the field, because onClick does not hide it
        // for text fields.
        edBillNo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                String billNo = edBillNo.getText().toString();
                ibClearBillNo.setVisibility(TextUtils.isEmpty(billNo)?View.GONE:View.VISIBLE);
            }
        });
        edTel.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String edTels = edTel.getText().toString();
                ibClearTel.setVisibility(TextUtils.isEmpty(edTels)?View.GONE:View.VISIBLE);
            }
        });
        edArtNo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String artNo = edArtNo.getText().toString();
                ibClearArtNo.setVisibility(TextUtils.isEmpty(artNo)?View.GONE:View.VISIBLE);
            }
        });

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ibClearStart:
                // Date fields have no watcher, so clearing one hides its button directly here.
                tvComStart.setText("");
                ibClearStart.setVisibility(View.GONE);
                break;
            case R.id.ibClearEnd:
                tvComEnd.setText("");
                ibClearEnd.setVisibility(View.GONE);
                break;
            case R.id.ibClearArtNo:
                edArtNo.setText("");
                break;
            case R.id.ibClearBillNo:
                edBillNo.setText("");
                break;
            case R.id.ibClearTel:
                edTel.setText("");
                break;
            case R.id.ibClearExpress:
                tvExpressCompany.setText("");
                // Clearing the company resets the id as well as the label, so the next query
                // carries no company.
                expressId = "";
                ibClearExpress.setVisibility(View.GONE);
                break;
            //高级查询
            case R.id.btAdvanceQry:
                qryAdvance();
                break;
            //开始日期时间选择
            case R.id.ivComStart:
                try {
                    startDate = tvComStart.getText().toString();
                    // When a start date is present, the pick is compared with the end field and
                    // rejected if later; when the start is empty, the pick is accepted without any
                    // comparison.
                    if (!startDate.isEmpty()) {
                        Date cruntime = TimeUtil.stringToDate(startDate, TimeUtil.dateFormatYMD);
                        TimePickerViewUtil.show(getActivity(), cruntime);
                        TimePickerViewUtil.setListenr(new TimePickerViewUtil.SleteListenr() {
                            @Override
                            public void slete(String time) {
                                String endTime = tvComEnd.getText().toString();
                                // Picking, for example, the day after the current end date makes
                                // this comparison positive, shows the toast, and leaves both the
                                // field and startDate unchanged.
                                if (TimeUtil.compare_date(time, endTime) > 0) {
                                    ToastUtils.showToast("开始日期不能大于结束日期");
                                } else {
                                    tvComStart.setText(time);
                                    startDate = time;
                                    ibClearStart.setVisibility(View.VISIBLE);
                                }
                            }
                        });
                    } else {
                        // An empty start field opens the picker at the same default date that init
                        // uses.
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
            //结束日期时间选择
            case R.id.ivComEnd:
                try {
                    endDate = tvComEnd.getText().toString();
                    // Mirrors the start case: a pick is rejected when the start field compares
                    // after it, while an empty end field opens at Utils.getDateStr's date and
                    // accepts any pick.
                    if (!endDate.isEmpty()) {
                        Date end = TimeUtil.stringToDate(endDate, TimeUtil.dateFormatYMD);
                        TimePickerViewUtil.show(getActivity(), end);
                        TimePickerViewUtil.setListenr(new TimePickerViewUtil.SleteListenr() {
                            @Override
                            public void slete(String time) {
                                String startTime = tvComStart.getText().toString();
                                if (TimeUtil.compare_date(startTime, time) > 0) {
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
            //快递公司选择
            case R.id.ibExpressCompany:
                // Does nothing until a fetch has filled the list.
                if (listCompanys.size() > 0) {
                    // The content view is built first, which starts another fetch with code 3; the
                    // dialog is stored in mDialogNode afterwards, but before any click inside it
                    // can call dismiss.
                    View mView = getViewOnDialogNode();
                    mDialogNode = new Dialog(act, R.style.Dialog);
                    mDialogNode.setContentView(mView);
                    dialogWideExpUser(mDialogNode);
                }
                break;
        }
    }

    /**
     * Pairs with the bind in onCreateView; the binding's unbind throws if it is called a second
     * time.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    //    组装信息 高级查询
    private void qryAdvance() {
        QryBean bean = new QryBean();
        // The views are read at tap time, so a cleared date is sent as an empty string.
        String startDate = tvComStart.getText().toString();
        String endDate = tvComEnd.getText().toString();
        // Text fields are trimmed; the date texts are not.
        String artNo = edArtNo.getText().toString().trim();
        String tel = edTel.getText().toString().trim();
        String billNo = edBillNo.getText().toString().trim();
        bean.setBeginDate(startDate);
        bean.setEndDate(endDate);
        bean.setTspState(tspState);
        bean.setSmsState(smsState);
        bean.setBillType(billType);
        bean.setArtNo(artNo);
        bean.setBillNo(billNo);
        bean.setTel(tel);
        bean.setExpressId(expressId);
        // DateUtil.dayDiff's result plus one is sent as a String extra, so a result of 2 is sent
        // as "3".
        long day = DateUtil.dayDiff(startDate, endDate);
        LogUtils.w("day",day+"");
        Intent intent = new Intent(act, QryResult_Act.class);
        // QryBean travels as an Intent extra, so it must be Serializable or Parcelable for this
        // call to compile.
        intent.putExtra("QryBean", bean);
        intent.putExtra("day", (day+1)+"");
        startActivity(intent);
    }

    /**
     * 快递公司选择弹出框
     */
    private View getViewOnDialogNode() {
        // Sets the listView field, which the code 3 fetch callback needs when it attaches the
        // adapter.
        View view = LayoutInflater.from(act).inflate(R.layout.listview_node, null);
        listView = (ListView) view.findViewById(R.id.listview_company);
        ImageButton ib = (ImageButton) view.findViewById(R.id.ibNodeBack);
        ib.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialogNode.dismiss();
            }
        });
        // The dialog list comes from this fresh request, not from the list already held; until the
        // response arrives, the list shows nothing.
        getCompNameList(3);
        return view;
    }

    //获取快递公司集合
    private void getCompNameList(final int code) {
        // A new HttpUtils is created per call, and the request carries the app's version name in a
        // "version" header.
        HttpUtils h = new HttpUtils();
        RequestParams p = new RequestParams();
        p.addHeader("version", Utils.getVersionName(act));
        // Both outcomes post their UI work through act.runOnUiThread, so listCompanys and the
        // views change only on the UI thread.
        h.send(HttpRequest.HttpMethod.GET, "https://express.example:8013/cdroom/basExpress/qryAllExpressOrg", p, new RequestCallBack() {
            @Override
            public void onFailure(HttpException exception, String message) {
                act.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A failure only shows a toast; any list from an earlier fetch is kept.
                        ToastUtils.showToast("连接超时，请检查网络环境");
                    }
                });
            }

            @Override
            public void onSuccess(ResponseInfo resopnse) {
                final String data = resopnse.result.toString();
                System.out.println("快递公司集合" + data);
                act.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The parsed list replaces the field, and a blank ThressItem goes to index
                        // 0; picking that entry sets expressId and the label from the blank item's
                        // getters.
                        listCompanys = new ArrayList<>();
                        listCompanys = NodeJsonUtils.getNoti(data);
                        ThressItem noItem1 = new ThressItem();
                        //在首位插入一个空项
                        listCompanys.add(0, noItem1);
                        // Only a fetch started by the dialog (code 3) builds the adapter; the code
                        // 0 fetch from onCreateView only refreshes listCompanys.
                        if (code == 3) {
                            adapterNode = new ThreeAdapter(act, listCompanys, new ThreeAdapter.ListClick() {
                                @Override
                                public void onClick(ThressItem item) {
                                    // A pick stores the id, shows the name, reveals the clear
                                    // button and closes the dialog.
                                    expressId = item.getExpId();
                                    tvExpressCompany.setText(item.getContentText());
                                    ibClearExpress.setVisibility(View.VISIBLE);
                                    mDialogNode.dismiss();
                                }
                            });
                            listView.setAdapter(adapterNode);
                            adapterNode.notifyDataSetChanged();
                        }
                    }
                });
            }
        });
    }

    //做宽度
    private void dialogWideExpUser(Dialog dialog) {
        // Sizes the dialog to 80% of the display width and the full display height and pins it to
        // the right edge; a display 1080 pixels wide gives (int)(1080 * 0.8) = 864. The attributes
        // are applied before show.
        WindowManager windowManager = act.getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = (int) (display.getWidth() * 0.8); // 设置宽度
        lp.height = display.getHeight(); // 高度设置为屏幕高度
        Window window = dialog.getWindow();
        window.setGravity(Gravity.RIGHT); // 此处可以设置dialog显示的位置
        window.setWindowAnimations(R.style.dialog_animation); // 添加动画效果
        window.setAttributes(lp);
        dialog.show();
    }
}
