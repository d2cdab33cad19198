/*
 * Holds a single message string, with a getter only.
 */
package com.meldalor.vpn.entity;

public class FreeInfo {
    private String msg;

    public String getMsg() {
        return msg;
    }
}
