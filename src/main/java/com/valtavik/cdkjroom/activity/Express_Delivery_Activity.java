/*
 * Collects delivered parcels as rows of bill number, optional phone and company, saves the list
 * locally after every change and submits it to order/signPkg. The list and the live instance are
 * static, so DekiveryAdapter's static delete and edit calls can reach them. refresh redraws the
 * list, updates the submit count and saves. add and the edit dialog both use the check in bad, and
 * submit turns each row into a SignBean.
 */
package com.valtavik.cdkjroom.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.valtavik.cdkjroom.R;
import com.valtavik.cdkjroom.adapter.DekiveryAdapter;
import com.valtavik.cdkjroom.bean.BaseAct;
import com.valtavik.cdkjroom.bean.SignBean;
import com.valtavik.cdkjroom.bean.SingleBean;
import com.valtavik.cdkjroom.utils.JsonUtils;
import com.valtavik.cdkjroom.utils.ToastUtils;
import com.valtavik.cdkjroom.utils.HttpInfoUtils;
import com.valtavik.cdkjroom.utils.Utils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 送货登记：送货上门的到件逐件录入运单号(电话存件填货号)、手机号和快递公司，未提交的保存在本地(saveExDeData)；
 * 删除、长按修改由 DekiveryAdapter 调这里的静态方法。提交即签收这些快件(送到了收件人手里)，和取件查询的签收是同一个接口。
 */
public class Express_Delivery_Activity extends BaseAct implements View.OnClickListener {
    /**
     * Restored from local storage in onCreate and shared with the adapter's static calls.
     */
    private static List<SingleBean> list = new ArrayList<>();
    /**
     * Current instance, used to refresh after static edits; cleared only by that same instance.
     */
    private static Express_Delivery_Activity act;

    private DekiveryAdapter adapter;
    private EditText edBillNo, edTel, edCompany;
    private Button btSubmit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_express_delivery);
        act = this;
        ((TextView) findViewById(R.id.title_text)).setText("送货登记");
        edBillNo = findViewById(R.id.edDeliveryBillNo);
        edTel = findViewById(R.id.edDeliveryTel);
        edCompany = findViewById(R.id.edDeliveryCompany);
        btSubmit = findViewById(R.id.btDeliverySubmit);
        for (int id : new int[]{R.id.title_back, R.id.btDeliveryAdd, R.id.btDeliverySubmit}) {
            findViewById(id).setOnClickListener(this);
        }
        list = Select_Activity.load(Utils.getExDeData(this));
        adapter = new DekiveryAdapter(list, this);
        ((ListView) findViewById(R.id.lvDelivery)).setAdapter(adapter);
        refresh();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (act == this) {
            act = null;
        }
    }

    private void refresh() {
        adapter.notifyDataSetChanged();
        btSubmit.setText(list.isEmpty() ? "提交" : "提交(" + list.size() + ")");
        // Saving here keeps local storage matching every add, edit, delete and successful submit.
        Utils.saveExDeData(this, list);
    }

    //删除一行(适配器确认后调用)
    public static void deletedData(int position) {
        // position comes from the adapter that shows this same list.
        list.remove(position);
        if (act != null) {
            act.refresh();
        }
    }

    //运单号(货号)至少 4 位，手机号可不填，填了须是手机号
    private static boolean bad(Context c, String bill, String tel) {
        // The bill check comes first, so "123" with a bad phone reports only the bill. An empty
        // phone passes.
        String msg = bill.length() < 4 ? "运单号不正确" : !tel.isEmpty() && !Utils.isMobileNO(tel) ? "手机号输入有误" : null;
        if (msg != null) {
            ToastUtils.showToast(c, msg);
        }
        return msg != null;
    }

    //长按修改运单号(货号)和手机号
    public static void changeBillNoOrTelOrArtNo(final Context context, final int position) {
        // Edits this row in place; the bean is the same object the list and adapter hold.
        final SingleBean b = list.get(position);
        final View v = View.inflate(context, R.layout.deposit_edit_dialog, null);
        final EditText edBill = v.findViewById(R.id.edDialogBillNo), edDialogTel = v.findViewById(R.id.edDialogTel);
        // The deposit edit dialog is reused with its price field hidden.
        v.findViewById(R.id.edDialogPrice).setVisibility(View.GONE);
        edBill.setText(b.getBillNo());
        edDialogTel.setText(b.getDestTel());
        // context must be able to show a dialog, such as the hosting activity.
        new AlertDialog.Builder(context).setTitle("修改").setView(v).setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int i) {
                        // On invalid input a toast is shown and the dialog closes without changing
                        // the row.
                        if (bad(context, Utils.text(edBill), Utils.text(edDialogTel))) {
                            return;
                        }
                        b.setBillNo(Utils.text(edBill));
                        b.setDestTel(Utils.text(edDialogTel));
                        // Refreshing through act also saves the edit to local storage.
                        if (act != null) {
                            act.refresh();
                        }
                    }
                }).show();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_back) {
            finish();
        } else if (v.getId() == R.id.btDeliveryAdd) {
            add();
        } else if (v.getId() == R.id.btDeliverySubmit) {
            submit();
        }
    }

    private void add() {
        String bill = Utils.text(edBillNo), tel = Utils.text(edTel);
        if (bad(this, bill, tel)) {
            return;
        }
        // A duplicate bill number is refused; the phone is not compared.
        for (SingleBean b : list) {
            if (bill.equals(b.getBillNo())) {
                ToastUtils.showToast(this, "该运单号已添加");
                return;
            }
        }
        SingleBean b = new SingleBean(bill, tel, "", "");
        b.setCompany(Utils.text(edCompany));
        // New rows go first. The company text stays for the next entry, while bill and phone are
        // cleared.
        list.add(0, b);
        edBillNo.setText("");
        edTel.setText("");
        refresh();
    }

    //提交：按运单号(货号)和手机号签收，有一件对不上就都不签收
    private void submit() {
        if (list.isEmpty()) {
            ToastUtils.showToast(this, "请先添加送货的快件");
            return;
        }
        List<SignBean> rows = new ArrayList<>();
        for (SingleBean b : list) {
            SignBean s = new SignBean();
            s.setCompany(b.getCompany());
            s.setBillNo(b.getBillNo());
            // The delivery phone goes out as sendTel, and the code is sent empty.
            s.setSendTel(b.getDestTel());
            s.setCode("");
            rows.add(s);
        }
        RequestParams p = HttpInfoUtils.params(this);
        p.addBodyParameter("orderList", JsonUtils.toJson(rows));
        HttpInfoUtils.call(this, HttpRequest.HttpMethod.POST, "order/signPkg", p, true, new HttpInfoUtils.Done() {
            @Override
            public void ok(JSONObject o) throws JSONException {
                ToastUtils.showToast(Express_Delivery_Activity.this, "送货登记成功" + o.getJSONObject("data").optInt("total") + "件");
                // The list is cleared only in the ok callback; refresh then saves the empty list.
                list.clear();
                refresh();
            }
        });
    }
}
