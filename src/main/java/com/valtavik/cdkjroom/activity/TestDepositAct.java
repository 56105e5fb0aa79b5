/*
 * Collects parcels for deposit one row at a time and submits them together. Two static lists hold
 * the waiting rows: billList for waybill mode and telList for phone mode. telMode picks which one
 * list(), the adapter, refresh() and submit() use, and the static act points at the live screen so
 * adapter-called static methods can redraw and save. applySettings turns the saved settings into
 * show and required on each resume and mode switch. loadLists fetches companies, fee rules,
 * shelves and templates in parallel. addRow prices each row from the fees and the company chain,
 * and may ask the server for an article number before putRow stores the row.
 */
package com.valtavik.cdkjroom.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valtavik.cdkjroom.R;
import com.valtavik.cdkjroom.adapter.DepositSelectCourierListViewAdapter;
import com.valtavik.cdkjroom.adapter.MyAutoCompleteAdapter;
import com.valtavik.cdkjroom.adapter.MyAutoCompleteTelAdapter;
import com.valtavik.cdkjroom.adapter.MyDepositAdapter;
import com.valtavik.cdkjroom.adapter.TelAdepositAdapter;
import com.valtavik.cdkjroom.adapter.TempleTelAdapter;
import com.valtavik.cdkjroom.bean.BaseAct;
import com.valtavik.cdkjroom.bean.CompanyCourier;
import com.valtavik.cdkjroom.bean.DbTel;
import com.valtavik.cdkjroom.bean.ExpUserBean;
import com.valtavik.cdkjroom.bean.Node;
import com.valtavik.cdkjroom.bean.Order;
import com.valtavik.cdkjroom.bean.ShelfNoBean;
import com.valtavik.cdkjroom.bean.SingleBean;
import com.valtavik.cdkjroom.bean.TelBean;
import com.valtavik.cdkjroom.bean.TempleteBean;
import com.valtavik.cdkjroom.bean.TempleteResult;
import com.valtavik.cdkjroom.dbhelp_utils.MyDataHelper;
import com.valtavik.cdkjroom.utils.HttpInfoUtils;
import com.valtavik.cdkjroom.utils.JsonUtils;
import com.valtavik.cdkjroom.utils.SharPrefreUtils;
import com.valtavik.cdkjroom.utils.ToastUtils;
import com.valtavik.cdkjroom.utils.Utils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 存件：录入快递员、快递公司、运单号、手机号、货号、存放处，逐条加入列表，选好通知模板后提交，服务器生成取件码并通知收件人。
 * 两种方式：运单存件，和电话存件(只有手机号没有运单号，orderType "tel")。显示项和必填项由 Individ_Act / IndividTel_Act 设置。
 * 未提交的数据保存在本地(运单 saveDepositData，电话 saveTelData)，列表的删除、改价、修改由适配器调用这里的静态方法。
 */
public class TestDepositAct extends BaseAct implements View.OnClickListener {
    //显示项/必填项的键：快递员、快递公司、运单号、手机号、货号、存放处
    private static final String[] CB = {"cbExUser", "cbCompany", "cbBillNo", "cdTel", "cbArtNo", "cdAddr"};
    /**
     * Keys for the required setting, index-matched with CB, ASK, DEF_REQUIRED, lays, show and
     * required (0 courier through 5 shelf).
     */
    private static final String[] MCB = {"mcbExUser", "mcbCompany", "mcbBillNo", "mcdTel", "mcbArtNo", "mcdAddr"};
    /**
     * Used when no required value is saved for a field: waybill, phone and article number are
     * required by default.
     */
    private static final boolean[] DEF_REQUIRED = {false, false, true, true, true, false};
    private static final String[] ASK = {"请选择快递员", "请输入快递公司", "请输入运单号", "请输入手机号", "请输入货号", "请输入存放处"};

    /**
     * Static so the adapter-called static methods reach them without an instance; onCreate
     * replaces both with the saved copies.
     */
    private static List<SingleBean> billList = new ArrayList<>(), telList = new ArrayList<>();
    private static boolean telMode;
    /**
     * The screen currently alive, which static methods use to refresh; null when there is none.
     */
    private static TestDepositAct act;

