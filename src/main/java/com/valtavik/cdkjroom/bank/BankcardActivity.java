/*
 * Shows the user's bound bank card or, when there is none, a notice and a button to add one.
 * queryCard asks the server for the card. It then toggles the card pane, the notice and the button
 * by whether the reply holds a data object. The button opens AddcardActivity for a result. Only an
 * OK result with the matching request code triggers another query, so backing out of that screen
 * leaves the view unchanged.
 */
package com.valtavik.cdkjroom.bank;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.valtavik.cdkjroom.R;
import com.valtavik.cdkjroom.bean.BaseAct;
import com.valtavik.cdkjroom.utils.StringUtils;
import com.valtavik.cdkjroom.utils.ToastUtils;
import com.valtavik.cdkjroom.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的银行卡：显示已绑定的银行卡；未绑定时去 AddcardActivity 绑定，绑定成功后重新查询。
 */
public class BankcardActivity extends BaseAct {
    /**
     * Request code that pairs the add-card launch with its result in onActivityResult.
     */
    private final int ADD_CARD_CODE = 1001;
    private TextView mTvBank, mTvCardNo, mTvUser, mTvNoCard;
    private View mLayCard;
    private Button mBtnAdd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bankcard);
        ((TextView) findViewById(R.id.title_text)).setText("我的银行卡");
        findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mLayCard = findViewById(R.id.lay_bankcard);
        mTvBank = (TextView) findViewById(R.id.tv_bankcard_bank);
        mTvCardNo = (TextView) findViewById(R.id.tv_bankcard_no);
        mTvUser = (TextView) findViewById(R.id.tv_bankcard_user);
        mTvNoCard = (TextView) findViewById(R.id.tv_bankcard_none);
        mBtnAdd = (Button) findViewById(R.id.btn_bankcard_add);
        mBtnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(BankcardActivity.this, AddcardActivity.class), ADD_CARD_CODE);
            }
        });
        // The views keep their layout state until this asynchronous query answers.
        queryCard();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ADD_CARD_CODE && resultCode == RESULT_OK) {
            queryCard();
        }
    }

    /**
     * 查询绑定的银行卡，data 为空表示未绑定
     */
    private void queryCard() {
        HttpUtils h = new HttpUtils();
        // Cache expiry 0 so the query right after binding does not get back a cached reply from
        // before the card was added.
        h.configCurrentHttpCacheExpiry(0);
        RequestParams p = new RequestParams();
        p.addQueryStringParameter("userId", Utils.getUserId(this));
        p.addHeader("version", Utils.getVersionName(this));
        h.send(HttpRequest.HttpMethod.POST, "https://pay.server.example:8002/allinpay/alpbankcard/selectAlpCankCardByUser", p, new RequestCallBack() {
            @Override
            public void onSuccess(ResponseInfo responseInfo) {
                try {
                    JSONObject object = new JSONObject(responseInfo.result.toString());
                    // A non-zero code shows the server message and leaves the panes as they were.
                    if (!"0".equals(object.getString("code"))) {
                        ToastUtils.showToast(BankcardActivity.this, object.getString("message"));
                        return;
                    }
                    // optJSONObject gives null when data is absent or not an object, and that null
                    // marks the card as unbound; getJSONObject would throw instead.
                    JSONObject card = object.optJSONObject("data");
                    // All three views come from the same null test, so only one of the card pane
                    // and the notice shows, and the add button appears only alongside the notice.
                    mLayCard.setVisibility(card == null ? View.GONE : View.VISIBLE);
                    mTvNoCard.setVisibility(card == null ? View.VISIBLE : View.GONE);
                    mBtnAdd.setVisibility(card == null ? View.VISIBLE : View.GONE);
                    if (card != null) {
                        String cardNo = card.getString("cardNo");
                        String bank = BankInfo.getNameOfBank(cardNo);
                        // A number whose prefix is not in BankInfo's table still shows, under a
                        // generic label.
                        mTvBank.setText(TextUtils.isEmpty(bank) ? "银行卡" : bank);
                        mTvCardNo.setText(StringUtils.addSpeaceByCredit(cardNo));
                        mTvUser.setText("持卡人：" + card.getString("userName"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                ToastUtils.showToast(BankcardActivity.this, "连接超时，请检查网络环境");
            }
        });
    }
}
