/*
 * Screen for setting a user's deposit service fee for each express company and the default fee,
 * all kept on the server. onCreateView starts two requests: one loads the company list into
 * listNode, and SelectPrice loads the saved fees and the default fee. The add, delete and
 * default-fee actions each send one request and then call SelectPrice again so the list and price
 * field show the server's data. expressId is shared across the screen and is set by autocomplete
 * picks, by the picker dialog, or by matching the typed company name. loadingDialog is also shared
 * and is replaced by each request that shows one.
 */
package com.valtavik.cdkjroom.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.valtavik.cdkjroom.R;
import com.valtavik.cdkjroom.adapter.MyAutocompleteNode;
import com.valtavik.cdkjroom.adapter.ThreeAdapter;
import com.valtavik.cdkjroom.bean.PriceSetBean;
import com.valtavik.cdkjroom.bean.ThressItem;
import com.valtavik.cdkjroom.utils.HttpInfoUtils;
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

/**
 * Handles the add, picker and change-default-fee buttons itself through onClick; other listeners
 * are anonymous classes.
 */
public class AdopsitPriceSet_Frag extends Fragment implements View.OnClickListener {
    private Context mContext;
    private AutoCompleteTextView mtvCompany;
    private TextView mtvAdd;
    private EditText mEdAdopsitFee, mEdAdopsitPrice;
    private ListView mlistview;
    /**
     * Static, so every instance of this fragment shares it. It is replaced by a new adapter on
     * each successful price query.
     */
    private static PriceSetAdapter adapter;
    private View mView;
    private Dialog mDialog2, loadingDialog;
    private ListView listView;
    private ThreeAdapter adapterNode;
    private TextView mSetFee;
    private ImageButton mibCheckNode;
    /**
     * Starts empty and is replaced when the company list arrives, with an empty ThressItem placed
     * at index 0. It is used to resolve typed names and to fill both the autocomplete and the
     * picker list.
     */
    private List<ThressItem> listNode = new ArrayList<>();
    /**
     * Default fee from the last successful price query. SetFee compares it with the price field;
     * it stays null until that query succeeds.
     */
    private String mDefFee;
    private ListView mCompanyListview;
    /**
     * Company id used by addRelation. It is set by an autocomplete pick, a picker pick, or
     * adepositAddData, and emptied by clearExpressId.
     */
    public String expressId;
    private String receiveCommisson;
    /**
     * Rebuilt on every successful SelectPrice response and passed to the adapter without copying.
     */
    private List<PriceSetBean> listPriceSetData;

