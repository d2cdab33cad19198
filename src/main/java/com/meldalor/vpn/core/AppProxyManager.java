package com.meldalor.vpn.core;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.VpnService;
import android.os.Build;

/**
 * Decides which apps the tunnel carries: all but this app, so that its own connections to the
 * node and the account server go direct.
 */
public class AppProxyManager {
    public static boolean isLollipopOrAbove = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    /**
     * The manager that LocalVpnService applies; set by the newest one created.
     */
    public static AppProxyManager Instance;

    private final Context context;

    public AppProxyManager(Context context) {
        this.context = context.getApplicationContext();
        Instance = this;
    }

    void applyTo(VpnService.Builder builder) throws PackageManager.NameNotFoundException {
        builder.addDisallowedApplication(context.getPackageName());
    }
}
