/*
 * One company's row in the account statistics: two int counts and two double earnings figures.
 */
package com.valtavik.cdkjroom.bean;

/**
 * 账户统计(orderQry/qryCountDetail)的一家快递公司。
 */
public class Statistics {
    private String company;
    /**
     * Unset counts read as 0.
     */
    private int typeTotal;
    private int total;
    //已生效 / 未生效收益
    private double benefit;
    private double unBenefit;

    public String getCompany() { return company; }

    public void setCompany(String company) { this.company = company; }

    public int getTypeTotal() { return typeTotal; }

    public void setTypeTotal(int typeTotal) { this.typeTotal = typeTotal; }

    public int getTotal() { return total; }

    public void setTotal(int total) { this.total = total; }

    public double getBenefit() { return benefit; }

    public void setBenefit(double benefit) { this.benefit = benefit; }

    /**
     * Unset earnings read as 0.0, so a company with no figures still shows zero.
     */
    public double getUnBenefit() { return unBenefit; }

    public void setUnBenefit(double unBenefit) { this.unBenefit = unBenefit; }
}
