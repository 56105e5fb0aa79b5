/*
 * Lists shelf addresses fetched from a remote service and lets the user add, rename and delete
 * them. Each action sends an xUtils HttpUtils request, and its callback parses a JSON reply whose
 * "code" field is "0" on success. After a successful add or rename the whole list reloads; after a
 * successful delete one row is removed from the adapter. The list also reloads on every onResume.
 * The adapter calls back into delClick and editclick, which read the Node at the tapped position
 * and start the delete request or the rename dialog.
 */
package com.valtavik.cdkjroom.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.valtavik.cdkjroom.R;
import com.valtavik.cdkjroom.adapter.ShelfAddrAdapter;
import com.valtavik.cdkjroom.bean.Node;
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

/**
 * 作用:货架地址管理
 */
public class ShelfAddrMangerFrag extends Fragment implements ShelfAddrAdapter.MClick {
    private ListView mListView;
    private ShelfAddrAdapter adapter;
    /**
     * Static, so it is shared by every instance of this fragment. It is replaced with a fresh list
     * whenever a load reply arrives, and getNodes falls back to it while no adapter exists yet.
     */
    private static List<Node> list = new ArrayList<>();
    private Button mbtAddShelfAddr;
    /**
     * Built by initDialog on the first tap of the add button and reused afterwards, so the text
     * typed into it stays there between openings unless a successful add clears it.
     */
    private AlertDialog mDialog;
    /**
     * Overwritten by every add, load and delete request. Each callback dismisses whichever dialog
     * the field holds when that callback runs.
     */
    private Dialog loadingDialog;
    /**
     * Created together with mUpdateEdit and mUpdateBtn on the first call to longUpDate and reused
     * for every later rename.
     */
    private AlertDialog mUpdateDialog;
    private EditText mUpdateEdit;
    private Button mUpdateBtn;
    /**
     * Set to true by editclick; it is public so code outside this class can read it.
     */
    public Boolean isClickEdit = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.shelfaddr_manger_activity, null);
        mListView = (ListView) v.findViewById(R.id.listviewShelfAddr);
        mbtAddShelfAddr = (Button) v.findViewById(R.id.btAddShelfAddr);
        // event() must run after the views are looked up, because it attaches a listener to
        // mbtAddShelfAddr.
        event();
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on each resume means that returning to this fragment shows the current
        // server-side list.
        selectAllShelfAddr();
    }

    public List<Node> getNodes() {
        // Before the first successful load the adapter is null, so callers get the static list
        // instead.
        return adapter == null ? list : adapter.getListNode();
    }

    //监听事件
    private void event() {
        mbtAddShelfAddr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDialog == null) {
                    initDialog();
                }
                mDialog.show();
            }
        });

    }

    //加载弹窗
    private void initDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.addshelfno_dialog, null);
        final EditText ed = (EditText) v.findViewById(R.id.edAddShelNoDialog);
        Button btCancel = (Button) v.findViewById(R.id.btCancel);
        Button btSure = (Button) v.findViewById(R.id.btSure);
        btSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                String shelfAddrtxt = ed.getText().toString();
                // Rejects an empty field and the single text "0"; any other text, including
                // spaces, passes this check.
                if ("".equals(shelfAddrtxt) || "0".equals(shelfAddrtxt)) {
                    ToastUtils.showToast(getActivity(), "货架号地址输入有误");
                    return;
                }
                // Rejects the literal placeholder prompt text when it is entered as the address.
                if ("请选择货架地址".equals(shelfAddrtxt)) {
                    ToastUtils.showToast(getActivity(), "货架地址添加有误");
                    return;
                }
                // The dialog closes before the request is sent, and the EditText keeps its text
                // until a successful reply clears it.
                mDialog.dismiss();
                addShelfAddr(ed);
            }

        });
        btCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                mDialog.dismiss();
            }

        });
        builder.setView(v);
        mDialog = builder.create();

    }

    //添加货架地址
    private void addShelfAddr(final EditText shelfAddrEt) {
        loadingDialog = Utils.showLoading(getActivity());
        loadingDialog.show();
        HttpUtils h = new HttpUtils();
        RequestParams p = new RequestParams();
        p.addBodyParameter("userNo", Utils.getUserNo(getActivity()));
        p.addBodyParameter("channelId", "CDROOM_ANDROID");
        // The address is read from the field at send time and sent as a POST body parameter
        // together with the user number and channel id.
        p.addBodyParameter("shelfAddr", shelfAddrEt.getText().toString());
        p.addHeader("version", Utils.getVersionName(getActivity()));
        LogUtils.d("添加货架地址开始请求:");
        h.send(HttpRequest.HttpMethod.POST, "https://shelf-api.example:8013/cdroom/baseShelf/addShelfAddr", p, new RequestCallBack() {
            @Override
            public void onSuccess(ResponseInfo responseInfo) {
                final String data = responseInfo.result.toString();
                LogUtils.d("添加货架地址:" + data);
                // Once the fragment has no activity, the reply is logged and no UI work is done.
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingDialog.dismiss();
                        try {
                            JSONObject object = new JSONObject(data);
                            // A code of "0" means success and triggers a full reload; any other
                            // code shows the server's "message" text as a toast.
                            if ("0".equals(object.getString("code"))) {
                                ToastUtils.showToast(getActivity(), "添加成功");
                                selectAllShelfAddr();
                                // Clearing the field means the reused add dialog opens empty the
                                // next time.
                                shelfAddrEt.setText("");
                            } else {
                                ToastUtils.showToast(getActivity(), object.getString("message"));
                            }
                        } catch (JSONException e) {
                            // A reply that fails to parse only prints a stack trace, and no toast
                            // is shown.
                            e.printStackTrace();
                        }
                    }
                });

            }

            @Override
            public void onFailure(HttpException error, String msg) {
                if (getActivity() == null) {
                    return;
                }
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

    //查询所有的货架地址
    private void selectAllShelfAddr() {
        loadingDialog = Utils.showLoading(getActivity());
        loadingDialog.show();
        HttpUtils h = new HttpUtils();
        // A cache expiry of zero makes every GET fetch fresh data instead of reusing a response
        // cached by xUtils.
        h.configCurrentHttpCacheExpiry(0L);
        RequestParams p = new RequestParams();
        // A GET carries its parameters in the query string, unlike the POST requests, which send
        // them as body parameters.
        p.addQueryStringParameter("userNo", Utils.getUserNo(getActivity()));
        p.addQueryStringParameter("channelId", "CDROOM_ANDROID");
        p.addHeader("version", Utils.getVersionName(getActivity()));
        h.send(HttpRequest.HttpMethod.GET, "https://shelf-api.example:8013/cdroom/baseShelf/qryShelfName", p, new RequestCallBack() {
            @Override
            public void onSuccess(ResponseInfo responseInfo) {
                final String data = responseInfo.result.toString();
                LogUtils.d("全部货架" + responseInfo.result.toString());
                // The shared list is emptied as soon as any reply arrives, before the activity
                // check and before the code is read.
                list = new ArrayList<Node>();
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            loadingDialog.dismiss();
                            try {
                                JSONObject object = new JSONObject(data);
                                if ("0".equals(object.getString("code"))) {
                                    //先解析外层的data然后再解析data内部的数组returnList
                                    JSONObject obj = object.getJSONObject("data");
                                    JSONArray ja = obj.getJSONArray("returnList");
                                    //将货架地址放入list中
                                    for (int i = 0; i < ja.length(); i++) {
                                        JSONObject obj2 = ja.getJSONObject(i);
                                        Node node = new Node();
                                        node.setNodeId(obj2.getString("id"));
                                        node.setNodeName(obj2.getString("shelfAddr"));
                                        list.add(node);
                                    }
                                    //设置到的listview的适配器中
                                    adapter = getShelfAddrAdapter(list);
                                    mListView.setAdapter(adapter);
                                    adapter.notifyDataSetChanged();

                                } else {
                                    ToastUtils.showToast(getActivity(), object.getString("message"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });

                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                if (getActivity() == null) {
                    return;
                }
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

    //删除操作
    public void removeDate(String id, final int pos) {
        loadingDialog = Utils.showLoading(getActivity());
        loadingDialog.show();
        HttpUtils h = new HttpUtils();
        RequestParams p = new RequestParams();
        p.addBodyParameter("userNo", Utils.getUserNo(getActivity()));
        p.addBodyParameter("channelId", "CDROOM_ANDROID");
        p.addBodyParameter("id", id);
        // The same "type" value of "0" is also sent by the update request.
        p.addBodyParameter("type", "0");
        p.addHeader("version", Utils.getVersionName(getActivity()));
        h.send(HttpRequest.HttpMethod.POST, "https://shelf-api.example:8013/cdroom/baseShelf/deleteShelf", p, new RequestCallBack() {
            @Override
            public void onSuccess(ResponseInfo responseInfo) {
                final String data = responseInfo.result.toString();
                LogUtils.d(data);
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingDialog.dismiss();
                        try {
                            JSONObject object = new JSONObject(data);
                            if ("0".equals(object.getString("code"))) {
                                ToastUtils.showToast(getActivity(), "删除成功");
                                // Removes only that row locally instead of reloading the whole
                                // list from the server.
                                adapter.delItrm(pos);
                                adapter.notifyDataSetChanged();
                            } else {
                                ToastUtils.showToast(getActivity(), object.getString("message"));
                            }
                        } catch (JSONException e) {
                            // This is the only callback where a parse failure shows a toast to the
                            // user.
                            ToastUtils.showToast(getActivity(), "数据异常");
                        }
                    }
                });

            }

            @Override
            public void onFailure(HttpException error, String msg) {
                if (getActivity() == null) {
                    return;
                }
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

    //弹窗修改货架地址
    private void longUpDate(String shelfAddr, final String id) {
        // The rename dialog and its views are created on the first call only; later calls only
        // refill the text and rebind the button.
        if (mUpdateDialog == null) {
            mUpdateDialog = new AlertDialog.Builder(getActivity()).create();
            View rootView = View.inflate(getActivity(), R.layout.update_shelfaddr, null);
            mUpdateDialog.setView(rootView, 0, 0, 0, 0);
            //初始化控件
            mUpdateEdit = (EditText) rootView.findViewById(R.id.updateShelfAddr);
            mUpdateBtn = (Button) rootView.findViewById(R.id.btUpdateShelfAddrSubmit);
        }
        mUpdateEdit.setText(shelfAddr);
        // The listener is replaced on each call so that the click uses the id passed in now, not
        // the id from an earlier rename.
        mUpdateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String st = mUpdateEdit.getText().toString();
                // Empty text does nothing, and the dialog stays open.
                if (!TextUtils.isEmpty(st)) {
                    // The rename request starts before the dialog closes and shows no loading
                    // dialog of its own.
                    upDateShelfAddr(st, id);
                    mUpdateDialog.dismiss();
                }
            }
        });
        mUpdateDialog.show();
    }

    //修改操作
    private void upDateShelfAddr(final String shelfAddr, String shelfAddrId) {
        HttpUtils h = new HttpUtils();
        RequestParams p = new RequestParams();
        p.addBodyParameter("userNo", Utils.getUserNo(getActivity()));
        p.addBodyParameter("channelId", "CDROOM_ANDROID");
        // The server reads the id and the new name from the shelfAddrId and shelfAddrName
        // parameters here, while the delete request sends the id as "id".
        p.addBodyParameter("shelfAddrId", shelfAddrId);
        p.addBodyParameter("type", "0");
        p.addBodyParameter("shelfAddrName", shelfAddr);
        p.addHeader("version", Utils.getVersionName(getActivity()));
        h.send(HttpRequest.HttpMethod.POST, "https://shelf-api.example:8013/cdroom/baseShelf/updateShelf", p, new RequestCallBack() {
            @Override
            public void onSuccess(ResponseInfo responseInfo) {
                String data = responseInfo.result.toString();
                LogUtils.d(data);
                if (getActivity() == null) {
                    return;
                }
                try {
                    JSONObject object = new JSONObject(data);
                    if ("0".equals(object.getString("code"))) {
                        ToastUtils.showToast(getActivity(), "修改成功");
                        // A successful rename reloads the full list, and that reload shows its own
                        // loading dialog.
                        selectAllShelfAddr();
                    } else {
                        ToastUtils.showToast(getActivity(), object.getString("message"));
                    }
                } catch (JSONException e) {
                    // A reply that fails to parse is only logged under the "errorinfo" tag.
                    Log.e("errorinfo", e.toString());
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // A failed rename shows the same connection-timeout toast as the other requests.
                ToastUtils.showToast(getActivity(), "连接超时，请检查网络环境");
            }
        });
    }


    //获取shelfaddradapter
    private ShelfAddrAdapter getShelfAddrAdapter(List<Node> list) {
        // Passes this fragment as the adapter's MClick, which is how delete and edit taps reach
        // delClick and editclick.
        return new ShelfAddrAdapter(getActivity(), list, this);
    }

    @Override
    public void delClick(int pos) {
        // Reads the server id of the Node at the tapped position, then starts the delete request
        // for that row.
        String id = ((Node) adapter.getItem(pos)).getNodeId();
        removeDate(id, pos);
    }

    @Override
    public void editclick(int pos) {
        isClickEdit = true;
        // The id and the current name of the tapped row are passed to the rename dialog, which
        // shows the current name for editing.
        String id = ((Node) adapter.getItem(pos)).getNodeId();
        String addr = ((Node) adapter.getItem(pos)).getNodeName();
        longUpDate(addr, id);
    }
}
