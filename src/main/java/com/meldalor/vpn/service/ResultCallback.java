/*
 * Interface for a request that ends in either a success string or a failure message.
 */
package com.meldalor.vpn.service;

public interface ResultCallback {
    void onSuccess(String address);

    void onFailure(String message);

}
