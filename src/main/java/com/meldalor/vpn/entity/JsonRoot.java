package com.meldalor.vpn.entity;

/**
 * Every answer of the account server: err_code "0000" carries data, any other code err_msg.
 */
public class JsonRoot<T> {
    private String err_code;
    private String err_msg;
    private T data;

    public String getErr_code() {
        return err_code;
    }

    public String getErr_msg() {
        return err_msg;
    }

    public T getData() {
        return data;
    }
}
