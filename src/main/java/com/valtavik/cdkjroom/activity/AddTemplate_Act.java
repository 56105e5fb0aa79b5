/*
 * Lets the user create, update or delete a template through a form. initView reads the intent's
 * "type" extra: for any non-empty value other than "0" it fills the form from a passed
 * TempleteBean and shows the update layout; otherwise it shows only the create button. Both the
 * create and update buttons go through creatTmple, which validates the four fields, builds a JSON
 * body and POSTs it. Whether templateId is set decides if a successful save is handled as an
 * update (finish) or an add (clear the form). Each successful add, update or delete posts the
 * integer 1 on the default EventBus.
 */
package com.valtavik.cdkjroom.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valtavik.cdkjroom.R;
import com.valtavik.cdkjroom.bean.BaseActivity;
import com.valtavik.cdkjroom.bean.TempleteBean;
import com.valtavik.cdkjroom.utils.CheckPhone;
import com.valtavik.cdkjroom.utils.LogUtils;
import com.valtavik.cdkjroom.utils.ToastUtils;
import com.valtavik.cdkjroom.utils.Utils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class AddTemplate_Act extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.title_text)
    TextView titleText;
    @BindView(R.id.title_back)
    ImageView titleBack;
    @BindView(R.id.title_right)
    TextView titleRight;
    @BindView(R.id.edTempleName)
    EditText edTempleName;
    @BindView(R.id.edServiceTel)
    EditText edServiceTel;
    @BindView(R.id.edGetAddr)
    EditText edGetAddr;
    @BindView(R.id.iv_shelf)
    ImageView ivShelf;
    @BindView(R.id.edSign)
    EditText edSign;
    @BindView(R.id.btCreatTemplate)
    Button btCreatTemplate;
    @BindView(R.id.btUpdata)
    Button btUpdata;
    @BindView(R.id.btDeleted)
    Button btDeleted;
    @BindView(R.id.layUpdata)
    LinearLayout layUpdata;

    /**
     * Replaced by each request and dismissed in both the success and failure callbacks of that
     * request.
     */
    private Dialog loadingDialog;
    /**
     * Raw "type" extra: null, empty or "0" selects add mode, and any other value selects edit
     * mode.
     */
    private String type;
    private TempleteBean dataBean;
    /**
     * Set only in edit mode. When non-empty it is sent in the save body, used as the delete key,
     * and decides update-versus-add handling after a save.
     */
    private String templateId;
    /**
     * Holds 0 or 1. It is toggled by ivShelf, loaded from the bean in edit mode, and sent
     * unchanged with each save.
     */
    private int showBill=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_add_template);
        // Binding must come before initView, because initView and setData write to the bound
        // views.
        ButterKnife.bind(this);
        initView();
        event();
    }

    private void initView() {
        type = getIntent().getExtras().getString("type");
        // Example: type "1" gives edit mode with the bean's data, while type "0" or a missing
        // value gives an empty add form.
        if (!TextUtils.isEmpty(type) && !type.equals("0")) {
            // Edit mode expects a TempleteBean extra, and its templateId is what later switches
            // creatTmple into update behaviour.
            dataBean = (TempleteBean) getIntent().getSerializableExtra("TempleteBean");
            templateId = dataBean.templateId;
            setData(dataBean);
            titleText.setText("模板更新");
            layUpdata.setVisibility(View.VISIBLE);
            btCreatTemplate.setVisibility(View.GONE);
        } else {
            titleText.setText("新增模板");
            layUpdata.setVisibility(View.GONE);
            btCreatTemplate.setVisibility(View.VISIBLE);
        }

    }

    private void event() {
        titleBack.setOnClickListener(this);
        ivShelf.setOnClickListener(this);
        btCreatTemplate.setOnClickListener(this);
        btUpdata.setOnClickListener(this);
        btDeleted.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.btCreatTemplate:
                creatTmple();
                break;
            case R.id.iv_shelf:
                // Flips 0 to 1 with the open icon, or 1 to 0 with the closed icon; nothing is sent
                // until the next save.
                if (showBill==0){
                    showBill=1;
                    ivShelf.setImageResource(R.mipmap.open);
                }else {
                    showBill=0;
                    ivShelf.setImageResource(R.mipmap.switch_close);
                }
                break;
            // Update shares creatTmple with create; the templateId included in the body is what
            // separates the two.
            case R.id.btUpdata:
                creatTmple();
                break;
            case R.id.btDeleted:
                deledTemple();
                break;
            default:
                break;
        }
    }

    /**
     * Checks run in order: name, phone (via CheckPhone.isPhoneOrTel), address, signature. The
     * first failure shows a toast and returns before any dialog or request starts.
     */
    private void creatTmple() {
        String templateName = edTempleName.getText().toString().trim();
        String address = edGetAddr.getText().toString().trim();
        String signature = edSign.getText().toString().trim();
        String tel = edServiceTel.getText().toString().trim();
        if (TextUtils.isEmpty(templateName)) {
            ToastUtils.showToast("短信模板名称不能为空");
            return;
        }

        if (!CheckPhone.isPhoneOrTel(tel)) {
            ToastUtils.showToast("服务电话输入有误");
            return;
        }
        if (TextUtils.isEmpty(address)) {
            ToastUtils.showToast("取件地址不能为空");
            return;
        }
        if (TextUtils.isEmpty(signature)) {
            ToastUtils.showToast("个性签名不能为空");
            return;
        }

        // The dialog is created only after validation passes, so an early return never leaves a
        // spinner open.
        loadingDialog = Utils.showLoading(this);
        loadingDialog.show();
         JSONObject object = new JSONObject();
        try {
            object.put("templateName", templateName);
            object.put("address", address);
            object.put("signature", signature);
            object.put("mobile", tel);
            // templateType is fixed at 0 for every save from this screen.
            object.put("templateType", 0);
            object.put("showBill", showBill);
            // Skipped in add mode, so the body then carries no templateId key at all.
            if (!TextUtils.isEmpty(templateId)) {
                object.put("templateId", templateId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The whole object travels as a single form field named "params", together with userNo and
        // a "version" header.
        String params = object.toString();
        LogUtils.w("json:",params);
        HttpUtils http = new HttpUtils();
        RequestParams Params = new RequestParams();
        Params.addHeader("version", Utils.getVersionName(this));
        Params.addBodyParameter("params", params);
        Params.addBodyParameter("userNo", Utils.getUserNo(this));
        http.send(HttpRequest.HttpMethod.POST, "https://api.example:8013/cdroom/tblSmsTemp/addOrUpdSmsTemplate"
                , Params, new RequestCallBack() {
                    @Override
                    public void onSuccess(ResponseInfo response) {
                        loadingDialog.dismiss();
                        String result = response.result.toString();
                        LogUtils.w("result", result);
                        // A Utils.cheke result equal to "0" counts as success; any other value
                        // shows the text from Utils.getReturnMsg instead.
                        if ("0".equals(Utils.cheke(result))) {
                            EventBus.getDefault().post(1);
                            // After an update the screen closes; after an add it stays open with
                            // cleared fields so another template can be entered.
                            if (!TextUtils.isEmpty(templateId)){
                                ToastUtils.showToast("更新成功");
                                finish();
                            }else {
                                ToastUtils.showToast("添加成功");
                                clear();
                            }

                        } else {
                            ToastUtils.showToast(Utils.getReturnMsg(result));
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        loadingDialog.dismiss();
                        ToastUtils.showToast("网络连接失败，无法获取版本更新信息");
                    }
                });
    }

    /**
     * Sends templateId and userNo as form fields with no confirmation step; on success it posts 1
     * to the EventBus and closes the screen.
     */
    private void deledTemple() {
        loadingDialog = Utils.showLoading(this);
        loadingDialog.show();
        HttpUtils http = new HttpUtils();
        RequestParams Params = new RequestParams();
        Params.addHeader("version", Utils.getVersionName(this));
        Params.addBodyParameter("templateId", templateId);
        Params.addBodyParameter("userNo", Utils.getUserNo(this));
        http.send(HttpRequest.HttpMethod.POST, "https://api.example:8013/cdroom/tblSmsTemp/deleteTemplate"
                , Params, new RequestCallBack() {
                    @Override
                    public void onSuccess(ResponseInfo response) {
                        loadingDialog.dismiss();
                        String result = response.result.toString();
                        LogUtils.w("result", result);
                        if ("0".equals(Utils.cheke(result))) {
                            EventBus.getDefault().post(1);
                            ToastUtils.showToast("删除成功");
                            finish();
                        } else {
                            ToastUtils.showToast(Utils.getReturnMsg(result));
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        loadingDialog.dismiss();
                        ToastUtils.showToast("网络连接失败，无法获取版本更新信息");
                    }
                });
    }

    /**
     * Empties only the four text fields, so showBill and its icon keep their last state for the
     * next add.
     */
    private void clear() {
        edTempleName.setText("");
        edGetAddr.setText("");
        edSign.setText("");
        edServiceTel.setText("");
    }

    /**
     * Copies the bean into the form and syncs the switch icon, treating showBill 0 as closed and
     * any other value as open.
     */
    private void setData(TempleteBean dataBean) {
        edTempleName.setText(dataBean.templateName);
        edGetAddr.setText(dataBean.address);
        edSign.setText(dataBean.signature);
        edServiceTel.setText(dataBean.mobile);
        showBill=dataBean.showBill;
        ivShelf.setImageResource(showBill==0? R.mipmap.switch_close:R.mipmap.open);
    }
}
