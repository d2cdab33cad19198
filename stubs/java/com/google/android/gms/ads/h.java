// Stand-in for the ad SDK's entry point, under the names the app calls: no ad network is
// reached, and the rewarded ad it hands out plays at once (see reward/c_2).
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.c_2;

public class h {
    /** The app's ad id, once the SDK is initialised. */
    public static String appId;

    /** Initialises the SDK with the app's ad id. */
    public static void a(Context context, String id) {
        appId = id;
    }

    /** The rewarded video ad for this screen. */
    public static c_2 a(Context context) {
        return new c_2();
    }
}
