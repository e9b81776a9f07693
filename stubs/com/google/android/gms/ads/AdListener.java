// Stand-in for the AdMob SDK (not served by any registry here): the callbacks the app overrides.
package com.google.android.gms.ads;

/**
 * Lacks AdMob's other callbacks.
 */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }
}
