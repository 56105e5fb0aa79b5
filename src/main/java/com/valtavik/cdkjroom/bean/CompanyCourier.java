/*
 * Company-to-courier data for choosing a courier: each company has a name and a list of couriers,
 * each with a name and number. The outer class has no fields and only groups the nested types.
 */
package com.valtavik.cdkjroom.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 快递公司及其快递员(存件选择快递员)。
 */
public class CompanyCourier {

    public static class CompanyCourierDataBean {
        public String compName;
        //不为 null
        public List<CompanyCourierListBean> list = new ArrayList<>();

        public static class CompanyCourierListBean {
            public String expUserName;
            public String expUserNo;
        }
    }
}
