/*
 * A login's account data. LoginActivity treats a saved LoginInfo whose user_name is null as no
 * login.
 */
package com.meldalor.vpn.entity;

public class LoginInfo {
    private String user_name;
    private String passwd;
    private String flow;
    private String flow_all;
    private String port;

    public String getUser_name() {
        return user_name;
    }

    public String getPasswd() {
        return passwd;
    }

    /**
     * Only passwd and port can be changed after the object is built.
     */
    public void setPasswd(String passwd) {
        this.passwd = passwd;
    }

    public String getFlow() {
        return flow;
    }

    public String getFlow_all() {
        return flow_all;
    }

    public String getPort() {
        return port;
    }

    public void setPort(String port) {
        this.port = port;
    }
}
