/*
 * Holds a single port value, as a string.
 */
package com.meldalor.vpn.entity;

public class PortInfo {
    private String port;

    public String getPort() {
        return port;
    }
}
