/*
 * Collects one send order from the form, checks it on the client and posts it to the server as a
 * one-element order list. onCreate binds the fields and starts loading the courier companies into
 * companies, the same list the company autocomplete uses. submit later looks the typed company
 * name up in that list to get its id, and stops if no id comes back. The screen closes only after
 * the success callback.
 */
package com.valtavik.cdkjroom.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;

import com.valtavik.cdkjroom.R;
import com.valtavik.cdkjroom.bean.BaseAct;
import com.valtavik.cdkjroom.bean.Node;
import com.valtavik.cdkjroom.bean.Order;
import com.valtavik.cdkjroom.utils.JsonUtils;
import com.valtavik.cdkjroom.utils.ToastUtils;
import com.valtavik.cdkjroom.utils.HttpInfoUtils;
import com.valtavik.cdkjroom.utils.Utils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 新增寄件：驿站替客户录入寄件(寄件人手机号、姓名、快递公司、运单号、寄件费)，保存后为未代寄的寄件单
 */
public class User_Send_Activity extends BaseAct implements View.OnClickListener {

    private EditText edSendTel, edSendCont, edSendBillNo, edSendFee;
    private AutoCompleteTextView edSendCompany;
    /**
     * Shared by the autocomplete and submit's name-to-id lookup; it starts empty and is filled
     * asynchronously by loadLists.
     */
    private List<Node> companies = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_user_send);
        findViewById(R.id.title_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.title_text)).setText("新增寄件");
        edSendTel = (EditText) findViewById(R.id.edSendTel);
        edSendCont = (EditText) findViewById(R.id.edSendCont);
        edSendCompany = (AutoCompleteTextView) findViewById(R.id.edSendCompany);
        edSendBillNo = (EditText) findViewById(R.id.edSendBillNo);
        edSendFee = (EditText) findViewById(R.id.edSendFee);
        findViewById(R.id.btSendSubmit).setOnClickListener(this);
        loadLists();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.btSendSubmit:
                submit();
                break;
        }
    }

    private void submit() {
        String tel = Utils.text(edSendTel), name = Utils.text(edSendCont), company = Utils.text(edSendCompany), fee = Utils.text(edSendFee);
        String companyId = HttpInfoUtils.companyId(companies, company);
        // Checks run in field order and return at the first failure, so one tap shows at most one
        // toast; the bill number is not checked and may be empty.
        if (!Utils.isMobileNO(tel)) {
            ToastUtils.showToast(this, "请输入正确的寄件人手机号");
            return;
        }
        if (name.isEmpty()) {
            ToastUtils.showToast(this, "请输入寄件人姓名");
            return;
        }
        if (companyId.isEmpty()) {
            ToastUtils.showToast(this, "请选择快递公司");
            return;
        }
        // Accepts a whole number with an optional one or two decimals: "5" and "5.5" pass, while
        // "5.", ".5", "-5" and "5.123" fail, so parseDouble below always gets a parsable value.
        if (!fee.matches("\\d+(\\.\\d{1,2})?")) {
            ToastUtils.showToast(this, "请输入正确的寄件费");
            return;
        }
        Order o = new Order();
        o.setSendTel(tel);
        o.setSendCont(name);
        o.setExpress(company);
        o.setExpCompanyId(companyId);
        o.setBillNo(Utils.text(edSendBillNo));
        o.setFee(Double.parseDouble(fee));
        o.setCount(1);
        RequestParams p = HttpInfoUtils.params(this);
        // The endpoint takes a list, so the single order is wrapped in a one-element list before
        // JSON encoding.
        p.addBodyParameter("orderList", JsonUtils.toJson(Collections.singletonList(o)));
        HttpInfoUtils.call(this, HttpRequest.HttpMethod.POST, "order/sendPkg", p, true, new HttpInfoUtils.Done() {
            @Override
            public void ok(JSONObject obj) {
                ToastUtils.showToast(User_Send_Activity.this, "寄件成功");
                // finish is called only here, so the form stays open with its input when the
                // success callback is not reached.
                finish();
            }
        });
    }

    //快递公司
    private void loadLists() {
        HttpInfoUtils.loadCompanies(this, companies, new HashMap<String, String>(), edSendCompany);
    }
}
