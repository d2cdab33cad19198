/*
 * One past purchase from loadBuyRecords: flow, money and pay date, all strings with getters only.
 */
package com.meldalor.vpn.entity;

public class BuyRecordInfo {
    private String flow;
    private String money;
    private String payDate;

    public String getFlow() {
        return flow;
    }

    public String getMoney() {
        return money;
    }

    public String getPayDate() {
        return payDate;
    }
}
