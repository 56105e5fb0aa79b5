// Stand-in for the WeChat SDK's com.tencent.mm.sdk.modelpay.PayReq: the payment request fields.
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class PayReq extends BaseReq {
    public String appId, partnerId, prepayId, packageValue, nonceStr, timeStamp, sign, extData;
}
