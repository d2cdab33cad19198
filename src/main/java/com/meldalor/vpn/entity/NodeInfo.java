/*
 * One node: server, name, cipher method and an integer state, all read-only.
 */
package com.meldalor.vpn.entity;

public class NodeInfo {
    private String server;
    private String name;
    private String method;
    private int state;

    public String getServer() {
        return server;
    }

    public String getName() {
        return name;
    }

    public String getMethod() {
        return method;
    }

    public int getState() {
        return state;
    }
}
