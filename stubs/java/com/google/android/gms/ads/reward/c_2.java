// Stand-in for the ad SDK's rewarded video ad, under the names the app calls: loading marks it
// loaded, showing it reports it watched to its end and then closed. No ad is fetched or shown.
package com.google.android.gms.ads.reward;

import android.content.Context;

import com.google.android.gms.ads.h;

public class c_2 {
    private d listener;
    private boolean loaded;

    /** Sets the listener. */
    public void a(d listener) {
        this.listener = listener;
    }

    /** Loads an ad for the ad unit; it fails (code 0) before the SDK is initialised. */
    public void a(String adUnitId, com.google.android.gms.ads.c_2 request) {
        loaded = h.appId != null;
        if (loaded) {
            listener.a();
        } else {
            listener.a(0);
        }
    }

    /** Whether an ad is loaded. */
    public boolean a() {
        return loaded;
    }

    /** Shows the loaded ad. */
    public void b() {
        loaded = false;
        listener.b();
        listener.f();
        listener.d();
    }

    /** Pause. */
    public void a(Context context) {
    }

    /** Resume. */
    public void b(Context context) {
    }

    /** Destroy. */
    public void c(Context context) {
        listener = null;
    }
}
