/*
 * Lets the signed-in user manage commission split entries: it shows the existing entries, looks up
 * a target user by mobile number, adds a split with a fee for that user, and deletes entries.
 * Every server call is a HttpUtils request that sends the user number, a fixed channel id and the
 * app version header. Data is treated as a success only when the response has code "0". A
 * successful add or delete calls getAllData again, so the list is always rebuilt from the server
 * rather than edited locally. The id of the looked-up user is kept in exUserId between the phone
 * lookup and the add request, and the label's placeholder text marks that no user has been chosen.
 * The inner adapter draws the rows and sends each row's delete button back to deletedData.
 */
package com.valtavik.cdkjroom.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.valtavik.cdkjroom.R;
import com.valtavik.cdkjroom.bean.DividedIntoBean;
import com.valtavik.cdkjroom.bean.PriceSetBean;
import com.valtavik.cdkjroom.utils.JsonUtils;
import com.valtavik.cdkjroom.utils.LogUtils;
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

public class SignDividedIntoSet_Frag extends Fragment implements View.OnClickListener {
    private TextView mtvExUser;
    private TextView mtvAdd;

    /**
     * Id of the user found by the phone lookup. It stays empty until getAllExUserInfo succeeds, is
     * sent as srcUserId by addRelation, and is reset to empty after a successful add.
     */
    private String exUserId = "";

    private ListView mListView;

    /**
     * Phone field inside the lookup dialog. It is assigned only when selectTel opens that dialog,
     * and getAllExUserInfo clears it when the server rejects the number.
     */
    private EditText tel;
    private EditText medFee;

    /**
     * Rebuilt on each add request so that it holds exactly one DividedIntoBean, which is
     * serialised to JSON as the commissionList body field.
     */
    private List<DividedIntoBean> mlist;

    /**
     * Rows for the list view. A new list is created for every getAllData response.
     */
    private List<PriceSetBean> listSignSetData;

