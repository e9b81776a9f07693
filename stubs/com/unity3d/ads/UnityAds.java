// Stand-in for the Unity Ads SDK (not served by any registry here): a rewarded video is ready once
// the SDK is initialized, and showing it plays nothing.
package com.unity3d.ads;

import android.app.Activity;

public final class UnityAds {
    private static boolean initialized;

    private UnityAds() {
    }

    public static void initialize(Activity activity, String gameId, Object listener) {
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static boolean isReady() {
        return initialized;
    }

    /**
     * Empty; Unity Ads plays video.
     */
    public static void show(Activity activity) {
    }
}
