/*
 * Lists the user's SMS templates of type "0" and lets the user open one for editing, create a new
 * one, or make one the default. queryMySmsTemplates loads the list when the activity is created,
 * again after a default is set successfully, and again whenever an Integer equal to 1 is posted on
 * the default EventBus. Row clicks and the add button both open AddTemplate_Act: the "type" extra
 * "1" comes with the clicked TempleteBean, and "0" starts a blank one. The activity registers with
 * EventBus in onCreate and unregisters in onDestroy.
 */
package com.valtavik.cdkjroom.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valtavik.cdkjroom.R;
import com.valtavik.cdkjroom.adapter.TempleAdapter;
import com.valtavik.cdkjroom.bean.BaseActivity;
import com.valtavik.cdkjroom.bean.TempleteBean;
import com.valtavik.cdkjroom.bean.TempleteResult;
import com.valtavik.cdkjroom.utils.GsonNewUtils;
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class SmsTemplateList_Act extends BaseActivity implements View.OnClickListener{
    @BindView(R.id.title_back)
    ImageView titleBack;
    @BindView(R.id.title_right)
    TextView titleRight;
    @BindView(R.id.title_text)
    TextView titleText;
    @BindView(R.id.btAddTemplate)
    Button btAddTemplate;
    @BindView(R.id.lvTemplate)
    ListView lvTemplate;

    /**
     * Replaced by the parsed response's data on each successful load. Row clicks and the
     * set-default dialog index into this list, so it must stay the same list the adapter shows.
     */
    private List<TempleteBean> list = new ArrayList<>();

    /**
     * Holds the last parsed response; only its data list is used.
     */
    private TempleteResult bean = new TempleteResult();

    private TempleAdapter adapter;

    private Dialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_sms_template);
        ButterKnife.bind(this);
        // Registered after the views are bound, because a refresh event calls queryMySmsTemplates,
        // which uses the list view. This is paired with the unregister call in onDestroy.
        EventBus.getDefault().register(this);
        initView();
        event();
    }

    private void initView() {
        titleText.setText("短信模板管理");
        queryMySmsTemplates();
    }


    private void event() {
        titleBack.setOnClickListener(this);
        btAddTemplate.setOnClickListener(this);
        lvTemplate.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                Intent intent = new Intent(SmsTemplateList_Act.this,AddTemplate_Act.class);
                // The position from the list view is used directly on the list, which works
                // because the adapter was built from this same list.
                intent.putExtra("TempleteBean", list.get(position));
                intent.putExtra("type","1");
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.title_back:
                finish();
                break;
            case R.id.btAddTemplate:
                Intent intent = new Intent(this,AddTemplate_Act.class);
                intent.putExtra("type","0");
                startActivity(intent);
                break;
        }
    }

    /**
     * Fetches the user's type "0" templates and builds a new adapter from them. Success is decided
     * by Utils.cheke returning "0"; otherwise the server message is shown.
     */
    private void queryMySmsTemplates() {
        loadingDialog = Utils.showLoading(SmsTemplateList_Act.this);
        loadingDialog.show();

        HttpUtils http = new HttpUtils();
        // A cache expiry of 0 keeps the GET from being answered by HttpUtils's cache, so a refresh
        // after an edit or a default change gets current data.
        http.configCurrentHttpCacheExpiry(0);
        RequestParams Params = new RequestParams();
        Params.addHeader("version", Utils.getVersionName(SmsTemplateList_Act.this));
        Params.addQueryStringParameter("templateType","0");
        Params.addQueryStringParameter("userNo",Utils.getUserNo(SmsTemplateList_Act.this));
        http.send(HttpRequest.HttpMethod.GET, "https://www.cdroom-api.example:8013/cdroom/tblSmsTemp/queryMySmsTemplates", Params,
                new RequestCallBack() {
                    @Override
                    public void onSuccess(ResponseInfo response) {
                        final String result = response.result.toString();
                        LogUtils.w("result", result);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loadingDialog.dismiss();

                                if ("0".equals(Utils.cheke(result))) {
                                    // clear() empties the old list object before the field is
                                    // pointed at the newly parsed data.
                                    list.clear();
                                    bean = GsonNewUtils.toObj(result,TempleteResult.class);
                                    list = bean.data;
                                    // The adapter's ListClick callback opens a confirm dialog. The
                                    // confirm button sends that template's id to setDefut, and the
                                    // cancel button only closes the dialog.
                                    adapter = new TempleAdapter(SmsTemplateList_Act.this, list, new TempleAdapter.ListClick() {
                                        @Override
                                        public void onClick(final int position) {
                                            AlertDialog dialog = new AlertDialog.Builder(SmsTemplateList_Act.this)
                                                    .setTitle("是否设为默认")
                                                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialogInterface, int i) {
                                                            dialogInterface.dismiss();
                                                        }
                                                    }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialogInterface, int i) {
                                                            setDefut(list.get(position).templateId);
                                                            dialogInterface.dismiss();
                                                        }
                                                    }).create();
                                            dialog.show();
                                        }
                                    });
                                    lvTemplate.setAdapter(adapter);
                                    adapter.notifyDataSetChanged();
                                } else {
                                    ToastUtils.showToast(Utils.getReturnMsg(result));
                                }
                            }
                        });
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        loadingDialog.dismiss();
                        ToastUtils.showToast( "网络连接失败，无法获取版本更新信息");
                    }
                });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Any other integer is ignored. With EventBus's default thread mode, the reload runs on the
     * thread that posted the event.
     */
    @Subscribe
    public void getEventBus(Integer num) {
        if (num == 1) {
            queryMySmsTemplates();
        }
    }

    /**
     * Marks one template as the default by posting a JSON "params" field with isDefault 1, the
     * templateId and templateType 0, together with userNo. A success reloads the list, so the new
     * default is shown.
     */
    private void setDefut(String templateId) {
        loadingDialog = Utils.showLoading(SmsTemplateList_Act.this);
        loadingDialog.show();

        JSONObject object = new JSONObject();
        try {
            object.put("isDefault",1);
            object.put("templateId",templateId);
            object.put("templateType",0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // For example, templateId "7" gives params
        // {"isDefault":1,"templateId":"7","templateType":0}, although the key order is not fixed.
        String params = object.toString();
        LogUtils.w("json:",params);

        HttpUtils http = new HttpUtils();
        RequestParams Params = new RequestParams();
        Params.addHeader("version", Utils.getVersionName(SmsTemplateList_Act.this));
        Params.addBodyParameter("params",params);
        Params.addBodyParameter("userNo",Utils.getUserNo(SmsTemplateList_Act.this));
        http.send(HttpRequest.HttpMethod.POST, "https://www.cdroom-api.example:8013/cdroom/tblSmsTemp/addOrUpdSmsTemplate", Params,
                new RequestCallBack() {
                    @Override
                    public void onSuccess(ResponseInfo response) {
                        // The loading dialog is dismissed before the result is checked, so it
                        // closes on both success and error codes. queryMySmsTemplates then opens
                        // its own loading dialog.
                        loadingDialog.dismiss();
                        final String result = response.result.toString();
                        LogUtils.w("result", result);
                        if ("0".equals(Utils.cheke(result))) {
                            ToastUtils.showToast("设置默认成功");
                            queryMySmsTemplates();
                        } else {
                            ToastUtils.showToast(Utils.getReturnMsg(result));
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        loadingDialog.dismiss();
                        ToastUtils.showToast( "网络连接失败，无法获取版本更新信息");
                    }
                });
    }
}