    private DividedIntoSetAdapter adapter = null;
    private Dialog loadingDialog;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.adeposit_divided_into_set, null);
        mtvExUser = (TextView) v.findViewById(R.id.adepositExUser);
        mtvAdd = (TextView) v.findViewById(R.id.adepositDivAdd);
        medFee = (EditText) v.findViewById(R.id.DivildedIntoFee);
        mListView = (ListView) v.findViewById(R.id.adeposit_Divlistview);
        // Runs after all views are bound, because getAllData and the listeners use them.
        init();
        return v;
    }

    private void init() {
        getAllData();
        mtvAdd.setOnClickListener(this);
        mtvExUser.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.adepositDivAdd:
                adepositAddData();
                break;
            case R.id.adepositExUser:
                selectTel();
                break;
        }
    }

    /**
     * The layout is swapped in after show(), so the dialog window has its views by the time
     * findViewById looks for the phone field and the confirm button.
     */
    private void selectTel() {
        final AlertDialog myDialog = new AlertDialog.Builder(getActivity()).create();
        myDialog.setView(new EditText(getActivity()));
        myDialog.show();
        myDialog.getWindow().setContentView(R.layout.divided_into_user);
        tel = (EditText) myDialog.getWindow().findViewById(R.id.edDividedTel);
        myDialog.getWindow().findViewById(R.id.BtDividedTel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String st = tel.getText().toString();
                // An invalid number keeps the dialog open. A valid one starts the lookup and
                // closes the dialog at once, so the user name appears later, when the response
                // arrives.
                if (!Utils.isMobileNO(st)) {
                    ToastUtils.showToast(getActivity(), "手机号输入有误");
                } else {
                    getAllExUserInfo(st);
                    myDialog.dismiss();
                }


            }
        });
    }

    /**
     * The label still showing its placeholder text means no lookup has succeeded. The fee is
     * checked only for being non-empty, not for being numeric.
     */
    private void adepositAddData() {
        String exUsrer = mtvExUser.getText().toString();
        String fee = medFee.getText().toString();
        if (exUsrer.equals("请输入您要分成的用户")) {
            ToastUtils.showToast(getActivity(), "请输入您要分成的用户");
        } else if (fee.length() == 0) {
            ToastUtils.showToast(getActivity(), "分成金额不能为空");
        } else {
            addRelation(fee);
        }
    }

    /**
     * Sends one split entry for the chosen user at the given price. On success it resets the form
     * and reloads the list; on a server error it shows the server's message and keeps the form.
     */
    private void addRelation(String price) {
        mlist = new ArrayList<>();
        HttpUtils h = new HttpUtils();
        final RequestParams p = new RequestParams();
        DividedIntoBean bean = new DividedIntoBean();
        bean.setPrice(price);
        // Type "1" is the same value getAllData filters on, so the new entry shows up in the
        // reloaded list.
        bean.setType("1");
        bean.setSrcUserId(exUserId);
        mlist.add(bean);
        LogUtils.d(JsonUtils.toJson(mlist));
        p.addBodyParameter("userNo", Utils.getUserNo(getActivity()));
        p.addBodyParameter("channelId", "CDROOM_ANDROID");
        p.addBodyParameter("commissionList", JsonUtils.toJson(mlist));
        p.addHeader("version", Utils.getVersionName(getActivity()));
        h.send(HttpRequest.HttpMethod.POST, "https://www.cdroom-api.example:8013/cdroom/userCommission/addUserCommission", p, new RequestCallBack() {
            @Override
            public void onSuccess(ResponseInfo responseInfo) {
                String data = responseInfo.result.toString();
                try {
                    JSONObject object = new JSONObject(data);
                    if ("0".equals(object.getString("code"))) {
                        ToastUtils.showToast(getActivity(), "添加成功");
                        // Restoring the placeholder, fee and id means the next add is refused
                        // until a new phone lookup succeeds.
                        mtvExUser.setText("请输入您要分成的用户");
                        medFee.setText("");
                        exUserId = "";
                        getAllData();
                    } else {
                        ToastUtils.showToast(getActivity(), object.getString("message"));
                    }

                } catch (JSONException e) {
                    // Malformed JSON is only printed, so the user sees no toast in this case.
                    e.printStackTrace();
                }
                LogUtils.d(data);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                ToastUtils.showToast(getActivity(), "连接超时，请检查网络环境");

            }
        });

    }

    /**
     * The id passed in is the PriceSetBean's expressId, which getAllData filled from each row's
     * "id" field. A success reloads the whole list.
     */
    private void deletedData(String id) {
        HttpUtils h = new HttpUtils();
        final RequestParams p = new RequestParams();
        p.addBodyParameter("userNo", Utils.getUserNo(getActivity()));
        p.addBodyParameter("channelId", "CDROOM_ANDROID");
        p.addBodyParameter("id", id);
        p.addHeader("version", Utils.getVersionName(getActivity()));
        h.send(HttpRequest.HttpMethod.POST, "https://www.cdroom-api.example:8013/cdroom/userCommission/deleteUserCommission", p, new RequestCallBack() {
            @Override
            public void onSuccess(ResponseInfo responseInfo) {
                final String result = responseInfo.result.toString();
                LogUtils.d("成功"+responseInfo.result.toString());
                try {
                    JSONObject object = new JSONObject(result);
                    if ("0".equals(object.getString("code"))) {
                        ToastUtils.showToast(getActivity(), "删除成功");
                        getAllData();
                    } else {
                        ToastUtils.showToast(getActivity(), object.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                LogUtils.d("失败"+s);
                ToastUtils.showToast(getActivity(), "连接超时，请检查网络环境");
            }
        });
    }

    /**
     * Looks up a user by phone number, which is sent as the userNo query value. On code "0" the
     * label shows data.userName and exUserId takes data.userId. Any other code shows the message
     * and resets the label and phone field.
     */
    private void getAllExUserInfo(String userNo) {
        HttpUtils h = new HttpUtils();
        final RequestParams p = new RequestParams();
        p.addQueryStringParameter("userNo", userNo);
        p.addQueryStringParameter("channelId", "CDROOM_ANDROID");
        p.addHeader("version", Utils.getVersionName(getActivity()));
        h.send(HttpRequest.HttpMethod.GET, "https://www.cdroom-api.example:8013/cdroom/user/qryUserBySysAccount", p, new RequestCallBack() {
            @Override
            public void onSuccess(ResponseInfo responseInfo) {
                String data = responseInfo.result.toString();
                LogUtils.d(data);
                try {
                    JSONObject object = new JSONObject(data);
                    if ("0".equals(object.getString("code"))) {
                        JSONObject obj = object.getJSONObject("data");
                        mtvExUser.setText(obj.getString("userName"));
                        exUserId = obj.getString("userId");
                        // The fee is cleared on each new lookup so that an old amount is not added
                        // for a different user.
                        medFee.setText("");
                    } else {
                        ToastUtils.showToast(getActivity(), object.getString("message"));
                        mtvExUser.setText("请输入您要分成的用户");
                        tel.setText("");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                ToastUtils.showToast(getActivity(), "连接超时，请检查网络环境");
            }
        });
    }

    /**
     * Shows a loading dialog, then fetches this user's type "1" entries. The loading dialog is
     * dismissed on the UI thread in both callbacks.
     */
    private void getAllData() {
        loadingDialog = Utils.showLoading(getActivity());
        loadingDialog.show();
        HttpUtils h = new HttpUtils();
        // Sets a cache expiry of 3000 ms on this HttpUtils instance for GET responses.
        h.configCurrentHttpCacheExpiry(3000);
        RequestParams p = new RequestParams();
        p.addQueryStringParameter("userNo", Utils.getUserNo(getActivity()));
        p.addQueryStringParameter("channelId", "CDROOM_ANDROID");
        p.addQueryStringParameter("type", "1");
        p.addHeader("version", Utils.getVersionName(getActivity()));
        h.send(HttpRequest.HttpMethod.GET, "https://www.cdroom-api.example:8013/cdroom/userCommission/qryUserCommission", p, new RequestCallBack() {
            @Override
            public void onSuccess(ResponseInfo responseInfo) {
                final String data = responseInfo.result.toString();
                LogUtils.d(data);
                listSignSetData = new ArrayList<>();
                // If the fragment is no longer attached to an activity, the response is dropped.
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadingDialog.dismiss();
                            try {
                                JSONObject object = new JSONObject(data);
                                if ("0".equals(object.getString("code"))) {
                                    // Expects data.returnList as an array. In each element,
                                    // userName, id and price go into the bean's express, expressId
                                    // and receiveCommisson fields.
                                    JSONArray array = object.getJSONObject("data").getJSONArray("returnList");
                                    for (int i = 0; i < array.length(); i++) {
                                        JSONObject ob = array.getJSONObject(i);
                                        PriceSetBean bean = new PriceSetBean();
                                        bean.setExpress(ob.getString("userName"));
                                        bean.setExpressId(ob.getString("id"));
                                        bean.setReceiveCommisson(ob.getString("price"));

                                        listSignSetData.add(bean);
                                    }
                                    // A new adapter is created for each load, which replaces
                                    // whatever rows were shown before.
                                    adapter = new DividedIntoSetAdapter(listSignSetData);
                                    mListView.setAdapter(adapter);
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
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadingDialog.dismiss();
                            ToastUtils.showToast(getActivity(), "连接超时，请检查网络环境");
                        }
                    });
                }
            }
        });
    }

    /**
     * Draws one row per PriceSetBean, showing the user name and the amount. getItemId returns the
     * position, not a server id.
     */
    class DividedIntoSetAdapter extends BaseAdapter {
        private List<PriceSetBean> list;

        private AlertDialog.Builder builder;

        public DividedIntoSetAdapter(List<PriceSetBean> list) {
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
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call, and the delete listener captures the bean for
            // this position.
            View v = LayoutInflater.from(getActivity()).inflate(R.layout.price_set_item, null);
            ImageButton ibDelete = (ImageButton) v
                    .findViewById(R.id.IbPriceSetDeleted);
            TextView tvUser = (TextView) v.findViewById(R.id.PriceSetCompany);
            TextView tvFee = (TextView) v.findViewById(R.id.PriceSetFee);
            final PriceSetBean bean = list.get(position);
            tvUser.setText(bean.getExpress());
            tvFee.setText(bean.getReceiveCommisson());
            ibDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Asks for confirmation first. Only the neutral "confirm" button calls
                    // deletedData with the row's id, while the negative button just shows a toast.
                    builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle("确认删除？");
                    builder.setMessage("确认删除以下数据吗，删除的数据可重新录入\n" +
                            "快递公司:" + bean.getExpress() + "\n服务费:" + bean.getReceiveCommisson());
                    builder.setNeutralButton("确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            deletedData(bean.getExpressId());
                        }
                    });
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Toast.makeText(getActivity(), "取消删除", Toast.LENGTH_SHORT).show();
                        }
                    });
                    final AlertDialog dialog = builder.create();
                    dialog.show();
                }
            });
            return v;
        }
    }
}