    private BaseAdapter adapter;
    private View[] lays = new View[6];
    /**
     * applySettings recomputes both arrays; required is never true for a hidden field.
     */
    private boolean[] show = new boolean[6], required = new boolean[6];
    private TextView tvExUser, tvTemplate, tvBillMode, tvTelMode;
    private AutoCompleteTextView edCompany, edTel, edShelfNo;
    private EditText edBillNo, edArtNo;
    private Button btSubmit;
    private ListView lv;
    /**
     * Selected courier, or null when none is chosen; restored from DepositInfo in onCreate and
     * changed only through setCourier.
     */
    private ExpUserBean courier;
    //电话存件最近分配的货号
    private TelBean telBean = new TelBean();
    private List<Node> companies = new ArrayList<>();
    /**
     * Maps a child company id to its parent id; price() walks it to find the nearest company that
     * has a fee.
     */
    private Map<String, String> upIds = new HashMap<>();
    /**
     * Maps expressId to deposit fee, filled only from relation entries of type "1".
     */
    private Map<String, Double> fees = new HashMap<>();
    /**
     * sysDefReceive from the fee query; 0 if that field is absent or the query has not returned.
     */
    private double defFee;
    /**
     * Index 0 is always the system template added by systemTemplate(); chooseTemplate reads this
     * list by row position.
     */
    private List<TempleteBean> templates = new ArrayList<>();
    private TempleteBean template;
    private MyDataHelper telDb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_test_deposit);
        act = this;
        int[] ids = {R.id.layExUser, R.id.layCompany, R.id.layBillNo, R.id.layTel, R.id.layArtNo, R.id.layAddr};
        for (int i = 0; i < 6; i++) {
            lays[i] = findViewById(ids[i]);
        }
        tvExUser = findViewById(R.id.tvExUser);
        tvTemplate = findViewById(R.id.tvTemplate);
        tvBillMode = findViewById(R.id.tvBillMode);
        tvTelMode = findViewById(R.id.tvTelMode);
        edCompany = findViewById(R.id.edCompany);
        edTel = findViewById(R.id.edTel);
        edShelfNo = findViewById(R.id.edShelfNo);
        edBillNo = findViewById(R.id.edBillNo);
        edArtNo = findViewById(R.id.edArtNo);
        btSubmit = findViewById(R.id.btSubmit);
        lv = findViewById(R.id.lvDeposit);
        for (View v : new View[]{findViewById(R.id.title_back), findViewById(R.id.title_right), tvExUser, tvTemplate, tvBillMode,
                tvTelMode, findViewById(R.id.btAdd), btSubmit}) {
            v.setOnClickListener(this);
        }
        edShelfNo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ShelfNoBean b = (ShelfNoBean) parent.getItemAtPosition(position);
                edShelfNo.setText(b.getShelfAddr() + " " + b.getShelfNo());
                edShelfNo.setSelection(edShelfNo.length());
            }
        });
        telDb = MyDataHelper.getMyDataHelper(getApplicationContext());
        edTel.setAdapter(new MyAutoCompleteTelAdapter(telDb.getAllDataTel()));
        // Reloaded on each create, replacing whatever the static lists held.
        billList = Select_Activity.load(Utils.getDepositData(this));
        telList = Select_Activity.load(Utils.getTelData(this));
        SharedPreferences sp = getSharedPreferences("DepositInfo", MODE_PRIVATE);
        // Restores the last chosen courier only when an expUserId was stored; setCourier(null)
        // stores blanks, so this step is skipped.
        if (!Utils.isEmpty(sp.getString("expUserId", ""))) {
            courier = new ExpUserBean();
            courier.setExpUserId(sp.getString("expUserId", ""));
            courier.setUserName(sp.getString("userName", ""));
            courier.setReceivePrice(sp.getString("receivePrice", ""));
            courier.setCompName(sp.getString("compName", ""));
            courier.setExpressId(sp.getString("expressId", ""));
            tvExUser.setText(courier.getUserName());
            edCompany.setText(courier.getCompName(), false);
        }
        // Must run before loadLists so the system template sits at index 0 ahead of fetched ones;
        // a default SMS template from the server may later replace this selection.
        setTemplate(systemTemplate());
        // Each new screen starts in waybill mode, even if the static telMode was left true.
        setMode(false);
        loadLists();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads the settings because Individ_Act or IndividTel_Act, opened from title_right,
        // may have changed them.
        applySettings();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared only when it still points here, so a newer instance that already registered
        // itself stays reachable.
        if (act == this) {
            act = null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.title_right:
                toActivity(telMode ? IndividTel_Act.class : Individ_Act.class);
                break;
            case R.id.tvBillMode:
                setMode(false);
                break;
            case R.id.tvTelMode:
                setMode(true);
                break;
            case R.id.tvExUser:
                chooseCourier();
                break;
            case R.id.tvTemplate:
                chooseTemplate();
                break;
            case R.id.btAdd:
                addRow();
                break;
            case R.id.btSubmit:
                submit();
                break;
            default:
                break;
        }
    }

    //切换运单存件/电话存件
    private void setMode(boolean tel) {
        telMode = tel;
        tvBillMode.setTextColor(getResources().getColor(tel ? R.color.main_top_tab_color : R.color.main_top_tab_color_2));
        tvTelMode.setTextColor(getResources().getColor(tel ? R.color.main_top_tab_color_2 : R.color.main_top_tab_color));
        // A new adapter is built on each switch. Only the phone list passes row actions here: 0
        // deletes, 1 edits the fee, and any other code edits the phone.
        adapter = tel ? new TelAdepositAdapter(this, telList, new TelAdepositAdapter.ListClick() {
            @Override
            public void onClick(int position, int item) {
                if (item == 0) {
                    remodata(position);
                } else if (item == 1) {
                    changePrice(TestDepositAct.this, position);
                } else {
                    changeBillNoOrTel(TestDepositAct.this, position);
                }
            }
        }) : new MyDepositAdapter(this, billList);
        lv.setAdapter(adapter);
        // In phone mode the hint shows the last server-assigned article number once one exists.
        edArtNo.setHint(tel && telBean.getArtNo() != null ? "上一个货号 " + telBean.getArtNo() : "不填自动生成");
        applySettings();
        refresh();
    }

    //按个性定制显示字段：保存的 "-1" 为不显示；必填项 "1" 为必填，"" 取默认
    private void applySettings() {
        JSONObject o = null;
        try {
            // Only the last object of the saved array is used. A missing or unparsable value
            // leaves o null, so every field shows with DEF_REQUIRED.
            JSONArray a = new JSONArray(telMode ? SharPrefreUtils.getTelIndivid(this) : SharPrefreUtils.getIndivid(this));
            o = a.optJSONObject(a.length() - 1);
        } catch (JSONException e) {
            // 没有保存过：全部显示，必填取默认
        }
        for (int i = 0; i < 6; i++) {
            String m = o == null ? "" : o.optString(MCB[i]);
            // A field shows unless its CB key is "-1"; the waybill field (index 2) is always
            // hidden in phone mode.
            show[i] = (o == null || !"-1".equals(o.optString(CB[i]))) && !(telMode && i == 2);
            // A blank MCB value falls back to DEF_REQUIRED; otherwise only "1" means required. For
            // example, mcbArtNo "0" with the article field shown gives show true and required
            // false.
            required[i] = show[i] && (Utils.isEmpty(m) ? DEF_REQUIRED[i] : "1".equals(m));
            lays[i].setVisibility(show[i] ? View.VISIBLE : View.GONE);
        }
        //电话存件总是要手机号
        if (telMode) {
            show[3] = true;
            required[3] = true;
            lays[3].setVisibility(View.VISIBLE);
        }
        //货号不可编辑时自动生成
        edArtNo.setEnabled(!"2".equals(SharPrefreUtils.getEdtextType(this)));
    }

    private void refresh() {
        adapter.notifyDataSetChanged();
        List<SingleBean> l = list();
        // For example, three waiting rows give "提交(3)", and none gives "提交".
        btSubmit.setText(l.isEmpty() ? "提交" : "提交(" + l.size() + ")");
        // Only the list for the current mode is saved.
        if (telMode) {
            Utils.saveTelData(this, telList);
        } else {
            Utils.saveDepositData(this, billList);
        }
    }

    private static List<SingleBean> list() {
        return telMode ? telList : billList;
    }

    private static boolean badTel(Context c, String t) {
        // A blank value passes because required fields are checked separately; otherwise only 7 to
        // 12 digits pass, e.g. "1234567" passes while "12345" and "123-4567" fail. Returns true
        // after showing the toast.
        if (Utils.isEmpty(t) || t.matches("\\d{7,12}")) {
            return false;
        }
        ToastUtils.showToast(c, "请输入正确的手机号");
        return true;
    }

    //加入一行：检查必填项，货号不填或不可编辑时自动生成(运单取后四位，电话存件由服务器分配)
    private void addRow() {
        // Values are index-matched with CB; the courier slot holds the courier's name, or blank if
        // none is chosen.
        String[] v = {courier == null ? "" : courier.getUserName(), Utils.text(edCompany), Utils.text(edBillNo), Utils.text(edTel), Utils.text(edArtNo), Utils.text(edShelfNo)};
        for (int i = 0; i < 6; i++) {
            if (!show[i]) {
                v[i] = "";
            }
            // The article number (index 4) is exempt here because a blank one is generated below.
            if (required[i] && i != 4 && v[i].isEmpty()) {
                ToastUtils.showToast(this, ASK[i]);
                return;
            }
        }
        if (badTel(this, v[3])) {
            return;
        }
        if (!telMode) {
            // At least four characters are needed because a blank article number is taken from the
            // last four, e.g. "AB12345678" gives "5678".
            if (v[2].length() < 4) {
                ToastUtils.showToast(this, "运单号不正确");
                return;
            }
            // Only waybill mode checks for duplicates, by exact waybill text within billList.
            for (SingleBean b : billList) {
                if (v[2].equals(b.getBillNo())) {
                    ToastUtils.showToast(this, "该运单号已添加");
                    return;
                }
            }
        }
        // Phone-mode rows carry an empty waybill number; the last argument is left blank.
        final SingleBean b = new SingleBean(telMode ? "" : v[2], v[3], v[5], "");
        String companyId = companyId(v[1]);
        b.setCompany(v[1]);
        b.setExpCompanyId(companyId);
        // Courier data is attached only while the courier field is shown.
        if (courier != null && show[0]) {
            b.setTspUsrNo(courier.getExpUserId());
            b.setSendName(courier.getUserName());
        }
        // The fee comes from price() at add time, so later fee or company changes do not reprice
        // rows already in the list.
        b.setCommission(price(companyId));
        b.setTemplateId(template.templateId);
        b.setOrderType(telMode ? "tel" : "");
        b.setArtNo(edArtNo.isEnabled() ? v[4] : "");
        // Each non-blank phone is stored in telDb, and the autocomplete adapter is rebuilt so the
        // number appears in suggestions at once.
        if (!Utils.isEmpty(v[3])) {
            DbTel t = new DbTel();
            t.tel = v[3];
            telDb.addTel(t);
            edTel.setAdapter(new MyAutoCompleteTelAdapter(telDb.getAllDataTel()));
        }
        // Rows are stored at once in waybill mode or when an article number is present; only phone
        // mode with a blank article number waits for the server.
        if (!Utils.isEmpty(b.getArtNo()) || !telMode) {
            if (Utils.isEmpty(b.getArtNo())) {
                b.setArtNo(v[2].substring(v[2].length() - 4));
            }
            putRow(b);
            return;
        }
        HttpInfoUtils.selectArtNo(this, new HttpInfoUtils.onHttpResult() {
            @Override
            public void onSucc(Object obj) {
                // The row is added only after the server assigns a number; on failure nothing is
                // added and the form keeps its text.
                b.setArtNo(((HashMap<String, String>) obj).get("artNo"));
                telBean.setArtNo(b.getArtNo());
                telBean.setArtDate(Utils.getDateStr());
                edArtNo.setHint("上一个货号 " + telBean.getArtNo());
                putRow(b);
            }

            @Override
            public void onFail(String msg) {
                ToastUtils.showToast(TestDepositAct.this, msg);
            }
        });
    }

    private void putRow(SingleBean b) {
        (b.getOrderType().equals("tel") ? telList : billList).add(0, b);
        // Company and shelf stay filled, so consecutive parcels from one courier need only a
        // waybill and a phone.
        edBillNo.setText("");
        edTel.setText("");
        edArtNo.setText("");
        edBillNo.requestFocus();
        refresh();
    }

    //删除一行(适配器确认后调用)
    public static void remodata(int position) {
        // The position refers to the current mode's list. The refresh, and with it the save,
        // happens only while a screen is alive.
        list().remove(position);
        if (act != null) {
            act.refresh();
        }
    }

    //修改一行的费用
    public static void changePrice(final Context context, final int position) {
        final SingleBean b = list().get(position);
        final View v = View.inflate(context, R.layout.deposit_edit_dialog, null);
        final EditText ed = v.findViewById(R.id.edDialogPrice);
        v.findViewById(R.id.edDialogBillNo).setVisibility(View.GONE);
        v.findViewById(R.id.edDialogTel).setVisibility(View.GONE);
        ed.setText(b.getCommission() == null ? "" : b.getCommission() + "");
        new AlertDialog.Builder(context).setTitle("修改费用").setView(v).setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int i) {
                        // Accepts whole numbers or numbers with up to two decimals: "3" and "2.5"
                        // pass, while ".5", "2." and "2.555" fail.
                        if (!Utils.text(ed).matches("\\d+(\\.\\d{1,2})?")) {
                            ToastUtils.showToast(context, "请输入正确的金额");
                            return;
                        }
                        // Updates the row object in place; refresh then saves the list.
                        b.setCommission(Double.parseDouble(Utils.text(ed)));
                        if (act != null) {
                            act.refresh();
                        }
                    }
                }).show();
    }

    //修改一行的运单号、手机号(电话存件只改手机号)
    public static void changeBillNoOrTel(final Context context, final int position) {
        final SingleBean b = list().get(position);
        final View v = View.inflate(context, R.layout.deposit_edit_dialog, null);
        final EditText edBill = v.findViewById(R.id.edDialogBillNo), edT = v.findViewById(R.id.edDialogTel);
        v.findViewById(R.id.edDialogPrice).setVisibility(View.GONE);
        // The waybill field is hidden in phone mode, where rows have no waybill number.
        edBill.setVisibility(telMode ? View.GONE : View.VISIBLE);
        edBill.setText(b.getBillNo());
        edT.setText(b.getDestTel());
        new AlertDialog.Builder(context).setTitle("修改").setView(v).setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int i) {
                        String bill = Utils.text(edBill), t = Utils.text(edT);
                        // Same rules as addRow: a waybill needs four or more characters, phone
                        // mode needs a phone, and any phone given must pass badTel.
                        if (!telMode && bill.length() < 4) {
                            ToastUtils.showToast(context, "运单号不正确");
                            return;
                        }
                        if (telMode && t.isEmpty()) {
                            ToastUtils.showToast(context, "请输入手机号");
                            return;
                        }
                        if (badTel(context, t)) {
                            return;
                        }
                        if (!telMode) {
                            b.setBillNo(bill);
                        }
                        b.setDestTel(t);
                        if (act != null) {
                            act.refresh();
                        }
                    }
                }).show();
    }

    //提交：每行一单，服务器生成取件码并通知收件人
    private void submit() {
        // l is the current mode's list, and this same object is cleared after success.
        final List<SingleBean> l = list();
        if (l.isEmpty()) {
            ToastUtils.showToast(this, "请先添加要存的快递");
            return;
        }
        List<Order> orders = new ArrayList<>();
        //按录入的先后提交(列表新的在前)
        for (int i = l.size() - 1; i >= 0; i--) {
            SingleBean b = l.get(i);
            Order o = new Order();
            o.setBillNo(b.getBillNo());
            o.setDestTel(b.getDestTel());
            o.setShelfNo(b.getShelfNo());
            o.setArtNo(b.getArtNo());
            o.setExpress(b.getCompany());
            o.setExpCompanyId(b.getExpCompanyId());
            o.setTspUsrNo(b.getTspUsrNo());
            o.setCommission(b.getCommission());
            o.setTemplateId(b.getTemplateId());
            o.setCount(1);
            orders.add(o);
        }
        RequestParams p = HttpInfoUtils.params(this);
        p.addBodyParameter("orderType", telMode ? "tel" : "");
        p.addBodyParameter("orderList", JsonUtils.toJson(orders));
        HttpInfoUtils.call(this, HttpRequest.HttpMethod.POST, "order/depositPkg", p, true, new HttpInfoUtils.Done() {
            @Override
            public void ok(JSONObject o) throws JSONException {
                JSONObject d = o.getJSONObject("data");
                int fail = d.optInt("smsFail");
                // For example, total 5 and smsFail 1 give "成功存件5件，通知失败1条"; the failure part is
                // left out when smsFail is 0.
                ToastUtils.showToast(TestDepositAct.this, "成功存件" + d.optInt("total") + "件" + (fail > 0 ? "，通知失败" + fail + "条" : ""));
                // Submitted rows are dropped, and refresh saves the emptied list.
                l.clear();
                refresh();
            }
        });
    }

    //快递公司、收费标准、货架号、通知模板
    private void loadLists() {
        // The requests here run independently, and their callbacks may arrive in any order.
        HttpInfoUtils.loadCompanies(this, companies, upIds, edCompany);
        HttpInfoUtils.call(this, HttpRequest.HttpMethod.POST, "basExpress/qryBasExpressRelation", HttpInfoUtils.params(this), false, new HttpInfoUtils.Done() {
            @Override
            public void ok(JSONObject o) throws JSONException {
                JSONObject d = o.getJSONObject("data");
                defFee = d.optDouble("sysDefReceive", 0);
                JSONArray a = d.optJSONArray("allExpressReceive");
                // A missing allExpressReceive array leaves fees empty, so every row falls back to
                // defFee.
                for (int i = 0; a != null && i < a.length(); i++) {
                    if ("1".equals(a.getJSONObject(i).optString("type"))) {
                        fees.put(a.getJSONObject(i).optString("expressId"), a.getJSONObject(i).optDouble("commisson", 0));
                    }
                }
            }
        });
        RequestParams p = HttpInfoUtils.params(this);
        // Empty shelfNo and shelfAddr filters ask for all shelves; the result feeds the shelf
        // autocomplete.
        p.addBodyParameter("shelfNo", "");
        p.addBodyParameter("shelfAddr", "");
        HttpInfoUtils.call(this, HttpRequest.HttpMethod.POST, "baseShelf/qryShelf", p, false, new HttpInfoUtils.Done() {
            @Override
            public void ok(JSONObject o) throws JSONException {
                List<ShelfNoBean> l = new Gson().fromJson(o.getJSONArray("data").toString(),
                        new TypeToken<List<ShelfNoBean>>() {}.getType());
                edShelfNo.setAdapter(new MyAutoCompleteAdapter(l));
            }
        });
        for (final String type : new String[]{"0", "1"}) {
            RequestParams q = new RequestParams();
            q.addQueryStringParameter("templateType", type);
            q.addQueryStringParameter("userNo", Utils.getUserNo(this));
            HttpInfoUtils.call(this, HttpRequest.HttpMethod.GET, "tblSmsTemp/queryMySmsTemplates", q, false, new HttpInfoUtils.Done() {
                @Override
                public void ok(JSONObject o) {
                    TempleteResult r = new Gson().fromJson(o.toString(), TempleteResult.class);
                    if (r.data == null) {
                        return;
                    }
                    //短信模板在前，语音模板在后
                    templates.addAll("0".equals(type) ? 1 : templates.size(), r.data);
                    for (TempleteBean b : r.data) {
                        // Only a type "0" default that is not refused is selected; if several
                        // qualify, the last one wins.
                        if (b.isDefault != null && b.isDefault == 1 && !refused(b) && "0".equals(type)) {
                            setTemplate(b);
                        }
                    }
                }
            });
        }
    }

    //列表里没有这家公司时取所选快递员的公司
    private String companyId(String name) {
        // HttpInfoUtils.companyId signals no match with an empty string.
        String id = HttpInfoUtils.companyId(companies, name);
        if (!id.isEmpty()) {
            return id;
        }
        // Falls back to the courier's expressId only when the name equals the courier's company
        // name; otherwise returns "".
        return courier != null && name.equals(courier.getCompName()) ? courier.getExpressId() : "";
    }

    //收费标准：该公司(或其上级公司)的存件费，没有则默认存件费
    private double price(String companyId) {
        // Walks up the parent chain until an id has a fee. For example, if "A" has no fee, upIds
        // maps "A" to "B" and fees holds 1.5 for "B", then 1.5 is used; when the chain ends
        // without a match, defFee is returned.
        for (String id = companyId; !Utils.isEmpty(id); id = upIds.get(id)) {
            if (fees.containsKey(id)) {
                return fees.get(id);
            }
        }
        return defFee;
    }

    //系统模板(列表第一行)：服务器按默认内容发送
    private TempleteBean systemTemplate() {
        TempleteBean b = new TempleteBean();
        // Rows added while this template is selected carry this empty templateId.
        b.templateId = "";
        b.templateName = "系统默认短信";
        b.templateType = 0;
        b.state = 1;
        b.isDefault = 0;
        b.showBill = 1;
        templates.add(b);
        return b;
    }

    //审核未通过的模板不能用(待审核的可以)
    private static boolean refused(TempleteBean b) {
        // Only state 2 is refused; a null or any other state is usable.
        return b.state != null && b.state == 2;
    }

    private void setTemplate(TempleteBean b) {
        template = b;
        tvTemplate.setText(b.templateName);
    }

    private void chooseTemplate() {
        ListView l = new ListView(this);
        l.setAdapter(new TempleTelAdapter(this, templates));
        // The dialog stays open after a refused choice; only a usable template closes it.
        final AlertDialog d = new AlertDialog.Builder(this).setTitle("选择通知模板").setView(l).show();
        l.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TempleteBean b = templates.get(position);
                if (refused(b)) {
                    ToastUtils.showToast(TestDepositAct.this, "该模板审核未通过，不能使用");
                    return;
                }
                setTemplate(b);
                d.dismiss();
            }
        });
    }

    //按快递公司列出最近来过的快递员，选中的快递员保存在 DepositInfo
    private void chooseCourier() {
        RequestParams p = HttpInfoUtils.params(this);
        // Filters couriers by the company currently typed, through companyId; an unknown name
        // sends an empty id.
        p.addQueryStringParameter("expressId", companyId(Utils.text(edCompany)));
        HttpInfoUtils.call(this, HttpRequest.HttpMethod.GET, "basExpress/qryExpressUserRel", p, true, new HttpInfoUtils.Done() {
            @Override
            public void ok(JSONObject o) throws JSONException {
                JSONArray a = o.getJSONArray("data");
                // Groups couriers by company name in server order. byNo keeps each raw row by
                // expUserNo for the fields the adapter bean lacks; if an expUserNo repeats, the
                // later row is kept.
                Map<String, CompanyCourier.CompanyCourierDataBean> byCompany = new LinkedHashMap<>();
                final Map<String, JSONObject> byNo = new HashMap<>();
                for (int i = 0; i < a.length(); i++) {
                    JSONObject j = a.getJSONObject(i);
                    CompanyCourier.CompanyCourierDataBean c = byCompany.get(j.optString("expressName"));
                    if (c == null) {
                        c = new CompanyCourier.CompanyCourierDataBean();
                        c.compName = j.optString("expressName");
                        byCompany.put(c.compName, c);
                    }
                    CompanyCourier.CompanyCourierDataBean.CompanyCourierListBean u = new CompanyCourier.CompanyCourierDataBean.CompanyCourierListBean();
                    u.expUserName = j.optString("expUserName");
                    u.expUserNo = j.optString("expUserNo");
                    c.list.add(u);
                    byNo.put(u.expUserNo, j);
                }
                DepositSelectCourierListViewAdapter ad = new DepositSelectCourierListViewAdapter(TestDepositAct.this);
                ad.setData(new ArrayList<>(byCompany.values()));
                // When there are no couriers, no dialog opens and the current courier stays.
                if (byCompany.isEmpty()) {
                    return;
                }
                ListView l = new ListView(TestDepositAct.this);
                l.setAdapter(ad);
                final AlertDialog d = new AlertDialog.Builder(TestDepositAct.this).setTitle("选择快递员").setView(l)
                        .setNegativeButton("不选择", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface x, int i) {
                                setCourier(null);
                            }
                        }).show();
                ad.setItemClickListener_interface(new DepositSelectCourierListViewAdapter.ItemClickListener_interface() {
                    @Override
                    public void onItemClick(CompanyCourier.CompanyCourierDataBean.CompanyCourierListBean u) {
                        JSONObject j = byNo.get(u.expUserNo);
                        ExpUserBean b = new ExpUserBean();
                        b.setExpUserId(j.optString("expUserId"));
                        b.setUserName(u.expUserName);
                        b.setCompName(j.optString("expressName"));
                        b.setExpressId(j.optString("expressId"));
                        // The courier's receive price is the fee price() finds for its company,
                        // stored as text such as "1.5".
                        b.setReceivePrice(price(b.getExpressId()) + "");
                        setCourier(b);
                        d.dismiss();
                    }
                });
            }
        });
    }

    private void setCourier(ExpUserBean b) {
        courier = b;
        tvExUser.setText(b == null ? "" : b.getUserName());
        // Clearing stores blank values, so the next onCreate finds no expUserId and restores no
        // courier.
        if (b == null) {
            Utils.saveDepositInfo(this, "", "", "", "", "");
            return;
        }
        // false skips autocomplete filtering, so setting the company does not pop up suggestions.
        edCompany.setText(b.getCompName(), false);
        Utils.saveDepositInfo(this, b.getExpUserId(), b.getUserName(), b.getReceivePrice(), b.getCompName(), b.getExpressId());
    }
}
