/*
 * A settings screen with two parallel groups of six checkboxes plus a two-state switch for whether
 * the article number can be edited. onCreate inflates the layout, initView binds the views,
 * applies the stored switch state and restores checkbox states from a stored JSON array, and event
 * makes this activity the click listener for seven views. Each checkbox has an int flag that
 * steers toggling and a "1"/"-1" string; saveData writes the strings as a one-element IndividBean
 * list when the title's right button is tapped, while back leaves without saving them. The switch,
 * unlike the checkboxes, is written to preferences at every change.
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

public class IndividTel_Act extends BaseAct implements View.OnClickListener{
    private TextView mTvTitle, mTvRight;
    private ImageView mIvBack,iv;
    private RelativeLayout rlay,rLay1,rLay2,rLay3,rLay4,rLay5,rLay6,mrLay1,mrLay2,mrLay3,mrLay4,mrLay5,mrLay6;
    private TextView tvEdtext;
    private CheckBox cb1,cb2,cb3,cb4,cb5,cb6,mcb1,mcb2,mcb3,mcb4,mcb5,mcb6;
    /**
     * Toggle flags paired with the checkboxes of the same number. onClick reads only isShowcb1,
     * isShowcb6, isShowmcb1 and isShowmcb6, and treats -1 as unchecked and 1 as checked. The
     * loading code in initView sets the opposite convention (-1 when checked), which is why
     * initView ends by resyncing flags from the checkbox states.
     */
    private int isShowcb1 = 1,isShowcb2 = 1,isShowcb3 = 1,isShowcb4 = 1,isShowcb5 = 1,isShowcb6 = 1,isShowmcb1 = -1,
            isShowmcb2 = -1,isShowmcb3 = 1,isShowmcb4 = 1,isShowmcb5 = 1,isShowmcb6 = -1;
    /**
     * Values handed to saveData: "1" for checked, "-1" for unchecked. They stay null until the
     * loader or a click sets them; s2 to s5 and ms2 to ms5 are set only by the loader, so with
     * nothing stored they are saved as null.
     */
    private String s1,s2,s3,s4,s5,s6,ms1,ms2,ms3,ms4,ms5,ms6;
    private List<IndividBean> list = new ArrayList<>();
    /**
     * Holds the type that the next tap on the switch row applies: 2 while the number is editable
     * (type "1"), 1 while it is not.
     */
    private int enable = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before initView, because every findViewById call depends on
        // it; event runs after initView so the listeners attach to views that are already bound.
        setContentView(R.layout.individ_activity);
        initView();
        event();
    }

    private void initView() {
        mTvTitle = (TextView) findViewById(R.id.title_text);
        mTvRight = (TextView) findViewById(R.id.title_right);

        mTvTitle.setText("个性定制");
        mTvRight.setText("完成");
        mTvRight.setTextSize(14);
        mTvRight.setVisibility(View.VISIBLE);

        mIvBack = (ImageView) findViewById(R.id.title_back);
        rlay = (RelativeLayout) findViewById(R.id.rLayIndivid);
        tvEdtext = (TextView) findViewById(R.id.tvEdtext);
        iv = (ImageView) findViewById(R.id.iv_IndividEnable);
        rLay1 = (RelativeLayout) findViewById(R.id.rLay1);
        rLay2 = (RelativeLayout) findViewById(R.id.rLay2);
        rLay3 = (RelativeLayout) findViewById(R.id.rLay3);
        rLay4 = (RelativeLayout) findViewById(R.id.rLay4);
        rLay5 = (RelativeLayout) findViewById(R.id.rLay5);
        rLay6 = (RelativeLayout) findViewById(R.id.rLay6);

        mrLay1 = (RelativeLayout) findViewById(R.id.mrlay1);
        mrLay2 = (RelativeLayout) findViewById(R.id.mrlay2);
        mrLay3 = (RelativeLayout) findViewById(R.id.mrlay3);
        mrLay4 = (RelativeLayout) findViewById(R.id.mrlay4);
        mrLay5 = (RelativeLayout) findViewById(R.id.mrlay5);
        mrLay6 = (RelativeLayout) findViewById(R.id.mrlay6);

        cb1 = (CheckBox) findViewById(R.id.cb1);
        cb2 = (CheckBox) findViewById(R.id.cb2);
        cb3 = (CheckBox) findViewById(R.id.cb3);
        cb4 = (CheckBox) findViewById(R.id.cb4);
        cb5 = (CheckBox) findViewById(R.id.cb5);
        cb6 = (CheckBox) findViewById(R.id.cb6);

        mcb1 = (CheckBox) findViewById(R.id.mcb1);
        mcb2 = (CheckBox) findViewById(R.id.mcb2);
        mcb3 = (CheckBox) findViewById(R.id.mcb3);
        mcb4 = (CheckBox) findViewById(R.id.mcb4);
        mcb5 = (CheckBox) findViewById(R.id.mcb5);
        mcb6 = (CheckBox) findViewById(R.id.mcb6);

        // The fourth box of each group gets its own button drawable, and its row gets no click
        // listener in event.
        cb4.setButtonDrawable(R.drawable.norediobutton);
        mcb4.setButtonDrawable(R.drawable.norediobutton);

        // switchEnable also writes the type back, so an empty stored value is saved as "1" from
        // the first time the screen opens.
        String type = SharPrefreUtils.getEdtextType(this);
        switchEnable(type);

        // The stored text is a bare JSON array, so it is wrapped in an object to be read with
        // getJSONArray. If the stored text is empty the result is exactly {"result":}, the check
        // below skips parsing, and the boxes keep their layout states.
        String listData = "{\"result\":"+ SharPrefreUtils.getTelIndivid(this)+"}";
        System.out.println("获取数据:"+listData);
        if (!"{\"result\":}".equals(listData)){
            try {
                JSONArray arry = new JSONObject(listData).getJSONArray("result");
                // Each element overwrites the states set by the previous one, so the last element
                // wins; saveData only ever stores one. A missing key makes getString throw, which
                // ends the loop with the fields before it already applied.
                for (int i=0;i<arry.length();i++){
                    JSONObject obj = arry.getJSONObject(i);
                    // For each first-group field, "-1" unchecks the box, while "1" or a value
                    // Utils.isEmpty accepts checks it. Any other value leaves both the box and its
                    // string unchanged.
                    if ("-1".equals(obj.getString("cbExUser"))){
                        isShowcb1 = 1;
                        cb1.setChecked(false);
                        s1 = "-1";
                    }
                    if ("1".equals(obj.getString("cbExUser")) || Utils.isEmpty(obj.getString("cbExUser"))){
                        isShowcb1 = -1;
                        cb1.setChecked(true);
                        s1 = "1";
                    }

                    if ("-1".equals(obj.getString("cbCompany"))){
                        isShowcb2 = 1;
                        cb2.setChecked(false);
                        s2 = "-1";
                    }
                    if ("1".equals(obj.getString("cbCompany")) || Utils.isEmpty(obj.getString("cbCompany"))){
                        isShowcb2 = -1;
                        cb2.setChecked(true);
                        s2 = "1";
                    }

                    if ("-1".equals(obj.getString("cbBillNo"))){
                        isShowcb3 = 1;
                        cb3.setChecked(false);
                        s3 = "-1";
                    }
                    if ("1".equals(obj.getString("cbBillNo")) || Utils.isEmpty(obj.getString("cbBillNo"))){
                        isShowcb3 = -1;
                        cb3.setChecked(true);
                        s3 = "1";
                    }

                    if ("-1".equals(obj.getString("cdTel"))){
                        isShowcb4 = 1;
                        cb4.setChecked(false);
                        s4 = "-1";
                    }
                    if ("1".equals(obj.getString("cdTel")) || Utils.isEmpty(obj.getString("cdTel"))){
                        isShowcb4 = -1;
                        cb4.setChecked(true);
                        s4 = "1";
                    }

                    if ("-1".equals(obj.getString("cbArtNo"))){
                        isShowcb5 = 1;
                        cb5.setChecked(false);
                        s5 = "-1";
                    }
                    if ("1".equals(obj.getString("cbArtNo")) || Utils.isEmpty(obj.getString("cbArtNo"))){
                        isShowcb5 = -1;
                        cb5.setChecked(true);
                        s5 = "1";
                    }

                    if ("-1".equals(obj.getString("cdAddr"))){
                        isShowcb6 = 1;
                        cb6.setChecked(false);
                        s6 = "-1";
                    }
                    if ("1".equals(obj.getString("cdAddr")) || Utils.isEmpty(obj.getString("cdAddr"))){
                        isShowcb6 = -1;
                        cb6.setChecked(true);
                        s6 = "1";
                    }

                    // Second-group defaults differ per field: an empty mcbExUser, mcbCompany or
                    // mcdAddr means unchecked, while an empty mcbBillNo, mcdTel or mcbArtNo means
                    // checked. Here emptiness is tested with "".equals, not Utils.isEmpty.
                    if ("-1".equals(obj.getString("mcbExUser")) || "".equals(obj.getString("mcbExUser"))){
                        isShowmcb1 = 1;
                        mcb1.setChecked(false);
                        ms1 = "-1";
                    }
                    if ("1".equals(obj.getString("mcbExUser"))){
                        isShowmcb1 = -1;
                        mcb1.setChecked(true);
                        ms1 = "1";
                    }

                    if ("-1".equals(obj.getString("mcbCompany")) || "".equals(obj.getString("mcbCompany"))){
                        isShowmcb2 = 1;
                        mcb2.setChecked(false);
                        ms2 = "-1";
                    }
                    if ("1".equals(obj.getString("mcbCompany"))){
                        isShowmcb2 = -1;
                        mcb2.setChecked(true);
                        ms2 = "1";
                    }

                    if ("-1".equals(obj.getString("mcbBillNo"))){
                        isShowmcb3 = 1;
                        mcb3.setChecked(false);
                        ms3 = "-1";
                    }
                    if ("1".equals(obj.getString("mcbBillNo")) || "".equals(obj.getString("mcbBillNo"))){
                        isShowmcb3 = -1;
                        mcb3.setChecked(true);
                        ms3 = "1";
                    }

                    if ("-1".equals(obj.getString("mcdTel"))){
                        isShowmcb4 = 1;
                        mcb4.setChecked(false);
                        ms4 = "-1";
                    }
                    if ("1".equals(obj.getString("mcdTel")) || "".equals(obj.getString("mcdTel"))){
                        isShowmcb4 = -1;
                        mcb4.setChecked(true);
                        ms4 = "1";
                    }

                    if ("-1".equals(obj.getString("mcbArtNo"))){
                        isShowmcb5 = 1;
                        mcb5.setChecked(false);
                        ms5 = "-1";
                    }
                    if ("1".equals(obj.getString("mcbArtNo")) || "".equals(obj.getString("mcbArtNo"))){
                        isShowmcb5 = -1;
                        mcb5.setChecked(true);
                        ms5 = "1";
                    }

                    if ("-1".equals(obj.getString("mcdAddr")) || "".equals(obj.getString("mcdAddr"))){
                        isShowmcb6 = 1;
                        mcb6.setChecked(false);
                        ms6 = "-1";
                    }
                    // A stored "1" for mcdAddr also checks cb6 and sets s6, keeping the rule from
                    // the mrlay6 click that a checked sixth box in the second group implies the
                    // sixth box in the first.
                    if ("1".equals(obj.getString("mcdAddr"))){
                        isShowmcb6 = -1;
                        mcb6.setChecked(true);
                        ms6 = "1";
                        isShowcb6 = -1;
                        cb6.setChecked(true);
                        s6 = "1";
                    }
                }
            } catch (JSONException e) {
                // A parse failure is only printed; whatever states were applied before it remain.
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

    private void event() {
        mIvBack.setOnClickListener(this);
        mTvRight.setOnClickListener(this);
        rLay1.setOnClickListener(this);
        // Only the first and sixth row of each group react to taps, through the rLay1, rLay6,
        // mrlay1 and mrlay6 cases.
        rLay6.setOnClickListener(this);
        mrLay1.setOnClickListener(this);
        rlay.setOnClickListener(this);
        mrLay6.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rLayIndivid:
                // enable == 1 means the switch is currently off, so this tap turns it on. For
                // example, with stored type "2", enable is 1, so a tap calls switchEnable("1"),
                // which sets enable to 2 for the next tap.
                if (enable == 1){
                    switchEnable("1");
                }else {
                    switchEnable("2");
                }
                break;
            case R.id.title_back:
                finish();
                break;
            case R.id.title_right:
                // The current strings are saved before the screen closes; a box whose string was
                // never set is saved as null.
                saveData(s1,s2,s3,s4,s5,s6,ms1,ms2,ms3,ms4,ms5,ms6);
                finish();
                break;

            // Tapping row 1 checks cb1 when its flag is -1. When cb1 is already checked, it is
            // unchecked only if mcb1 is unchecked; otherwise a toast asks the user to clear the
            // second-group choice first, so cb1 can never be cleared while mcb1 is set.
            case R.id.rLay1:
                if (isShowcb1 == -1) {
                    isShowcb1 = 1;
                    cb1.setChecked(true);
                    s1 = "1";
                }else{
                    if (!mcb1.isChecked()) {
                        isShowcb1 = -1;
                        cb1.setChecked(false);
                        s1 = "-1";
                    }else{
                        ToastUtils.showToast("请先取消快递员必选项");
                    }
                }
                break;
            // Same rule as row 1, applied to cb6 and guarded by mcb6.
            case R.id.rLay6:
                if (isShowcb6 == -1) {
                    isShowcb6 = 1;
                    cb6.setChecked(true);
                    s6 = "1";
                }else{
                    if (!mcb6.isChecked()) {
                        isShowcb6 = -1;
                        cb6.setChecked(false);
                        s6 = "-1";
                    }else{
                        ToastUtils.showToast("请先取消存放处必选项");
                    }
                }
                break;
            // Checking mcb1 also checks cb1 and sets s1 to "1". Unchecking mcb1 leaves cb1
            // checked, which keeps the rule that a checked mcb1 implies a checked cb1.
            case R.id.mrlay1:
                if (isShowmcb1 == -1){
                    isShowmcb1 = 1;
                    mcb1.setChecked(true);
                    ms1 = "1";

                    isShowcb1 = 1;
                    cb1.setChecked(true);
                    s1 = "1";

                }else {
                    isShowmcb1 = -1;
                    mcb1.setChecked(false);
                    ms1 = "-1";
                }

                break;
            // Same rule as mrlay1, applied to mcb6 and cb6.
            case R.id.mrlay6:
                if (isShowmcb6 == -1){
                    isShowmcb6 = 1;
                    mcb6.setChecked(true);
                    ms6 = "1";

                    isShowcb6 = 1;
                    cb6.setChecked(true);
                    s6 = "1";
                }else {
                    isShowmcb6 = -1;
                    mcb6.setChecked(false);
                    ms6 = "-1";
                }
                break;
        }

    }

    /**
     * Each parameter is the "1"/"-1" string stored under its name, not one of the int flags.
     */
    private void saveData(String cbExUser, String cbCompany, String cbBillNo, String cdTel, String cbArtNo, String cdAddr, String mcbExUser, String mcbCompany, String mcbBillNo, String mcdTel, String mcbArtNo, String mcdAddr) {
        // A fresh list replaces the field on every save, so the stored JSON always holds exactly
        // one bean, the shape the loader in initView reads back.
        list = new ArrayList<>();
        IndividBean bean = new IndividBean();

        bean.setCbExUser(cbExUser);
        bean.setCbCompany(cbCompany);
        bean.setCbBillNo(cbBillNo);
        bean.setCdTel(cdTel);
        bean.setCbArtNo(cbArtNo);
        bean.setCdAddr(cdAddr);

        bean.setMcbExUser(mcbExUser);
        bean.setMcbCompany(mcbCompany);
        bean.setMcbBillNo(mcbBillNo);
        bean.setMcdTel(mcdTel);
        bean.setMcbArtNo(mcbArtNo);
        bean.setMcdAddr(mcdAddr);

        list.add(bean);
        // The list goes to preferences as a whole; the line after it logs the JSON form produced
        // by JsonUtils.
        SharPrefreUtils.setTelIndivid(this,list);
        System.out.println("保存数据"+ JsonUtils.toJson(list));
    }

    private void switchEnable(String type) {
        System.out.println("返回值"+type);
        // An empty value or "1" selects the editable state and is stored as "1"; any other value,
        // such as "2", selects the locked state and is stored as "2". Each call stores the type at
        // once, independent of the done button.
        if (Utils.isEmpty(type) || "1".equals(type)) {
            SharPrefreUtils.setEdtextType(this,"1");
            tvEdtext.setText("货号可编辑");
            tvEdtext.setTextColor(Color.parseColor("#323232"));
            iv.setImageDrawable(getResources().getDrawable(R.mipmap.open));
            // enable is set to the opposite type, so the next tap on the switch row flips the
            // state.
            enable = 2;
        }else{
            SharPrefreUtils.setEdtextType(this,"2");
            tvEdtext.setText("货号不可编辑");
            tvEdtext.setTextColor(Color.parseColor("#cacaca"));
            iv.setImageDrawable(getResources().getDrawable(R.mipmap.switch_close));
            enable = 1;
        }
    }
}
