/*
 * Lets the user view and edit a station's phone, address, name and stored-item total, and list
 * couriers seen recently for a chosen express company. On create it wires the views and then fires
 * three independent requests: the express company list, the station details, and the courier list
 * for the still-empty expressId. Each edit opens a small dialog whose confirm button posts one
 * changed field through DotelSet, which on success re-runs SelectDot to refresh the shown values.
 * Picking a company in the company dialog updates expressId and re-runs DotelSelect. Every reply
 * is JSON whose code is "0" on success.
 */
package com.valtavik.cdkjroom.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valtavik.cdkjroom.R;
import com.valtavik.cdkjroom.adapter.DotAdapter;
import com.valtavik.cdkjroom.adapter.ThreeAdapter;
import com.valtavik.cdkjroom.bean.BaseAct;
import com.valtavik.cdkjroom.bean.SingleBean;
import com.valtavik.cdkjroom.bean.ThressItem;
import com.valtavik.cdkjroom.manger.MainActivity;
import com.valtavik.cdkjroom.utils.LogUtils;
import com.valtavik.cdkjroom.utils.NodeJsonUtils;
import com.valtavik.cdkjroom.utils.ToastUtils;
import com.valtavik.cdkjroom.utils.Utils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StationSet_Activity extends BaseAct implements View.OnClickListener {

    /**
     * Courier rows from the latest DotelSelect reply; the list is replaced, not appended, each
     * time a reply arrives.
     */
    private List<SingleBean> listData = new ArrayList<SingleBean>();
    private TextView mtvDotTel, mtvDotAddr, mtvDotCompany, mtvDotTotal, mtvDotName;
    private RelativeLayout rCompany, rTel, rAddr, rSaveTotal;
    /**
     * Id of the chosen express company; it stays empty until a row is picked in the company
     * dialog, and it is sent as the expressId query parameter.
     */
    private String expressId = "";
    private Button mbtSelect;
    private ListView mListview;
    private DotAdapter adapter;
    /**
     * mCompanyDialog holds the company picker so its back button and its item clicks can both
     * dismiss it.
     */
    private Dialog mDialog, mCompanyDialog;
    private View mView;
    private ThreeAdapter adapterNode;
    /**
     * List inside the current company dialog; getCompNameList(1) attaches its adapter here, so
     * getViewOnDialogNode must assign it before starting that request.
     */
    private ListView listView;
    private static ArrayList<String> mCompNameList = new ArrayList<String>();
    private String nodeName;
    /**
     * Shared by SelectDot and DotelSet; each of their callbacks dismisses the dialog stored here
     * when it runs.
     */
    private Dialog loadingDialog;
    /**
     * Express companies from the last list fetch, with a blank ThressItem inserted at index 0; it
     * stays empty until the first fetch succeeds, and while empty the company dialog will not
     * open.
     */
    private List<ThressItem> listNode = new ArrayList<ThressItem>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_station_set);
        // init must run before event, because event registers listeners on the views that init
        // looks up.
        init();
        event();
        // Preloads listNode with code 0, so no adapter is touched; until this reply arrives,
        // clicking the company text does nothing.
        getCompNameList(0);
        SelectDot();
        // expressId is still empty at this point, so the first courier query names no company.
        DotelSelect(expressId);
    }

    private void init() {
        findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ((TextView) findViewById(R.id.title_text)).setText("网点信息设置");
        mtvDotTel = (TextView) findViewById(R.id.myDotel);
        mtvDotAddr = (TextView) findViewById(R.id.myDoAddr);
        mtvDotCompany = (TextView) findViewById(R.id.dotCompany);
        rCompany = (RelativeLayout) findViewById(R.id.rCompany);
        rTel = (RelativeLayout) findViewById(R.id.rTel);
        rAddr = (RelativeLayout) findViewById(R.id.rAddr);
        rSaveTotal = (RelativeLayout) findViewById(R.id.rSaveTotal);
        mbtSelect = (Button) findViewById(R.id.btDotelSelect);
        mListview = (ListView) findViewById(R.id.dottel_listview);
        mtvDotName = (TextView) findViewById(R.id.myDoName);
        mtvDotTotal = (TextView) findViewById(R.id.tvMySaveTotal);

    }

    /**
     * 事件监听
     */
    private void event() {
        mtvDotCompany.setOnClickListener(this);
        mbtSelect.setOnClickListener(this);
        rCompany.setOnClickListener(this);
        rTel.setOnClickListener(this);
        rAddr.setOnClickListener(this);
        rSaveTotal.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btDotelSelect:
                DotelSelect(expressId);
                break;
            case R.id.dotCompany://弹出快递公司选择窗口
                if (listNode.size() > 0) {
                    mView = getViewOnDialogNode();
                    mCompanyDialog = new Dialog(this, R.style.Dialog);
                    mCompanyDialog.setContentView(mView);
                    Utils.dialogWideRight(this, mCompanyDialog);
                    mCompanyDialog.show();
                }
                break;
            case R.id.rAddr:
                setAddr(mtvDotAddr.getText().toString());
                break;
            case R.id.rCompany:
                // The name, stored-total and phone edits require MainActivity.actorId to equal
                // "admin"; other users get a toast and the matching text view is disabled. The
                // address row and the company picker have no such check.
                if ("admin".equals(MainActivity.actorId)) {
                    setCompany(mtvDotName.getText().toString());
                } else {
                    ToastUtils.showToast(this, "该用户不是管理员，不能修改网点名称");
                    mtvDotName.setEnabled(false);
                }
                break;
            case R.id.rSaveTotal:
                if ("admin".equals(MainActivity.actorId)) {
                    setSaveTotal(mtvDotTotal.getText().toString());
                } else {
                    ToastUtils.showToast(this, "该用户不是管理员，不能修改预存件数");
                    mtvDotTotal.setEnabled(false);
                }
                break;
            case R.id.rTel:
                if ("admin".equals(MainActivity.actorId)) {
                    setTel(mtvDotTel.getText().toString());
                } else {
                    ToastUtils.showToast(this, "该用户不是管理员，不能修改电话");
                    mtvDotTel.setEnabled(false);
                }
                break;

        }
    }

    /**
     * 显示 快递公司dialog
     */
    private View getViewOnDialogNode() {
        // Inflated without a parent; it is attached by the caller setting it as the company
        // dialog's content.
        View view = LayoutInflater.from(this).inflate(R.layout.listview_node, null);
        listView = (ListView) view.findViewById(R.id.listview_company);
        ImageButton ib = (ImageButton) view.findViewById(R.id.ibNodeBack);
        ib.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCompanyDialog.dismiss();
            }
        });
        // Refetches the list with code 1, so the adapter reaches listView only when that reply
        // arrives; until then the open dialog shows an empty list.
        getCompNameList(1);
        return view;
    }

    /**
     * 设置 网点名称dialog
     */
    private void setCompany(String company) {
        final AlertDialog myDialog = new android.app.AlertDialog.Builder(this).create();
        // The placeholder EditText given to setView lets the dialog window accept the soft
        // keyboard for the edit field of the custom layout installed below.
        myDialog.setView(new EditText(this));
        myDialog.show();
        // show() installs the AlertDialog's own layout, so the custom layout is set after it, and
        // findViewById must come after this call to find the edit field and button.
        myDialog.getWindow().setContentView(R.layout.dotname_set_dialog);
        final EditText tvName = (EditText) myDialog.getWindow().findViewById(R.id.edDotName);
        tvName.setText(company);
        myDialog.getWindow().findViewById(R.id.btDotSetName).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mCompany = tvName.getText().toString();
                // An empty name is ignored without a message and the dialog stays open; only the
                // name argument is filled, the other three are sent as empty strings.
                if (!TextUtils.isEmpty(mCompany)) {
                    DotelSet(mCompany, "", "", "");
                    myDialog.dismiss();
                }
            }
        });
    }

    /**
     * 设置 电话dialog
     */
    private void setTel(String tel) {
        final AlertDialog myDialog = new android.app.AlertDialog.Builder(this).create();
        myDialog.setView(new EditText(this));
        myDialog.show();
        myDialog.getWindow().setContentView(R.layout.dottel_set_dialog);
        final EditText tvTel = (EditText) myDialog.getWindow().findViewById(R.id.edDotTel);
        tvTel.setText(tel);
        myDialog.getWindow().findViewById(R.id.btDotSetTel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String tel = tvTel.getText().toString();
                // As with the name, empty input is ignored silently; for input 555 the call
                // becomes DotelSet("", "555", "", "").
                if (!TextUtils.isEmpty(tel)) {
                    DotelSet("", tel, "", "");
                    myDialog.dismiss();
                }
            }
        });
    }

    /**
     * 设置 地址dialog
     */
    private void setAddr(String addr) {
        final AlertDialog myDialog = new android.app.AlertDialog.Builder(this).create();
        myDialog.setView(new EditText(this));
        myDialog.show();
        myDialog.getWindow().setContentView(R.layout.dotaddr_set_dialog);
        final EditText adr = (EditText) myDialog.getWindow().findViewById(R.id.edDotAddr);
        adr.setText(addr);
        myDialog.getWindow().findViewById(R.id.btDotSetAddr).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String addr = adr.getText().toString();
                // Unlike the name and phone dialogs, empty input here shows a toast and keeps the
                // dialog open.
                if (TextUtils.isEmpty(addr)) {
                    ToastUtils.showToast(StationSet_Activity.this, "请输入网点地址");
                } else {
                    DotelSet("", "", addr, "");
                    myDialog.dismiss();
                }
            }
        });
    }

    /**
     * 设置 储存件数dialog
     */
    private void setSaveTotal(String total) {
        final AlertDialog myDialog = new android.app.AlertDialog.Builder(this).create();
        myDialog.setView(new EditText(this));
        myDialog.show();
        myDialog.getWindow().setContentView(R.layout.dotsavetotal_set_dialog);
        final EditText tol = (EditText) myDialog.getWindow().findViewById(R.id.edDotTotal);
        tol.setText(total);
        myDialog.getWindow().findViewById(R.id.btDotSetTotal).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String totalCnt = tol.getText().toString();
                if (TextUtils.isEmpty(totalCnt)) {
                    ToastUtils.showToast(StationSet_Activity.this, "请输入预存件量");
                } else {
                    // The count is sent as the typed text; no numeric check is made before
                    // posting.
                    DotelSet("", "", "", totalCnt);
                    myDialog.dismiss();
                }
            }
        });
    }

    /**
     * 获取快递公司列表，code为1时刷新弹窗中的列表
     */
    private void getCompNameList(final int code) {
        HttpUtils h = new HttpUtils();
        RequestParams p = new RequestParams();
        p.addHeader("version", Utils.getVersionName(this));
        // The callback has no type argument, so the result arrives as an Object and is turned into
        // text with toString().
        h.send(HttpRequest.HttpMethod.GET, "https://api.server.example:8013/cdroom/basExpress/qryAllExpressOrg", p, new RequestCallBack() {

            @Override
            public void onFailure(HttpException error, String msg) {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        ToastUtils.showToast("连接超时，请检查网络环境");
                    }
                });
            }

            @Override
            public void onSuccess(ResponseInfo resopnse) {
                final String data = resopnse.result.toString();
                System.out.println("快递公司集合" + data);
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // The list is replaced wholesale, and the blank item is then put first, so
                        // the picker's first row carries no company data.
                        listNode = NodeJsonUtils.getNoti(data);
                        ThressItem noItem = new ThressItem();
                        listNode.add(0, noItem);
                        // With code 0, the preload from onCreate, only listNode is refreshed; code
                        // 1 also builds a fresh adapter for the open dialog's listView.
                        if (code == 1) {
                            //更新
                            adapterNode = new ThreeAdapter(StationSet_Activity.this, listNode, new ThreeAdapter.ListClick() {
                                @Override
                                public void onClick(ThressItem item) {
                                    // Picking a row shows its text, stores its tranceId as
                                    // expressId, reloads couriers for that company and then closes
                                    // the picker.
                                    mtvDotCompany.setText(item.getContentText());
                                    expressId = item.getTranceId();
                                    DotelSelect(expressId);
                                    mCompanyDialog.dismiss();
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

    /**
     * 查询网点信息
     */
    private void SelectDot() {
        loadingDialog = Utils.showLoading(this);
        loadingDialog.show();
        // A 10000 ms timeout, and a cache expiry of 0 so this GET is not answered from the HTTP
        // cache; the refresh after a save therefore sees the server's current values.
        HttpUtils h = new HttpUtils(10000);
        h.configCurrentHttpCacheExpiry(0);
        RequestParams p = new RequestParams();
        p.addHeader("version", Utils.getVersionName(this));
        p.addQueryStringParameter("userNo", Utils.getUserNo(this));
        p.addQueryStringParameter("channelId", "CDROOM_ANDROID");
        h.send(HttpRequest.HttpMethod.GET, "https://api.server.example:8013/cdroom/user/qryAddr", p, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                final String result = responseInfo.result.toString();
                System.out.println(result);
                LogUtils.d("获取网点信息:" + result);
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        loadingDialog.dismiss();
                        try {
                            JSONObject object = new JSONObject(result);
                            // The fields change only when code is "0"; any other code keeps the
                            // old values without a message. A missing key throws JSONException,
                            // caught below, and because the keys are read in order, an error on
                            // addr leaves tel updated but addr, name and totalCnt unchanged.
                            if ("0".equals(object.getString("code"))) {
                                JSONObject obj = object.getJSONObject("data");
                                mtvDotTel.setText(obj.getString("tel"));
                                mtvDotAddr.setText(obj.getString("addr"));
                                mtvDotName.setText(obj.getString("name"));
                                mtvDotTotal.setText(obj.getString("totalCnt"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                LogUtils.d("失败" + msg);
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        ToastUtils.showToast(StationSet_Activity.this, "连接超时，请检查网络环境");
                        loadingDialog.dismiss();
                    }
                });
            }
        });
    }

    /**
     * 保存网点信息
     */
    private void DotelSet(final String company, String tel, final String addr, String totalCnt) {
        // The loading dialog opens before the request and is dismissed in both callbacks, on
        // success and on failure.
        loadingDialog = Utils.showLoading(this);
        loadingDialog.show();
        HttpUtils h = new HttpUtils();
        RequestParams p = new RequestParams();
        // Every field is posted, the unchanged ones as empty strings; for example setTel with 555
        // sends tel=555 while name, addr and totalCnt are empty.
        p.addBodyParameter("userNo", Utils.getUserNo(this));
        p.addBodyParameter("channelId", "CDROOM_ANDROID");
        p.addBodyParameter("tel", tel);
        p.addBodyParameter("addr", addr);
        p.addBodyParameter("name", company);
        p.addBodyParameter("totalCnt", totalCnt);
        p.addBodyParameter("channelId", "CDROOM_ANDROID");
        p.addHeader("version", Utils.getVersionName(this));
        h.send(HttpRequest.HttpMethod.POST, "https://api.server.example:8013/cdroom/user/updateAddr", p, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                final String data = responseInfo.result.toString();
                LogUtils.d("修改网点电话:" + responseInfo.result.toString());
                LogUtils.d(data);
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        loadingDialog.dismiss();
                        try {
                            JSONObject object = new JSONObject(data);
                            // On success the station details are reloaded by SelectDot, which
                            // opens its own loading dialog; any other code shows the server's
                            // message field instead.
                            if ("0".equals(object.getString("code"))) {
                                ToastUtils.showToast(StationSet_Activity.this, "设置成功");
                                SelectDot();
                            } else {
                                ToastUtils.showToast(StationSet_Activity.this, object.getString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                LogUtils.d(msg);
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        loadingDialog.dismiss();
                        ToastUtils.showToast(StationSet_Activity.this, "连接超时，请检查网络环境");
                    }
                });
            }
        });
    }

    /**
     * 网点用户信息查看
     */
    private void DotelSelect(String expressId) {
        HttpUtils h = new HttpUtils();
        // Identical GET requests within 10 * 1000 ms, that is ten seconds, may be answered from
        // the HTTP cache rather than the server.
        h.configCurrentHttpCacheExpiry(10 * 1000);
        RequestParams p = new RequestParams();
        p.addHeader("version", Utils.getVersionName(this));
        p.addQueryStringParameter("userNo", Utils.getUserNo(this));
        p.addQueryStringParameter("channelId", "CDROOM_ANDROID");
        // The parameter shadows the field; an empty value sends the query without naming a
        // company.
        p.addQueryStringParameter("expressId", expressId);
        h.send(HttpRequest.HttpMethod.GET, "https://api.server.example:8013/cdroom/basExpress/qryExpressUserRel", p, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result.toString();
                LogUtils.d(result);
                System.out.println(result);
                // A fresh list is assigned before parsing, so a parse error leaves listData empty
                // while the ListView keeps its previous adapter.
                listData = new ArrayList<SingleBean>();
                try {
                    JSONObject object = new JSONObject(result);
                    if ("0".equals(object.getString("code"))) {
                        JSONArray arry = object.getJSONArray("data");
                        // Each entry maps expUserNo to sendTel, expUserName to sendName and
                        // expressName to company.
                        for (int i = 0; i < arry.length(); i++) {
                            JSONObject ob = arry.getJSONObject(i);
                            SingleBean bean = new SingleBean();
                            bean.setSendTel(ob.getString("expUserNo"));
                            bean.setSendName(ob.getString("expUserName"));
                            bean.setCompany(ob.getString("expressName"));
                            listData.add(bean);
                        }
                        // An empty data array clears the list, and when no company has been chosen
                        // yet, the company text is replaced by a hint asking for a selection.
                        if (listData.size() == 0) {
                            ToastUtils.showToast(StationSet_Activity.this, "当前快递公司没有最近来过的快递员");
                            mListview.setAdapter(null);
                            if (Utils.isEmpty(expressId)) {
                                mtvDotCompany.setText("选择快递公司可以查询最近来过的快递员");
                            }
                        } else {
                            // A new adapter is built for each non-empty reply, wrapping the list
                            // that was just parsed.
                            adapter = new DotAdapter(listData, StationSet_Activity.this);
                            mListview.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        // A code other than "0" shows the server's message and leaves the current
                        // list on screen.
                        ToastUtils.showToast(StationSet_Activity.this, object.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                LogUtils.d(msg);
                // A failed request only shows a toast; listData and the ListView keep their
                // previous contents.
                ToastUtils.showToast(StationSet_Activity.this, "连接超时，请检查网络环境");
            }
        });
    }

}
