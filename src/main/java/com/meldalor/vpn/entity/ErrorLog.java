/*
 * An error report as a plain string bean. Every field has a getter and a setter, none is checked,
 * and any field may be null until it is set.
 */
package com.meldalor.vpn.entity;

public class ErrorLog {
    private String pack;
    private String content;
    private String machine_code;
    private String version;
    private String phone;

    public String getPack() {
        return pack;
    }

    public void setPack(String pack) {
        this.pack = pack;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getMachine_code() {
        return machine_code;
    }

    public void setMachine_code(String machine_code) {
        this.machine_code = machine_code;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
