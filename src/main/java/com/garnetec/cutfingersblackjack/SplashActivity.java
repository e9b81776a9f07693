/*
 * Shows a full-screen splash that displays an interstitial ad if it loads within four seconds. If
 * the four-second timer fires first, it opens MainActivity instead. The Started flag lets only the
 * first of those two paths act. After a shown ad is closed, MainActivity opens and the splash
 * finishes.
 */
package com.garnetec.cutfingersblackjack;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class SplashActivity extends AppCompatActivity {

    InterstitialAd mInterstitialAd;
    /**
     * Set by whichever comes first, the ad load or the timer, so the other then does nothing.
     */
    boolean Started = false;
    Handler DelayedStart;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        // The listed test device ids make those devices receive test ads rather than live ones.
        final AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(getString(R.string.ID_DEVICE))
                .addTestDevice(getString(R.string.ID_DEVICE_1))
                .addTestDevice(getString(R.string.ID_DEVICE_2))
                .addTestDevice(getString(R.string.ID_DEVICE_3))
                .addTestDevice(getString(R.string.ID_DEVICE_4))
                .addTestDevice(getString(R.string.ID_DEVICE_6))
                .addTestDevice("EB10E3E62C20A031547CECF2001B24FE")
                .addTestDevice("13D696AF95751CD45403E28FD312AF36")
                .addTestDevice(getString(R.string.ID_DEVICE_5))
                .build();
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.AdMob_banner_full));
        mInterstitialAd.loadAd(adRequest);
        final AdListener mAdListener = new AdListener() {

            @Override
            public void onAdLoaded() {
                // An ad that loads after the timer has fired is not shown, since the splash has
                // already moved on.
                if (!Started) {
                    Started = true;
                    mInterstitialAd.show();
                }
            }

            @Override
            public void onAdClosed() {
                // Reached only after show(), so closing the ad is what leads on to MainActivity.
                Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }

        };
        mInterstitialAd.setAdListener(mAdListener);
        DelayedStart = new Handler();
        Runnable r = new Runnable() {
            @Override
            public void run() {
                if (!Started) {
                    Started = true;
                    Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        };
        // 4000 ms is the longest the splash waits for the ad before moving on.
        DelayedStart.postDelayed(r, 4000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A splash screen that was left must not open MainActivity later.
        DelayedStart.removeCallbacksAndMessages(null);
    }
}