    /**
     * Binds the views, starts both loads and wires the listeners before returning the inflated
     * view. The two requests finish in any order, since each one updates its own views.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.act_adeposit_price_set, null);
        mContext = getActivity();
        mtvCompany = (AutoCompleteTextView) v.findViewById(R.id.adepositCompany);
        mtvAdd = (TextView) v.findViewById(R.id.adepositAdd);
        mEdAdopsitFee = (EditText) v.findViewById(R.id.adepositServierFee);
        mEdAdopsitPrice = (EditText) v.findViewById(R.id.adepositPrice);
        mlistview = (ListView) v.findViewById(R.id.adeposit_listview);
        mSetFee = (TextView) v.findViewById(R.id.SetFee);
        mibCheckNode = (ImageButton) v.findViewById(R.id.ibCheckNode1);
        // TYPE_CLASS_PHONE brings up a phone-style keypad, so these fields get digits and phone
        // symbols instead of a full keyboard.
        mEdAdopsitFee.setInputType(InputType.TYPE_CLASS_PHONE);//显示小键盘，限制能输入的数字
        mEdAdopsitPrice.setInputType(InputType.TYPE_CLASS_PHONE);
        // Code 0 only rebuilds the autocomplete adapter; the picker ListView does not exist yet,
        // so it must not be touched.
        getCompNameList(0);//获取数据
        SelectPrice();
        event();
        // Suggestions appear as soon as one character is typed.
        mtvCompany.setThreshold(1);
        // The default-fee save button stays hidden until the user taps the price field, and it is
        // hidden again by the other buttons.
        mSetFee.setVisibility(View.GONE);
        mEdAdopsitPrice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSetFee.setVisibility(View.VISIBLE);
                // Moves the cursor to the end so the fee can be edited from the last digit.
                mEdAdopsitPrice.setSelection(mEdAdopsitPrice.getText().length());
            }
        });
        return v;
    }

    private void event() {
        mtvAdd.setOnClickListener(this);
        mibCheckNode.setOnClickListener(this);
        mSetFee.setOnClickListener(this);
        mtvCompany.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped position is looked up in MyAutocompleteNode.mListNode, not in
                // listNode, and that entry supplies both the id and the text shown.
                expressId = MyAutocompleteNode.mListNode.get(position).getTranceId();
                mtvCompany.setText(MyAutocompleteNode.mListNode.get(position).getContentText());
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.adepositAdd://添加按钮
                mSetFee.setVisibility(View.GONE);
                adepositAddData();
                break;
            case R.id.ibCheckNode1://从节点中选择
                mSetFee.setVisibility(View.GONE);
                // Once the company list has loaded, listNode holds at least the index-0 item, so
                // this check only stops the picker from opening before the first load finishes.
                if (listNode.size() > 0) {
                    // Building the view also starts a new company-list fetch with code 1. The
                    // dialog is shown at once and its list fills in when that fetch returns.
                    mView = getViewOnDialog();
                    mDialog2 = new Dialog(getActivity(), R.style.Dialog);
                    mDialog2.setContentView(mView);
                    Utils.dialogWideRight(getActivity(), mDialog2);
                    mDialog2.show();
                }
                break;
            case R.id.SetFee://修改费用
                String fee = mEdAdopsitPrice.getText().toString();
                // No request is sent when the text equals the last loaded default. If mDefFee is
                // still null, equals returns false, so the request is still sent.
                if (fee.equals(mDefFee)) {
                    Toast.makeText(mContext, "价格并没有修改", Toast.LENGTH_SHORT).show();
                } else {
                    HttpInfoUtils.rAddRelation("1", mContext, fee, new HttpInfoUtils.onHttpResult() {
                        @Override
                        public void onSucc(Object res) {
                            // The callback can arrive after the fragment is detached; with no
                            // activity, the toast and the refresh are skipped.
                            if (getActivity() == null) {
                                return;
                            }
                            Toast.makeText(mContext, "修改成功", Toast.LENGTH_SHORT).show();
                            // Queries again so mDefFee and the price field take the value the
                            // server now holds.
                            SelectPrice();
                            Utils.saveDepositInfo(getActivity(), "","","","","");
                            mSetFee.setVisibility(View.GONE);
                        }

                        @Override
                        public void onFail(String res) {
                            // Shows the helper's failure text as is.
                            Toast.makeText(mContext, res, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
                break;
        }
    }

    //获取listview的view
    private View getViewOnDialog() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.listview_node, null);
        listView = (ListView) view.findViewById(R.id.listview_company);
        ImageButton ib = (ImageButton) view.findViewById(R.id.ibNodeBack);
        ib.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog2.dismiss();
            }
        });
        getCompNameList(1);
        return view;
    }

    /**
     * The typed company name is always resolved again through NodeJsonUtils.tranceId, so this
     * result replaces any id set earlier by a pick. Checks run in order, company first and then
     * fee. The fee is only checked for being empty, so any other text is sent as typed.
     */
    private void adepositAddData() {
        expressId = NodeJsonUtils.tranceId(listNode, mtvCompany.getText().toString().trim());
        receiveCommisson = mEdAdopsitFee.getText().toString();
        if (Utils.isEmpty(expressId)) {
            ToastUtils.showToast(getActivity(), "请先输入或选择快递公司");
        } else if (receiveCommisson.length() == 0) {
            ToastUtils.showToast(getActivity(), "存件服务费不能为空");
        } else {
            addRelation(expressId);
        }
    }

