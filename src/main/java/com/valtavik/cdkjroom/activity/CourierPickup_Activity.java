/*
 * Builds a list of waybills handed to a courier, saves it locally after every change and submits
 * it to order/collectPkg in one POST. onCreate restores the saved list, loads companies into the
 * autocomplete field through HttpInfoUtils.loadCompanies and fetches the fee table from
 * basExpress/qryBasExpressRelation. add gets each row's fee from that table by climbing the parent
 * chain in upIds. refresh is the one place that redraws the list, updates the submit count and
 * saves. The list and the current instance are static, so PickAdapter's static delete call can
 * reach them.
 */
package com.valtavik.cdkjroom.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.valtavik.cdkjroom.R;
import com.valtavik.cdkjroom.adapter.PickAdapter;
import com.valtavik.cdkjroom.bean.BaseAct;
import com.valtavik.cdkjroom.bean.Node;
import com.valtavik.cdkjroom.bean.SingleBean;
import com.valtavik.cdkjroom.utils.JsonUtils;
import com.valtavik.cdkjroom.utils.ToastUtils;
import com.valtavik.cdkjroom.utils.HttpInfoUtils;
import com.valtavik.cdkjroom.utils.Utils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 快递员取件：快递员来取走寄出的快件。逐件录入快递公司和运单号，服务费按寄件收费标准(该公司或上级公司的寄件费，没有则默认寄件费)；
 * 未提交的保存在本地(savePickData)，删除由 PickAdapter 调 remodata。提交后这些寄件为已交给快递员(已代寄，tspState 12)。
 */
public class CourierPickup_Activity extends BaseAct implements View.OnClickListener {
    /**
     * Static so remodata can remove rows without an instance; onCreate replaces it with the saved
     * rows.
     */
    private static List<SingleBean> list = new ArrayList<>();
    /**
     * The live instance that remodata refreshes; set to null once that instance is destroyed.
     */
    private static CourierPickup_Activity act;

    private PickAdapter adapter;
    private AutoCompleteTextView edCompany;
    private EditText edBillNo;
    private Button btSubmit;
    private final List<Node> companies = new ArrayList<>();
    /**
     * Maps a company id to its parent company id; filled by loadCompanies and walked by add.
     */
    private final Map<String, String> upIds = new HashMap<>();
    /**
     * Send fee per company from allExpressSend, keyed by expressId.
     */
    private final Map<String, Double> fees = new HashMap<>();
    /**
     * Fallback fee from sysDefSend, or 0 if absent. It stays 0, and fees stays empty, until the
     * relation request answers.
     */
    private double defFee;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_courier_pickup);
        act = this;
        ((TextView) findViewById(R.id.title_text)).setText("快递员取件");
        edCompany = findViewById(R.id.edPickCompany);
        edBillNo = findViewById(R.id.edPickBillNo);
        btSubmit = findViewById(R.id.btPickSubmit);
        for (int id : new int[]{R.id.title_back, R.id.btPickAdd, R.id.btPickSubmit}) {
            findViewById(id).setOnClickListener(this);
        }
        list = Select_Activity.load(Utils.getPickData(this));
        adapter = new PickAdapter(list, this);
        ((ListView) findViewById(R.id.lvPick)).setAdapter(adapter);
        refresh();
        HttpInfoUtils.loadCompanies(this, companies, upIds, edCompany);
        HttpInfoUtils.call(this, HttpRequest.HttpMethod.POST, "basExpress/qryBasExpressRelation", HttpInfoUtils.params(this), false, new HttpInfoUtils.Done() {
            @Override
            public void ok(JSONObject o) throws JSONException {
                JSONObject d = o.getJSONObject("data");
                defFee = d.optDouble("sysDefSend", 0);
                JSONArray a = d.optJSONArray("allExpressSend");
                // If the allExpressSend array is missing, fees stays empty and every row falls
                // back to defFee.
                for (int i = 0; a != null && i < a.length(); i++) {
                    fees.put(a.getJSONObject(i).optString("expressId"), a.getJSONObject(i).optDouble("commisson", 0));
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the reference only if no newer instance has taken it over.
        if (act == this) {
            act = null;
        }
    }

    //删除一行(适配器确认后调用)
    public static void remodata(int position) {
        // position must index this list; the adapter gets it from the same list it shows.
        list.remove(position);
        if (act != null) {
            act.refresh();
        }
    }

    private void refresh() {
        adapter.notifyDataSetChanged();
        btSubmit.setText(list.isEmpty() ? "提交" : "提交(" + list.size() + ")");
        // Saving here keeps local storage in step with every add, delete and successful submit.
        Utils.savePickData(this, list);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_back) {
            finish();
        } else if (v.getId() == R.id.btPickAdd) {
            add();
        } else if (v.getId() == R.id.btPickSubmit) {
            submit();
        }
    }

    private void add() {
        String company = edCompany.getText().toString().trim(), bill = edBillNo.getText().toString().trim();
        if (company.isEmpty()) {
            ToastUtils.showToast(this, "请输入快递公司");
            return;
        }
        // Bill numbers shorter than four characters, such as "123", are rejected.
        if (bill.length() < 4) {
            ToastUtils.showToast(this, "运单号不正确");
            return;
        }
        // A bill number already in the list is rejected, even if it was entered for another
        // company.
        for (SingleBean b : list) {
            if (bill.equals(b.getBillNo())) {
                ToastUtils.showToast(this, "该运单号已添加");
                return;
            }
        }
        SingleBean b = new SingleBean(bill, "", "", "");
        String id = HttpInfoUtils.companyId(companies, company);
        b.setCompany(company);
        b.setExpCompanyId(id);
        //该公司或上级公司的寄件费，没有则默认寄件费
        double fee = defFee;
        // Climbs from the company to its parents until it finds a fee or the id is empty. For
        // example, id 5 with no fee whose parent 2 has fee 3.0 gives 3.0.
        for (; !Utils.isEmpty(id); id = upIds.get(id)) {
            if (fees.containsKey(id)) {
                fee = fees.get(id);
                break;
            }
        }
        b.setCommission(fee);
        // New rows go on top. The company text stays for the next entry, while the bill field is
        // cleared.
        list.add(0, b);
        edBillNo.setText("");
        refresh();
    }

    private void submit() {
        if (list.isEmpty()) {
            ToastUtils.showToast(this, "请先添加快递员取走的快件");
            return;
        }
        RequestParams p = HttpInfoUtils.params(this);
        p.addBodyParameter("orderList", JsonUtils.toJson(list));
        HttpInfoUtils.call(this, HttpRequest.HttpMethod.POST, "order/collectPkg", p, true, new HttpInfoUtils.Done() {
            @Override
            public void ok(JSONObject o) throws JSONException {
                ToastUtils.showToast(CourierPickup_Activity.this, "成功交接" + o.getJSONObject("data").optInt("total") + "件");
                // Cleared only in the ok callback; refresh then saves the empty list as well.
                list.clear();
                refresh();
            }
        });
    }
}
