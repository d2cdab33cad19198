/*
 * Uploads an ErrorLog to the server's "pub/error" endpoint. It sends the action "save", the log's
 * package, content, machine code, version and phone fields, and fixed app id and key strings. The
 * server's reply or error message goes to a ResultCallback. The errorLog argument must not be
 * null, because its getters are called straight away.
 */
package com.meldalor.vpn.service;

import com.meldalor.vpn.entity.ErrorLog;
import com.meldalor.vpn.network.ApiCallback;
import com.meldalor.vpn.network.RetrofitClient;

public class ErrorReporter {
    private Object context;

    public ErrorReporter(Object context) {
        this.context = context;
    }

    public void upload(ErrorLog errorLog, ResultCallback cb) {
        RetrofitClient.request(context, RetrofitClient.getApiService().postToUrl(System.getProperty("vpn.server", "https://api.service.example/") + "pub/error", "save", errorLog.getPack(), errorLog.getContent(), errorLog.getMachine_code(), errorLog.getVersion(), errorLog.getPhone(), "YOUR_APP_ID", "YOUR_APP_KEY"), new ApiCallback<String>() {

            @Override
            public void onSuccess(String ret) {
                cb.onSuccess(ret);
            }

            @Override
            public void showErrorToast(String msg) {
                cb.onFailure(msg);
            }

        });
    }
}
