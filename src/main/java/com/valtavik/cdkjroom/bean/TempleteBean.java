/*
 * Describes one message template: address, signature, review state, reject reason, voice file and
 * ids, all in public fields.
 */
package com.valtavik.cdkjroom.bean;

import java.io.Serializable;

/**
 * Callers read and write the public fields directly, because the class defines no getters or
 * setters.
 */
public class TempleteBean implements Serializable{

    public String address;

    //        审核不通过时,拒绝理由在该字段中
    public String rejectReason;
    /**
     * 1:显示title   0：不显示title
     */
    public Integer showBill;
    /**
     * 签名
     */
    public String signature;
    /**
     * 审核状态
     */
    public Integer state;
    public String sysAccount;
    /**
     * 模板id
     */
    public String templateId;
    public String templateName;
    public Integer templateType;
    public String voiceExt;
    public String voiceUrl;

    public String mobile;
    public String platformTemplateId;
    public Integer isDefault;
}
