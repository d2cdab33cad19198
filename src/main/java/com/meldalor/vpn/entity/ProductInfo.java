/*
 * A product: id and flow as strings, and money as an int.
 */
package com.meldalor.vpn.entity;

public class ProductInfo {
    private String id;
    private String flow;
    private int money;

    public String getId() {
        return id;
    }

    public String getFlow() {
        return flow;
    }

    public int getMoney() {
        return money;
    }
}
