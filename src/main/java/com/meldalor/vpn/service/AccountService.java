/*
 * Account calls to the server: login, registration, refreshing the user record, purchase history,
 * password change and logout. Each call passes through RetrofitClient.request and turns
 * ApiCallback's onSuccess and showErrorToast into the caller's onSuccess and onFailure. The calls
 * share GlobalData.loginInfo. Login and fetchLoginInfo set it and store it under "loginInfo", and
 * logout clears both copies. The other calls send the user name and password held there, so login
 * must have run, or loginInfo must already be set, before those calls work.
 */
package com.meldalor.vpn.service;

import com.meldalor.vpn.R;
import com.meldalor.vpn.entity.BuyRecordInfo;
import com.meldalor.vpn.entity.LoginInfo;
import com.meldalor.vpn.network.ApiCallback;
import com.meldalor.vpn.network.RetrofitClient;
import com.meldalor.vpn.storage.GlobalData;
import com.meldalor.vpn.storage.SpHelper;

import java.util.List;

public class AccountService {

    /**
     * Handed unchanged to every RetrofitClient.request; typed Object so any caller can pass
     * itself.
     */
    private Object context;

    public AccountService(Object context) {
        this.context = context;
    }

    /**
     * On success the returned info becomes the session in memory and in storage before the
     * caller's callback sees it.
     */
    public void login(String userName, String password, LoginCallback cb) {
        RetrofitClient.request(context, RetrofitClient.getApiService().login(userName, password), new ApiCallback<LoginInfo>() {

            @Override
            public void onSuccess(LoginInfo loginInfo) {
                GlobalData.loginInfo = loginInfo;
                SpHelper.putObjectAsync("loginInfo", loginInfo);
                cb.onSuccess(loginInfo);
            }

            @Override
            public void showErrorToast(String msg) {
                cb.onFailure(msg);
            }
        });
    }

    /**
     * The server's reply string is ignored, and the caller gets the localized register_success
     * text instead; the platform is fixed to "android" and the last argument is an empty string.
     */
    public void register(String userName, String password, String deviceId, String packageName, ResultCallback cb) {
        // The password is sent twice, as password and as its confirmation.
        RetrofitClient.request(context, RetrofitClient.getApiService().registerDevice(userName, password, password, deviceId, "android", packageName, ""), new ApiCallback<String>() {

            @Override
            public void onSuccess(String ret) {
                cb.onSuccess(RetrofitClient.appContext.getString(R.string.register_success));
            }

            @Override
            public void showErrorToast(String msg) {
                cb.onFailure(msg);
            }

        });
    }

    /**
     * Re-reads the user record with the stored credentials; with no known user name it fails at
     * once, without a request.
     */
    public void fetchLoginInfo(LoginCallback cb) {
        if (GlobalData.loginInfo == null || GlobalData.loginInfo.getUser_name() == null) {
            cb.onFailure(RetrofitClient.appContext.getString(R.string.user_info_error));
            return;
        }
        RetrofitClient.request(context, RetrofitClient.getApiService().getUser(GlobalData.loginInfo.getUser_name(), GlobalData.loginInfo.getPasswd()), new ApiCallback<LoginInfo>() {

            @Override
            public void onSuccess(LoginInfo loginInfo) {
                // Dropped when the user has logged out meanwhile.
                if (GlobalData.loginInfo == null) return;
                // Keep the locally known password and port on the refreshed info.
                loginInfo.setPasswd(GlobalData.loginInfo.getPasswd());
                loginInfo.setPort(GlobalData.loginInfo.getPort());
                // The refreshed record replaces the session only after the local fields are copied
                // onto it, so both stored copies keep them.
                GlobalData.loginInfo = loginInfo;
                SpHelper.putObjectAsync("loginInfo", loginInfo);
                cb.onSuccess(loginInfo);
            }

            @Override
            public void showErrorToast(String msg) {
                cb.onFailure(msg);
            }
        });

    }

    /**
     * Any fetchLoginInfo reply that arrives after this is dropped by its null check.
     */
    public void logout() {
        GlobalData.loginInfo = null;
        SpHelper.clearValue("loginInfo");
    }

    public interface LoginCallback {
        void onSuccess(LoginInfo loginInfo);

        void onFailure(String message);
    }

    public interface OrdersCallback {
        void onSuccess(List<BuyRecordInfo> orders);

        void onFailure(String message);
    }

    /**
     * Needs a logged-in user like the other calls; the server's list reaches the caller unchanged.
     */
    public void loadBuyRecords(OrdersCallback cb) {
        if (GlobalData.loginInfo == null || GlobalData.loginInfo.getUser_name() == null) {
            cb.onFailure(RetrofitClient.appContext.getString(R.string.user_info_error));
            return;
        }
        RetrofitClient.request(context, RetrofitClient.getApiService().getBuyLog(GlobalData.loginInfo.getUser_name(), GlobalData.loginInfo.getPasswd()), new ApiCallback<List<BuyRecordInfo>>() {

            @Override
            public void onSuccess(List<BuyRecordInfo> records) {
                cb.onSuccess(records);
            }

            @Override
            public void showErrorToast(String msg) {
                cb.onFailure(msg);
            }
        });
    }

    /**
     * The new password is sent twice, as password and confirmation; GlobalData.loginInfo keeps its
     * old password, since this method does not write the new one anywhere.
     */
    public void changePassword(String newPassword, ResultCallback cb) {
        if (GlobalData.loginInfo == null || GlobalData.loginInfo.getUser_name() == null) {
            cb.onFailure(RetrofitClient.appContext.getString(R.string.user_info_error));
            return;
        }
        RetrofitClient.request(context, RetrofitClient.getApiService().changePassword(GlobalData.loginInfo.getUser_name(), GlobalData.loginInfo.getPasswd(), newPassword, newPassword), new ApiCallback<String>() {

            @Override
            public void onSuccess(String ret) {
                cb.onSuccess(RetrofitClient.appContext.getString(R.string.password_success));
            }

            @Override
            public void showErrorToast(String msg) {
                cb.onFailure(msg);
            }

        });
    }
}
