/*
 * Looks up parcels by a keyword, lets the operator move waiting arrivals into a locally stored
 * to-sign list, and signs them on the server. A search fills found through select(). Tapping a
 * found row runs takeAway, which copies fields into the shape SignAdapter and sign() read, then
 * puts the row at the top of signList. Every change to signList goes through refresh(), which
 * redraws and saves it, so the stored copy matches the screen. A successful sign removes that row
 * and repeats the last search to show the parcel's new state.
 */
package com.valtavik.cdkjroom.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.valtavik.cdkjroom.R;
import com.valtavik.cdkjroom.adapter.SelectAdapter;
import com.valtavik.cdkjroom.adapter.SignAdapter;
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
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 取件查询：按手机号、取件码或运单号查到件(billType 1)和寄件(billType 2)。待取件的一行点一下加入待签收列表(本地保存 saveSignData)，
 * 在待签收列表里给收件人打电话或签收：签收后快件为已签收(tspState 12)，记下签收时间。
 */
public class Select_Activity extends BaseAct implements View.OnClickListener {
    //寄件二维码的边长(SelectAdapter 用)
    public static int sendCodeWith;

    private EditText edSelect;
    /**
     * Results of the latest successful search, shared with selectAdapter; a tap at a position
     * reads the same index here.
     */
    private final List<SingleBean> found = new ArrayList<>();
    /**
     * Loaded once in onCreate from saved data and then changed only in place, so signAdapter keeps
     * the same reference.
     */
    private List<SingleBean> signList;
    private SelectAdapter selectAdapter;
    private SignAdapter signAdapter;
    //最近一次查询的内容，签收后按它重新查询
    private String keyword = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_select);
        // For example, a width of 1080 px gives 432. The field is static and is recalculated each
        // time this screen is created.
        sendCodeWith = (int) (getWindowManager().getDefaultDisplay().getWidth() * 0.4);
        ((TextView) findViewById(R.id.title_text)).setText("取件查询");
        findViewById(R.id.title_back).setOnClickListener(this);
        findViewById(R.id.btSelect).setOnClickListener(this);
        edSelect = findViewById(R.id.edSelect);
        ListView lvSelect = findViewById(R.id.lvSelect), lvSign = findViewById(R.id.lvSign);
        selectAdapter = new SelectAdapter(found, this);
        lvSelect.setAdapter(selectAdapter);
        lvSelect.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                takeAway(found.get(position));
            }
        });
        signList = load(Utils.getSignData(this));
        signAdapter = new SignAdapter(signList, this, new SignAdapter.ListClick() {
            @Override
            public void onClick(int p, int item) {
                // SignAdapter passes the row and an action code: 0 removes the row locally without
                // a server call, 1 opens the dialer, and any other code signs.
                if (item == 0) {
                    signList.remove(p);
                    refresh();
                } else if (item == 1) {
                    // ACTION_DIAL only opens the dialer with the number filled in, so no call
                    // permission is needed.
                    startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + signList.get(p).getSendTel())));
                } else {
                    sign(signList.get(p));
                }
            }
        });
        lvSign.setAdapter(signAdapter);
    }

    //本地保存的列表(存件、待签收、送货登记、快递员取件共用)，没有或解析失败时为空列表
    static List<SingleBean> load(String json) {
        // Also used by TestDepositAct. A parse exception and a null result both fall through to a
        // new mutable ArrayList, so callers can add and remove without a null check.
        try {
            List<SingleBean> l = JsonUtils.getObjectsFromJson(json, SingleBean.class);
            if (l != null) {
                return l;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_back) {
            finish();
        } else if (v.getId() == R.id.btSelect) {
            // keyword is overwritten even when blank, so after an empty search sign() no longer
            // repeats the old one.
            keyword = edSelect.getText().toString().trim();
            if (keyword.isEmpty()) {
                ToastUtils.showToast(this, "请输入手机号、取件码或运单号");
            } else {
                select();
            }
        }
    }

    private void select() {
        RequestParams p = HttpInfoUtils.params(this);
        p.addQueryStringParameter("keyword", keyword);
        // found is cleared inside ok, so the shown results change only when this callback runs.
        HttpInfoUtils.call(this, HttpRequest.HttpMethod.GET, "orderQry/qryOrderByKey", p, true, new HttpInfoUtils.Done() {
            @Override
            public void ok(JSONObject o) throws JSONException {
                JSONArray a = o.getJSONObject("data").getJSONArray("orderList");
                found.clear();
                for (int i = 0; i < a.length(); i++) {
                    JSONObject j = a.getJSONObject(i);
                    // Missing fields become "" (optString) or 0 (optInt) instead of throwing, so a
                    // partial row still shows. shelfNo goes into both the constructor and addr.
                    SingleBean b = new SingleBean(j.optString("billNo"), j.optString("destTel"), j.optString("shelfNo"), "");
                    b.setOrderId(j.optString("orderId"));
                    b.setCompany(j.optString("expCompanyName"));
                    b.setOrderType(j.optString("orderType"));
                    b.setArtNo(j.optString("artNo"));
                    b.setState(j.optInt("tspState"));
                    b.setBillType(j.optInt("billType"));
                    b.setAddr(j.optString("shelfNo"));
                    b.setPickNo(j.optString("pickCode"));
                    b.setCode(j.optString("code"));
                    b.setDate(j.optString("crtDate"));
                    b.setRcyDate(j.optString("rcvTime"));
                    found.add(b);
                }
                selectAdapter.notifyDataSetChanged();
                if (found.isEmpty()) {
                    ToastUtils.showToast(Select_Activity.this, "没有查到快件");
                }
            }
        });
    }

    //取件：待取的到件加入待签收列表(同一件只加一次)
    private void takeAway(SingleBean b) {
        // Only arrivals (billType 1) still waiting (tspState 11) can be taken; sent items and
        // signed ones are refused.
        if (b.getBillType() != 1 || b.getState() != 11) {
            ToastUtils.showToast(this, "该快件不是待取件");
            return;
        }
        // Duplicates are detected by orderId, so the same parcel found in two searches is added
        // only once.
        for (SingleBean s : signList) {
            if (b.getOrderId().equals(s.getOrderId())) {
                ToastUtils.showToast(this, "该快件已在待签收列表中");
                return;
            }
        }
        // SignAdapter and sign() read sendTel and code, so the receiver's number and pickup code
        // are copied into those fields. The new row goes to the top.
        b.setSendTel(b.getDestTel());
        b.setCode(b.getPickNo());
        b.setCrtDate(b.getDate());
        signList.add(0, b);
        refresh();
    }

    private void refresh() {
        // Redraws and saves together; every change to signList must pass through here or the
        // stored copy drifts.
        signAdapter.notifyDataSetChanged();
        Utils.saveSignData(this, signList);
    }

    //签收：按取件码(没有时按运单号)签收这一件
    private void sign(final SingleBean b) {
        SignBean s = new SignBean();
        s.setCompany(b.getCompany());
        s.setBillNo(b.getBillNo());
        s.setSendTel(b.getSendTel());
        s.setCode(b.getCode());
        RequestParams p = HttpInfoUtils.params(this);
        // The server takes a list even for one parcel, so the bean is wrapped in a one-element
        // list before JSON encoding.
        p.addBodyParameter("orderList", JsonUtils.toJson(Collections.singletonList(s)));
        HttpInfoUtils.call(this, HttpRequest.HttpMethod.POST, "order/signPkg", p, true, new HttpInfoUtils.Done() {
            @Override
            public void ok(JSONObject o) {
                ToastUtils.showToast(Select_Activity.this, "签收成功");
                //按引用删除，只删签收的这一行
                for (int i = 0; i < signList.size(); i++) {
                    if (signList.get(i) == b) {
                        signList.remove(i--);
                    }
                }
                refresh();
                // Re-running the last search updates the found rows to their new state.
                if (!keyword.isEmpty()) {
                    select();
                }
            }
        });
    }
}
