/*
 * An order's partner id and its SDK parameters, both strings with getters only.
 */
package com.meldalor.vpn.entity;

public class OrderInfo {
    private String partner_order_id;
    private String sdk_params;

    public String getPartner_order_id() {
        return partner_order_id;
    }

    public String getSdk_params() {
        return sdk_params;
    }
}
