/*
 * Interface with two no-argument hooks, onStart and onFinish.
 */
package com.meldalor.vpn.service;

public interface ActionCallback {
    void onStart();

    void onFinish();

}
