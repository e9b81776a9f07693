// Stand-in for the Appache ads SDK (not served by any registry here): the listener the app passes in.
package com.appache.appacheads;

public interface AppAcheAdsListener {
    void onFailed();

    void onAdLoaded();

    void onAdClosed();
}