    /**
     * Posts the relation with type "2" for the given company. The commission is read from
     * receiveCommisson, so adepositAddData must set it before this call. A loading dialog is shown
     * at once and closed in both callbacks on the UI thread.
     */
    private void addRelation(String expressId) {
        loadingDialog = Utils.showLoading(getActivity());
        loadingDialog.show();
        HttpUtils h = new HttpUtils();
        RequestParams p = new RequestParams();
        p.addBodyParameter("userNo", Utils.getUserNo(getActivity()));
        p.addBodyParameter("type", "2");
        p.addBodyParameter("channelId", "CDROOM_ANDROID");
        p.addBodyParameter("expressId", expressId);
        p.addBodyParameter("commisson", receiveCommisson);
        p.addHeader("version", Utils.getVersionName(getActivity()));
        h.send(HttpRequest.HttpMethod.POST, "https://app-server.example:8013/cdroom/basExpress/addRelation", p, new RequestCallBack() {
            @Override
            public void onSuccess(ResponseInfo responseInfo) {
                // If the response comes after detaching, it returns early and leaves the work,
                // including the dialog dismissal, undone.
                if (getActivity() == null) {
                    return;
                }
                final String result = responseInfo.result.toString();
                LogUtils.d("成功" + responseInfo.result.toString());
                // The response is parsed and the UI changed on the main thread, because views may
                // only be touched there.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingDialog.dismiss();
                        try {
                            JSONObject object = new JSONObject(result);
                            // Code "0" means success. For any other code, the server's message
                            // field is shown to the user.
                            if ("0".equals(object.getString("code"))) {
                                ToastUtils.showToast(getActivity(), "添加成功");
                                // Clears the inputs before the list is queried again, so the form
                                // is empty for the next entry.
                                clearExpressId();
                                SelectPrice();
                            } else {
                                ToastUtils.showToast(getActivity(), object.getString("message"));
                            }

                        } catch (JSONException e) {
                            // A malformed body is only logged; the loading dialog has already been
                            // dismissed above.
                            e.printStackTrace();
                        }
                    }
                });

            }

