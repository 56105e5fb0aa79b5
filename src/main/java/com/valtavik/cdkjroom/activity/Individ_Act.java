/*
 * Runs a customization screen with six optional and six required checkboxes plus a switch row for
 * whether the item number is editable, restoring their state from shared preferences. initView
 * binds the views, applies the stored editable type through switchEnable, then parses the saved
 * JSON array into the checkboxes, the "1"/"-1" strings and the int flags. event then registers
 * this activity as the click listener for rows 1, 4 and 6 of each group and for the switch row.
 * onClick toggles those rows so that a required box never gets checked without its optional box,
 * and the title's right button passes the twelve strings to saveData, which stores them as a
 * single IndividBean. The editable switch is persisted on every tap, separately from that save.
 */
package com.valtavik.cdkjroom.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valtavik.cdkjroom.R;
import com.valtavik.cdkjroom.bean.BaseAct;
import com.valtavik.cdkjroom.bean.IndividBean;
import com.valtavik.cdkjroom.utils.JsonUtils;
import com.valtavik.cdkjroom.utils.SharPrefreUtils;
import com.valtavik.cdkjroom.utils.ToastUtils;
import com.valtavik.cdkjroom.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Individ_Act extends BaseAct implements View.OnClickListener {
    private ImageView mIvBack;
    private TextView mTvTitle;
    private TextView mTvRight;
    private RelativeLayout rlay;
    private TextView tvEdtext;
    private ImageView iv;
    //可选项
    private CheckBox cb1, cb2, cb3, cb4, cb5, cb6;
    //必选项
    private CheckBox mcb1, mcb2, mcb3, mcb4, mcb5, mcb6;
    //是否显示-可选项
    private int isShowcb1 = 1;
    private int isShowcb2 = 1;
    private int isShowcb3 = 1;
    private int isShowcb4 = 1;
    private int isShowcb5 = 1;
    private int isShowcb6 = 1;
    //是否显示-必选项
    private int isShowmcb1 = -1;
    private int isShowmcb2 = -1;
    private int isShowmcb3 = 1;
    private int isShowmcb4 = 1;
    private int isShowmcb5 = 1;
    private int isShowmcb6 = -1;
    /**
     * Holds the beans handed to SharPrefreUtils; saveData replaces it with a new one-element list
     * on every save, so nothing from loading is kept here.
     */
    private List<IndividBean> list = new ArrayList<>();
    private RelativeLayout rLay1, rLay2, rLay3, rLay4, rLay5, rLay6;
    private RelativeLayout mrLay1, mrLay2, mrLay3, mrLay4, mrLay5, mrLay6;
    /**
     * The "1"/"-1" values that saveData writes, s for the optional row and ms for the required row
     * of the same number. They start null and are assigned only by the loading loop or by a tap,
     * so a row whose stored value is unrecognised and is never tapped is saved as null.
     */
    private String s1, s2, s3, s4, s5, s6, ms1, ms2, ms3, ms4, ms5, ms6;
    /**
     * Holds the type the next tap on the switch row will apply: 2 while the item number is
     * editable, 1 while it is not. It is set only by switchEnable.
     */
    private int enable = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.individ_activity);
        initView();
        event();
    }

    private void initView() {
        mTvTitle = findViewById(R.id.title_text);
        mTvRight = findViewById(R.id.title_right);
        mTvTitle.setText("个性定制");
        mTvRight.setText("完成");
        mTvRight.setTextSize(14);
        mTvRight.setVisibility(View.VISIBLE);
        mIvBack = findViewById(R.id.title_back);
        rlay = findViewById(R.id.rLayIndivid);
        tvEdtext = findViewById(R.id.tvEdtext);
        iv = findViewById(R.id.iv_IndividEnable);
        rLay1 = findViewById(R.id.rLay1);
        rLay2 = findViewById(R.id.rLay2);
        rLay3 = findViewById(R.id.rLay3);
        rLay4 = findViewById(R.id.rLay4);
        rLay5 = findViewById(R.id.rLay5);
        rLay6 = findViewById(R.id.rLay6);
        mrLay1 = findViewById(R.id.mrlay1);
        mrLay2 = findViewById(R.id.mrlay2);
        mrLay3 = findViewById(R.id.mrlay3);
        mrLay4 = findViewById(R.id.mrlay4);
        mrLay5 = findViewById(R.id.mrlay5);
        mrLay6 = findViewById(R.id.mrlay6);
        cb1 = findViewById(R.id.cb1);
        cb2 = findViewById(R.id.cb2);
        cb3 = findViewById(R.id.cb3);
        cb4 = findViewById(R.id.cb4);
        cb5 = findViewById(R.id.cb5);
        cb6 = findViewById(R.id.cb6);
        mcb1 = findViewById(R.id.mcb1);
        mcb2 = findViewById(R.id.mcb2);
        mcb3 = findViewById(R.id.mcb3);
        mcb4 = findViewById(R.id.mcb4);
        mcb5 = findViewById(R.id.mcb5);
        mcb6 = findViewById(R.id.mcb6);
        //状态
        String type = SharPrefreUtils.getEdtextType(this);
        // An empty stored type counts as editable, and switchEnable writes "1" back, so the
        // following load reads an explicit value.
        switchEnable(type);
        //判断sp是否为空
        //保存的数据-非必选
        String listData = "{\"result\":" + SharPrefreUtils.getIndivid(this) + "}";
        System.out.println("获取数据:" + listData);
        if (!"{\"result\":}".equals(listData)) {
            try {

                // A parse error, or a key missing from an element (getString throws), raises
                // JSONException. That stops the loop and is caught below, so keys applied before
                // the failure stay applied and the rest keep their defaults.
                JSONArray arry = new JSONObject(listData).getJSONArray("result");
                // Each element overwrites the state set by the previous one, so with several
                // elements the last one wins. saveData always writes exactly one.
                for (int i = 0; i < arry.length(); i++) {
                    JSONObject obj = arry.getJSONObject(i);
                    // Optional keys: "-1" means unchecked, and "1" or an empty value means
                    // checked. Any other value leaves the box as laid out and its string null. The
                    // flags set here use -1 for checked, the reverse of onClick; rows 1, 4 and 6
                    // are corrected after the loop.
                    if ("-1".equals(obj.getString("cbExUser"))) {
                        isShowcb1 = 1;
                        cb1.setChecked(false);
                        s1 = "-1";
                    }
                    if ("1".equals(obj.getString("cbExUser")) || Utils.isEmpty(obj.getString("cbExUser"))) {
                        isShowcb1 = -1;
                        cb1.setChecked(true);
                        s1 = "1";
                    }
                    if ("-1".equals(obj.getString("cbCompany"))) {
                        isShowcb2 = 1;
                        cb2.setChecked(false);
                        s2 = "-1";
                    }
                    if ("1".equals(obj.getString("cbCompany")) || Utils.isEmpty(obj.getString("cbCompany"))) {
                        isShowcb2 = -1;
                        cb2.setChecked(true);
                        s2 = "1";
                    }
                    if ("-1".equals(obj.getString("cbBillNo"))) {
                        isShowcb3 = 1;
                        cb3.setChecked(false);
                        s3 = "-1";
                    }
                    if ("1".equals(obj.getString("cbBillNo")) || Utils.isEmpty(obj.getString("cbBillNo"))) {
                        isShowcb3 = -1;
                        cb3.setChecked(true);
                        s3 = "1";
                    }
                    if ("-1".equals(obj.getString("cdTel"))) {
                        isShowcb4 = 1;
                        cb4.setChecked(false);
                        s4 = "-1";
                    }
                    if ("1".equals(obj.getString("cdTel")) || Utils.isEmpty(obj.getString("cdTel"))) {
                        isShowcb4 = -1;
                        cb4.setChecked(true);
                        s4 = "1";
                    }
                    if ("-1".equals(obj.getString("cbArtNo"))) {
                        isShowcb5 = 1;
                        cb5.setChecked(false);
                        s5 = "-1";
                    }
                    if ("1".equals(obj.getString("cbArtNo")) || Utils.isEmpty(obj.getString("cbArtNo"))) {
                        isShowcb5 = -1;
                        cb5.setChecked(true);
                        s5 = "1";
                    }
                    if ("-1".equals(obj.getString("cdAddr"))) {
                        isShowcb6 = 1;
                        cb6.setChecked(false);
                        s6 = "-1";
                    }
                    if ("1".equals(obj.getString("cdAddr")) || Utils.isEmpty(obj.getString("cdAddr"))) {
                        isShowcb6 = -1;
                        cb6.setChecked(true);
                        s6 = "1";
                    }
                    //保存的数据-必选
                    if ("-1".equals(obj.getString("mcbExUser")) || "".equals(obj.getString("mcbExUser"))) {
                        isShowmcb1 = 1;
                        mcb1.setChecked(false);
                        ms1 = "-1";
                    }
                    if ("1".equals(obj.getString("mcbExUser"))) {
                        isShowmcb1 = -1;
                        mcb1.setChecked(true);
                        ms1 = "1";
                    }
                    if ("-1".equals(obj.getString("mcbCompany")) || "".equals(obj.getString("mcbCompany"))) {
                        isShowmcb2 = 1;
                        mcb2.setChecked(false);
                        ms2 = "-1";
                    }
                    if ("1".equals(obj.getString("mcbCompany"))) {
                        isShowmcb2 = -1;
                        mcb2.setChecked(true);
                        ms2 = "1";
                    }
                    if ("-1".equals(obj.getString("mcbBillNo"))) {
                        isShowmcb3 = 1;
                        mcb3.setChecked(false);
                        ms3 = "-1";
                    }
                    if ("1".equals(obj.getString("mcbBillNo")) || "".equals(obj.getString("mcbBillNo"))) {
                        isShowmcb3 = -1;
                        mcb3.setChecked(true);
                        ms3 = "1";
                    }
                    if ("-1".equals(obj.getString("mcdTel"))) {
                        isShowmcb4 = 1;
                        mcb4.setChecked(false);
                        ms4 = "-1";
                    }
                    if ("1".equals(obj.getString("mcdTel")) || "".equals(obj.getString("mcdTel"))) {
                        isShowmcb4 = -1;
                        mcb4.setChecked(true);
                        ms4 = "1";
                    }
                    if ("-1".equals(obj.getString("mcbArtNo"))) {
                        isShowmcb5 = 1;
                        mcb5.setChecked(false);
                        ms5 = "-1";
                    }
                    if ("1".equals(obj.getString("mcbArtNo")) || "".equals(obj.getString("mcbArtNo"))) {
                        isShowmcb5 = -1;
                        mcb5.setChecked(true);
                        ms5 = "1";
                    }
                    if ("-1".equals(obj.getString("mcdAddr")) || "".equals(obj.getString("mcdAddr"))) {
                        isShowmcb6 = 1;
                        mcb6.setChecked(false);
                        ms6 = "-1";
                    }
                    // Only the address field forces its optional box on during loading. For ExUser
                    // and Tel the loaded pairing stays as stored.
                    if ("1".equals(obj.getString("mcdAddr"))) {
                        isShowmcb6 = -1;
                        mcb6.setChecked(true);
                        ms6 = "1";
                        //同步显示-如果必选则可选也要选择
                        isShowcb6 = -1;
                        cb6.setChecked(true);
                        s6 = "1";
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();

            }
        }
        // 点击按标志切换(1 = 已勾选)，载入的勾选状态要同步到标志上
        isShowcb1 = cb1.isChecked() ? 1 : -1;
        isShowcb4 = cb4.isChecked() ? 1 : -1;
        isShowcb6 = cb6.isChecked() ? 1 : -1;
        isShowmcb1 = mcb1.isChecked() ? 1 : -1;
        isShowmcb4 = mcb4.isChecked() ? 1 : -1;
        isShowmcb6 = mcb6.isChecked() ? 1 : -1;
    }


    /**
     * Rows 2, 3 and 5 of both groups get no listener, so their loaded strings are saved back
     * unchanged.
     */
    private void event() {
        mIvBack.setOnClickListener(this);
        mTvRight.setOnClickListener(this);
        rLay1.setOnClickListener(this);
        rLay4.setOnClickListener(this);
        rLay6.setOnClickListener(this);
        mrLay1.setOnClickListener(this);
        mrLay4.setOnClickListener(this);
        mrLay6.setOnClickListener(this);
        rlay.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rLayIndivid:
                // Trace: the stored type is "1", so enable is 2 and a tap calls switchEnable("2"),
                // which shows non-editable and sets enable to 1. The next tap calls
                // switchEnable("1") and flips it back.
                if (enable == 1)
                    switchEnable("1");
                else
                    switchEnable("2");
                break;
            case R.id.rLay1:
                // A flag of -1 means unchecked, so the tap checks the box. Otherwise it tries to
                // uncheck, but while the required box of that row is checked it only shows a
                // toast. The break then leaves the flag, the box and s1 untouched.
                if (isShowcb1 == -1) {
                    isShowcb1 = 1;
                    cb1.setChecked(true);
                    s1 = "1";
                } else {
                    if (mcb1.isChecked()) {
                        ToastUtils.showToast("请先取消快递员必选项");
                        break;
                    }
                    isShowcb1 = -1;
                    cb1.setChecked(false);
                    s1 = "-1";
                }
                break;
            case R.id.rLay4:
                // Same toggle and guard as row 1, applied to the phone number pair.
                if (isShowcb4 == -1) {
                    isShowcb4 = 1;
                    cb4.setChecked(true);
                    s4 = "1";
                } else {
                    if (mcb4.isChecked()) {
                        ToastUtils.showToast("请先取消手机号必选项");
                        break;
                    }
                    isShowcb4 = -1;
                    cb4.setChecked(false);
                    s4 = "-1";
                }
                break;
            case R.id.rLay6:
                // Same toggle and guard as row 1, applied to the storage location pair.
                if (isShowcb6 == -1) {
                    isShowcb6 = 1;
                    cb6.setChecked(true);
                    s6 = "1";
                } else {
                    if (mcb6.isChecked()) {
                        ToastUtils.showToast("请先取消存放处必选项");
                        break;
                    }
                    isShowcb6 = -1;
                    cb6.setChecked(false);
                    s6 = "-1";
                }
                break;
            case R.id.mrlay1:
                // Checking the required box also checks the optional one; the uncheck guard in the
                // optional case relies on this pairing. Unchecking the required box leaves the
                // optional box checked, so the user must clear it with a second tap.
                if (isShowmcb1 == -1) {
                    isShowmcb1 = 1;
                    mcb1.setChecked(true);
                    ms1 = "1";
                    //同步显示-如果必选则可选也要选择
                    isShowcb1 = 1;
                    cb1.setChecked(true);
                    s1 = "1";
                } else {
                    isShowmcb1 = -1;
                    mcb1.setChecked(false);
                    ms1 = "-1";
                }
                break;
            case R.id.mrlay4:
                // Same pairing as the required row 1, for the phone number.
                if (isShowmcb4 == -1) {
                    isShowmcb4 = 1;
                    mcb4.setChecked(true);
                    ms4 = "1";
                    //同步显示-如果必选则可选也要选择
                    isShowcb4 = 1;
                    cb4.setChecked(true);
                    s4 = "1";
                } else {
                    isShowmcb4 = -1;
                    mcb4.setChecked(false);
                    ms4 = "-1";
                }
                break;
            case R.id.mrlay6:
                // Same pairing as the required row 1, for the storage location.
                if (isShowmcb6 == -1) {
                    isShowmcb6 = 1;
                    mcb6.setChecked(true);
                    ms6 = "1";
                    //同步显示-如果必选则可选也要选择
                    isShowcb6 = 1;
                    cb6.setChecked(true);
                    s6 = "1";
                } else {
                    isShowmcb6 = -1;
                    mcb6.setChecked(false);
                    ms6 = "-1";
                }
                break;
            // Leaves without calling saveData, so checkbox changes made on this visit are not
            // written. The editable switch was already stored by switchEnable on each tap.
            case R.id.title_back:
                finish();
                break;
            case R.id.title_right:
                // Saving runs before finish so that the preferences are written while the activity
                // is still alive. The current strings are passed as they are, including null for
                // rows that were neither loaded nor tapped.
                saveData(s1, s2, s3, s4, s5, s6, ms1, ms2, ms3, ms4, ms5, ms6);
                finish();
                break;
            default:
                break;
        }
    }

    //保存数据
    private void saveData(String cbExUser, String cbCompany, String cbBillNo, String cdTel, String cbArtNo, String cdAddr,
                          String mcbExUser, String mcbCompany, String mcbBillNo, String mcdTel, String mcbArtNo, String mcdAddr) {
        // Each parameter is the "1"/"-1" string stored under its name, not one of the int flags.
        // The list is replaced, so the stored data always holds exactly one bean.
        list = new ArrayList<>();
        // One bean carries all twelve values, under the same field names that initView reads back.
        IndividBean bean = new IndividBean();
        //-非必选
        bean.setCbExUser(cbExUser);
        bean.setCbCompany(cbCompany);
        bean.setCbBillNo(cbBillNo);
        bean.setCdTel(cdTel);
        bean.setCbArtNo(cbArtNo);
        bean.setCdAddr(cdAddr);
        //必选
        bean.setMcbExUser(mcbExUser);
        bean.setMcbCompany(mcbCompany);
        bean.setMcbBillNo(mcbBillNo);
        bean.setMcdTel(mcdTel);
        bean.setMcbArtNo(mcbArtNo);
        bean.setMcdAddr(mcdAddr);

        list.add(bean);
        // Stores the whole one-element list, replacing what was saved before.
        SharPrefreUtils.setIndivid(this, list);
        System.out.println("保存数据" + JsonUtils.toJson(list));
    }


    /**
     * Normalises the type: an empty value or "1" gives the editable look and stores "1". Any other
     * value, including "2" or an unknown string, gives the non-editable look and stores "2". The
     * method also sets enable to the opposite code, so that onClick applies the other state on the
     * next tap.
     */
    private void switchEnable(String type) {
        System.out.println("返回值" + type);
        //判断状态
        if (Utils.isEmpty(type) || "1".equals(type)) {
            SharPrefreUtils.setEdtextType(this, "1");
            tvEdtext.setText("货号可编辑");
            tvEdtext.setTextColor(Color.parseColor("#323232"));
            // The icon and text colour follow the stored type, so the row looks the same each time
            // the screen opens until it is tapped.
            iv.setImageDrawable(getResources().getDrawable(R.mipmap.open));
            enable = 2;
        } else {
            SharPrefreUtils.setEdtextType(this, "2");
            tvEdtext.setText("货号不可编辑");
            tvEdtext.setTextColor(Color.parseColor("#cacaca"));
            iv.setImageDrawable(getResources().getDrawable(R.mipmap.switch_close));
            enable = 1;
        }
    }
}
