// Stand-in for the ad SDK's reward item, under the name the app's listener takes.
package com.google.android.gms.ads.reward;

public interface b_2 {
}