            @Override
            public void onFailure(HttpException e, String s) {
                if (getActivity() == null) {
                    return;
                }
                LogUtils.d("失败" + s);
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingDialog.dismiss();
                        // Any transport failure, not only a timeout, shows this connection-timeout
                        // message.
                        ToastUtils.showToast(getActivity(), "连接超时，请检查网络环境");
                    }
                });
            }
        });
    }

    /**
     * Empties the company and fee inputs and expressId. Because expressId has just been set to
     * empty, the comparison below matches only when the stored "DepositInfo" expressId is empty or
     * missing. Only then are the saved deposit values reset to empty strings.
     */
    private void clearExpressId() {
        mtvCompany.setText("");
        expressId = "";
        mEdAdopsitFee.setText("");
        String exId = getActivity().getSharedPreferences("DepositInfo", Context.MODE_PRIVATE).getString("expressId", "");
        if (expressId.equals(exId)) {
            Utils.saveDepositInfo(getActivity(), "", "", "", "", "");
        }
    }

    //存件服务费列表适配器
    class PriceSetAdapter extends BaseAdapter {
        /**
         * The same list the fragment built in SelectPrice; the adapter only reads it.
         */
        private List<PriceSetBean> list;
        private Dialog mDialog;

        public PriceSetAdapter(List<PriceSetBean> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Rows have no stable ids, so the position is used as the id.
            return position;
        }

        /**
         * One builder field is shared by all rows and is replaced each time a delete button is
         * pressed.
         */
        private AlertDialog.Builder builder;

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = LayoutInflater.from(getActivity()).inflate(R.layout.price_set_item, null);
            ImageButton ibDelete = (ImageButton) v.findViewById(R.id.IbPriceSetDeleted);
            TextView tvCompany = (TextView) v.findViewById(R.id.PriceSetCompany);
            TextView tvFee = (TextView) v.findViewById(R.id.PriceSetFee);
            // Final so the delete listener keeps this row's bean, which supplies the expressId
            // sent on confirm.
            final PriceSetBean bean = list.get(position);
            tvCompany.setText(bean.getExpress());
            tvFee.setText(bean.getReceiveCommisson());
            ibDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle("确认删除？");
                    // The message shows the company and fee so the user can check which row is
                    // being deleted.
                    builder.setMessage("确认删除以下数据吗，删除的数据可重新录入\n快递公司:" + bean.getExpress() + "\n服务费:" + bean.getReceiveCommisson());
                    // Confirming through the neutral button sends the delete request for this
                    // row's company id.
                    builder.setNeutralButton("确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            deletedData(bean.getExpressId());
                        }
                    });
                    // Cancelling only shows a toast; no request is made.
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Toast.makeText(getActivity(), "取消删除", Toast.LENGTH_SHORT).show();
                        }
                    });
                    builder.create().show();
                }
            });
            return v;
        }
    }


    //删除数据
    private void deletedData(String expressId) {
        // Sends the same user, type and channel fields as addRelation but no commission, which
        // removes this company's relation. On success it clears the inputs and queries the list
        // again, just as adding does.
        loadingDialog = Utils.showLoading(getActivity());
        loadingDialog.show();
        HttpUtils h = new HttpUtils();
        RequestParams p = new RequestParams();
        p.addBodyParameter("userNo", Utils.getUserNo(getActivity()));
        p.addBodyParameter("type", "2");
        p.addBodyParameter("channelId", "CDROOM_ANDROID");
        p.addBodyParameter("expressId", expressId);
        p.addHeader("version", Utils.getVersionName(getActivity()));
        h.send(HttpRequest.HttpMethod.POST, "https://app-server.example:8013/cdroom/basExpress/delRelation", p, new RequestCallBack() {
            @Override
            public void onSuccess(ResponseInfo responseInfo) {
                if (getActivity() == null) {
                    return;
                }
                final String result = responseInfo.result.toString();
                LogUtils.d("成功" + responseInfo.result.toString());
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingDialog.dismiss();
                        try {
                            JSONObject object = new JSONObject(result);
                            if ("0".equals(object.getString("code"))) {
                                ToastUtils.showToast(getActivity(), "删除成功");
                                // Resets the form even if the deleted row was not the company
                                // typed in it.
                                clearExpressId();
                                SelectPrice();
                            } else {
                                ToastUtils.showToast(getActivity(), object.getString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            @Override
            public void onFailure(HttpException e, String s) {
                if (getActivity() == null) {
                    return;
                }
                LogUtils.d("失败" + s);
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingDialog.dismiss();
                        ToastUtils.showToast(getActivity(), "连接超时，请检查网络环境");
                    }
                });
            }
        });
    }

    //查询存件服务费列表
    private void SelectPrice() {
        // Posts the user number and channel and expects data to contain sysDefReceive, the default
        // fee, and allExpressReceive, the per-company entries. It fills the price field and
        // replaces the list adapter.
        loadingDialog = Utils.showLoading(getActivity());
        loadingDialog.show();
        HttpUtils h = new HttpUtils();
        RequestParams p = new RequestParams();
        p.addBodyParameter("userNo", Utils.getUserNo(getActivity()));
        p.addBodyParameter("channelId", "CDROOM_ANDROID");
        p.addHeader("version", Utils.getVersionName(getActivity()));
        h.send(HttpRequest.HttpMethod.POST, "https://app-server.example:8013/cdroom/basExpress/qryBasExpressRelation", p, new RequestCallBack() {
            @Override
            public void onSuccess(ResponseInfo responseInfo) {
                // A new list is made before the activity check, so earlier rows are never merged
                // into it.
                listPriceSetData = new ArrayList<PriceSetBean>();
                final String result = responseInfo.result.toString();
                LogUtils.d("查询所有价格:" + result);
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            loadingDialog.dismiss();
                            try {
                                JSONObject object = new JSONObject(result);
                                if ("0".equals(object.getString("code"))) {
                                    JSONObject obj = object.getJSONObject("data");
                                    //获取默认的存取件服务费
                                    mDefFee = obj.getString("sysDefReceive");
                                    // The price field is overwritten with the server's default, so
                                    // unsaved edits in it are lost on every refresh.
                                    mEdAdopsitPrice.setText(mDefFee);
                                    LogUtils.d("获取到价格:" + mDefFee);

                                    //获取存件数组
                                    JSONArray array = obj.getJSONArray("allExpressReceive");
                                    for (int i = 0; i < array.length(); i++) {
                                        JSONObject ob = array.getJSONObject(i);
                                        PriceSetBean bean = new PriceSetBean();
                                        bean.setExpress(ob.getString("expressName"));
                                        bean.setExpressId(ob.getString("expressId"));
                                        bean.setReceiveCommisson(ob.getString("commisson"));
                                        // Only entries whose type is "1" become rows. For example,
                                        // entries with types "1", "2" and "1" produce two rows.
                                        if ("1".equals(ob.getString("type"))) {
                                            listPriceSetData.add(bean);
                                        }

                                    }
                                    // A fresh adapter is set on each refresh instead of changing
                                    // the old list in place.
                                    adapter = new PriceSetAdapter(listPriceSetData);
                                    mlistview.setAdapter(adapter);
                                    adapter.notifyDataSetChanged();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                if (getActivity() == null) {
                    return;
                }
                LogUtils.d("失败" + s);
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingDialog.dismiss();
                        ToastUtils.showToast(getActivity(), "连接超时，请检查网络环境");
                    }
                });
            }
        });
    }

    /**
     * 查询所有快递公司
     */
    private void getCompNameList(final int code) {
        // Fetches all companies with a GET that sends only the version header. The code argument
        // chooses the extra work: 1 also fills the picker dialog's list, and 0 only updates the
        // autocomplete.
        HttpUtils h = new HttpUtils();
        RequestParams p = new RequestParams();
        p.addHeader("version", Utils.getVersionName(getActivity()));
        h.send(HttpRequest.HttpMethod.GET, "https://app-server.example:8013/cdroom/basExpress/qryAllExpressOrg", p, new RequestCallBack() {
            @Override
            public void onFailure(HttpException e, String s) {
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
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
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Replaces listNode with the parsed list, then puts an empty
                            // ThressItem at index 0. The list is never empty after a load, which
                            // is what the picker's size check in onClick relies on.
                            listNode = NodeJsonUtils.getNoti(data);
                            ThressItem noItem=new ThressItem();
                            listNode.add(0,noItem);
                            // The autocomplete is rebuilt on every fetch, including ones started
                            // from the picker.
                            initAutoComp();
                            if (code == 1) {
                                // Picking a company writes its name into the company field and
                                // sets expressId, then closes the picker dialog.
                                adapterNode = new ThreeAdapter(getActivity(), listNode, new ThreeAdapter.ListClick() {
                                    @Override
                                    public void onClick(ThressItem item) {
                                        mtvCompany.setText(item.getContentText());
                                        expressId = item.getTranceId();
                                        mDialog2.dismiss();
                                    }
                                });
                                listView.setAdapter(adapterNode);
                                adapterNode.notifyDataSetChanged();
                            }
                        }
                    });
                }

            }
        });
    }

    //初始化autocomp
    private void initAutoComp() {
        // Gets listNode itself, so the autocomplete uses the list last loaded by getCompNameList.
        MyAutocompleteNode adapter = new MyAutocompleteNode(listNode);
        mtvCompany.setAdapter(adapter);
    }
}
