// Stand-in for the ad SDK's rewarded-ad listener, under the names the app implements.
package com.google.android.gms.ads.reward;

public interface d {
    /** Rewarded. */
    void a(b_2 reward);

    /** Loaded. */
    void a();

    /** Opened. */
    void b();

    /** Started. */
    void c();

    /** Closed: the app loads the next ad. */
    void d();

    /** Left the app. */
    void e();

    /** Watched to its end: the app claims the reward. */
    void f();

    /** Failed to load. */
    void a(int errorCode);
}
