/*
 * Android application startup: it stores itself as a static singleton and points the network
 * client at the server named by the system property "vpn.server". It then builds a
 * language-country tag from the device locale and re-sends any error log left by an earlier run.
 * Last, it installs crash handling and starts mobile ads.
 */
package com.meldalor.vpn;

import android.app.Application;
import android.os.Build;
import android.os.LocaleList;

import com.google.android.gms.ads.MobileAds;
import com.meldalor.vpn.entity.ErrorLog;
import com.meldalor.vpn.network.RetrofitClient;
import com.meldalor.vpn.service.ErrorReporter;
import com.meldalor.vpn.service.ResultCallback;
import com.meldalor.vpn.storage.CrashHandler;
import com.meldalor.vpn.storage.SpHelper;

import java.util.Locale;

public class MyApplication extends Application {

    /**
     * Empty until onCreate runs; afterwards, for example, "en-US", or "en-" when the locale has no
     * country.
     */
    public static String localeTag = "";
    private static MyApplication instance;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        instance = this;
        // Runs before reportPendingError, because that upload goes through RetrofitClient.
        RetrofitClient.getInstance(this, System.getProperty("vpn.server", "http://vpn.example/"));
        Locale locale;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // On Android N and later, the first entry of the user's locale list is used rather
            // than the single default locale.
            locale = LocaleList.getDefault().get(0);
        } else {
            locale = Locale.getDefault();
        }
        localeTag = locale.getLanguage() + "-" + locale.getCountry();
        reportPendingError();
        CrashHandler.getInstance().init(this);

        MobileAds.initialize(this, getString(R.string.app_pub));
    }


    // Uploads an error log saved by an earlier run and clears it once the upload succeeds.
    private void reportPendingError() {
        ErrorLog errorLog = SpHelper.getObjectAs("errorLog", ErrorLog.class);
        if (errorLog != null && errorLog.getContent() != null) {
            ErrorReporter errorReporter = new ErrorReporter(null);
            errorReporter.upload(errorLog, new ResultCallback() {
                @Override
                public void onSuccess(String address) {
                    // The stored log is replaced rather than removed; the next start re-sends only
                    // if this new ErrorLog has content.
                    SpHelper.putObjectAsync("errorLog", new ErrorLog());
                }

                // The stored log is left in place, so it is tried again on a later start.
                @Override
                public void onFailure(String message) {

                }
            });
        }
    }

}
