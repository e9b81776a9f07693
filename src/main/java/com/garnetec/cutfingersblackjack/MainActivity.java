/*
 * Hosts every screen of the game and implements the OnSelect callbacks that the fragments call
 * with button indices. onCreate restores the unlock flags, starts the banner, interstitial,
 * AdsDialog and Unity Ads, loops the menu music, adds StartFragment and checks permissions.
 * Navigation replaces fragments in R.id.layout on the back stack (start, select, game), while
 * prompts are added to R.id.dialogLayout and later found and removed by tag. countADS and ads pace
 * ads across callbacks, and mCountShowRaiting is a persisted counter that triggers the rating
 * prompt. game_mode, set in onSelectFragment, tells onDialogSelect which mode to unlock.
 */
package com.garnetec.cutfingersblackjack;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.Toast;

import com.appache.appacheads.AdsDialog;
import com.appache.appacheads.AppAcheAdsListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.unity3d.ads.UnityAds;

public class MainActivity extends AppCompatActivity implements OnSelect {

    /**
     * Named preferences file for the rating counter. The unlock flags live in the activity's own
     * file from getPreferences.
     */
    public static final String APP_PREFERENCES = "mysettings";
    /**
     * Set only when both camera and storage are granted. onStartFragment opens the select screen
     * only while it is true.
     */
    boolean isPermission = false;
    private InterstitialAd mInterstitialAd;
    MediaPlayer mediaPlayer;
    final int MY_PERMISSIONS_REQUEST_CAMERA = 10;
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Mode last picked on the select screen. onDialogSelect unlocks mode 4 or 5 based on it.
     */
    private int game_mode;
    /**
     * Last screen name passed to onAnalytics, sent with exit_app in onStop. It is null until
     * something reports one.
     */
    private String page;
    /**
     * Unlock flags for modes 4 and 5, read from preferences and handed to SelectFragment.
     */
    private boolean AdVideo1, AdVideo2;
    SharedPreferences sPref;
    SharedPreferences sPref1;
    /**
     * In showADS, odd values pick the AdsDialog ad and even values the interstitial. It grows by
     * one after each turn, so the first ad tried is the AdsDialog one.
     */
    int ads = 1;

    /**
     * Only ever stores true, so an unlock is permanent. commit writes synchronously before
     * returning.
     */
    void saveLocked() {
        sPref = getPreferences(MODE_PRIVATE);
        SharedPreferences.Editor ed = sPref.edit();
        ed.putBoolean("locked1", true);
        ed.commit();

    }

    /**
     * Defaults to false when the key was never written.
     */
    void loadLocked() {

        sPref = getPreferences(MODE_PRIVATE);
        AdVideo1 = sPref.getBoolean("locked1", false);

    }

    void saveLocked_2() {

        sPref1 = getPreferences(MODE_PRIVATE);
        SharedPreferences.Editor ed = sPref1.edit();
        ed.putBoolean("locked2", true);
        ed.commit();
    }

    void loadLocked_2() {

        sPref1 = getPreferences(MODE_PRIVATE);
        AdVideo2 = sPref1.getBoolean("locked2", false);

    }

    AdsDialog appacheADS;
    /**
     * Ad pacing counter shared by showADS, showGoogleADS and callbacks that bump it. An ad is
     * tried only when it exceeds 1, after which it ends back at 1.
     */
    int countADS = 1;
    private SharedPreferences mSettings;
    /**
     * Persisted count of ad checkpoints. Above 3 it opens the rating prompt in onSelectFragment
     * and is reset to 0. -1 marks the prompt as answered and stops counting, because the
     * increments require a value of at least 0.
     */
    private int mCountShowRaiting;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate and setContentView so the inflated views use this theme.
        setTheme(R.style.AppTheme_Launcher);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_main);


        // Read before any SelectFragment exists, since onStartFragment passes these flags to it.
        loadLocked();
        loadLocked_2();

        mSettings = getSharedPreferences(APP_PREFERENCES, MODE_PRIVATE);


        mCountShowRaiting = mSettings.getInt("mCountShowRaiting", 0);
        AdView mAdView = findViewById(R.id.adView);

        // Listed test devices receive AdMob test ads instead of live ones. requestNewInterstitial
        // builds the same list.
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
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

        mAdView.loadAd(adRequest);
        mInterstitialAd = new InterstitialAd(getApplicationContext());

        mInterstitialAd.setAdUnitId(getString(R.string.AdMob_banner_full));
        // An interstitial can be shown once per load, so closing one starts loading the next.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {

                requestNewInterstitial();
            }
        });
        requestNewInterstitial();
        appacheADS = new AdsDialog();
        // Only closing triggers a reload; onFailed and onAdLoaded do nothing.
        appacheADS.setListener(new AppAcheAdsListener() {
            @Override
            public void onFailed() {

            }

            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdClosed() {
                requestNewAppacheADS();
            }
        });

        requestNewAppacheADS();


        // Initialized without a listener. Readiness is checked each time a video is requested in
        // onDialogSelect and onDialogSelect2.
        UnityAds.initialize(this, getString(R.string.Unity_ID), null);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getApplicationContext());
        mediaPlayer = MediaPlayer.create(this, R.raw.menu);
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
            }
        });
        mediaPlayer.setLooping(true);
        mediaPlayer.start();


        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        StartFragment startFragment = new StartFragment();


        // Added rather than replaced and kept off the back stack, so it stays the base screen and
        // the back stack is empty while it shows.
        fragmentTransaction.add(R.id.layout, startFragment, "start_fragment");
        fragmentTransaction.commit();

        // If either permission is missing, the system prompt opens and the answer arrives in
        // onRequestPermissionsResult.
        CheckPermissionsAndStart();
    }


    /**
     * Sets isPermission when both permissions are already granted. Otherwise it asks for both in
     * one prompt and leaves the flag false until the result comes back. onStartFragment calls it
     * again when play is tapped without permission.
     */
    public void CheckPermissionsAndStart() {
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED

                ) {
            isPermission = true;
        } else {
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_CAMERA);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        Log.i("3201", requestCode + " reqCode");
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_CAMERA:
                // Results follow the order of the requested array, so index 0 is camera and index
                // 1 is storage; both must be granted.
                if (grantResults.length > 0 &&
                        grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED)
                    isPermission = true;

                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases whichever player is current, which may be the one onGameFragment created.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
    }




    @Override
    protected void onStop() {
        super.onStop();
        Bundle params = new Bundle();
        params.putString("screen_name", page);
        mFirebaseAnalytics.logEvent("exit_app", params);
    }



    private void requestNewAppacheADS() {

        appacheADS.LoadAd(getString(R.string.AppacheAd), getApplicationContext());
    }

    /**
     * Example with countADS 1 and ads 1: the first call only raises countADS to 2. The second
     * shows the AdsDialog ad if it is loaded, sets countADS to 0 then 1, and sets ads to 2. The
     * fourth call then tries the interstitial.
     */
    public void showADS() {
        if (mCountShowRaiting >= 0) {
            mCountShowRaiting++;
            SharedPreferences.Editor e = mSettings.edit();
            e.putInt("mCountShowRaiting", mCountShowRaiting);
            e.apply();
        }

        if (countADS > 1) {
            // alternate between the AdMob interstitial and the Appache ad
            if (ads % 2 == 0) {
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                }
            } else {
                if (appacheADS.isLoaded()) {
                    appacheADS.show(getSupportFragmentManager(), "tag");

                }
            }
            // The reset happens even when the chosen ad was not loaded, so that turn passes
            // without an ad and the next turn goes to the other network.
            countADS = 0;
            ads++;
        }
        countADS++;
    }
    private void requestNewInterstitial() {
        AdRequest adRequestI = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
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
        mInterstitialAd.loadAd(adRequestI);
    }
    /**
     * Interstitial-only variant. countADS is reset only when an ad is actually shown, so with
     * countADS 2 and no loaded ad, the next call tries again at 3.
     */
    public void showGoogleADS() {
        if (mCountShowRaiting >= 0) {
            mCountShowRaiting++;
            SharedPreferences.Editor e = mSettings.edit();
            e.putInt("mCountShowRaiting", mCountShowRaiting);
            e.apply();
        }

        if (mInterstitialAd.isLoaded() && countADS > 1) {
                mInterstitialAd.show();
                countADS = 0;
            }

        countADS++;
    }



    /**
     * Index 1 opens the select screen once permissions are granted. Indices 2 and 3 open the
     * developer page and this app's store page, first bumping countADS so the next ad check comes
     * sooner.
     */
    @Override
    public void onStartFragment(int buttonIndex) {
        switch (buttonIndex) {
            case 1:
                if (isPermission) {
                    showGoogleADS();
                    FragmentManager fragmentManager = getSupportFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    SelectFragment selectFragment = new SelectFragment();
                    selectFragment.setOpenMode1(AdVideo1);
                    selectFragment.setOpenMode2(AdVideo2);
                    fragmentTransaction.replace(R.id.layout, selectFragment, "select_fragment");
                    // On the back stack so back returns to the start screen, and the nonzero entry
                    // count lets onBackPressed run showADS.
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();
                } else {
                    CheckPermissionsAndStart();
                }
                break;

            case 2:
                countADS++;
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(getString(R.string.developin)));
                startActivity(intent);
                break;

            case 3:
                countADS++;
                Intent intent1 = new Intent(Intent.ACTION_VIEW);
                intent1.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
                startActivity(intent1);
                break;
        }
    }


    /**
     * Index 0 goes back, 1 starts a game in the chosen mode, and 2 opens the unlock prompt for it.
     */
    @Override
    public void onSelectFragment(int buttonIndex, int mode) {
        // Stored before the switch, so when index 2 opens the unlock prompt, onDialogSelect knows
        // which mode it is for.
        game_mode = mode;
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        GameFragment1 gameFragment1 = new GameFragment1();
        DialogFragment dialogFragment = new DialogFragment();

        switch (buttonIndex) {
            case 0:
                onBackPressed();
                break;
            case 1:
                // Raising countADS first takes it from 1 to 2, so showGoogleADS tries the
                // interstitial on this start if one is loaded.
                countADS++;
                 showGoogleADS();
                // showGoogleADS has just counted this start, so a stored 3 becomes 4 and opens the
                // rating prompt. A stored -1 stays -1 and never does.
                if (mCountShowRaiting > 3) {
                    mCountShowRaiting = 0;
                    SharedPreferences.Editor e = mSettings.edit();
                    e.putInt("mCountShowRaiting", mCountShowRaiting);
                    e.apply();

                    DialogRaitingFragment dialogRaitingFragment = new DialogRaitingFragment();
                    // Part of the same transaction as the game fragment, so the prompt appears
                    // over the game and the back stack entry records both changes.
                    fragmentTransaction.add(R.id.dialogLayout, dialogRaitingFragment, "dialog_rating");
                }

                if (mediaPlayer != null) {
                    // A stopped player must be prepared again before it can restart, which is why
                    // onGameFragment builds a new one.
                    mediaPlayer.stop();
                }
                gameFragment1.setGame_mode(game_mode);
                fragmentTransaction.replace(R.id.layout, gameFragment1, "game_fragment");
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
                break;

            case 2:
                countADS++;
                // Added without a back stack entry; it is taken down by tag in onDialogSelect or
                // onBackPressed.
                fragmentTransaction.add(R.id.dialogLayout, dialogFragment, "dialog_fragment");
                fragmentTransaction.commit();
                break;
        }


    }








    /**
     * Index 1 tries to play a Unity Ads video and unlock the chosen mode. Index 2 closes the
     * prompt. Index 0 goes through onBackPressed, which removes the still-visible prompt.
     */
    @Override
    public void onDialogSelect(int buttonIndex) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();


        switch (buttonIndex) {
            case 0:
                onBackPressed();
                break;
            case 1:
                // When the SDK is not initialized or has no video ready, only a toast appears and
                // the prompt stays open for another try.
                if ((UnityAds.isInitialized() & UnityAds.isReady()) == true) {
                    UnityAds.show(this);
                    // The unlock is applied as soon as the video is launched. It updates the
                    // select screen found by its tag and saves the flag so loadLocked restores it
                    // on the next start.
                    SelectFragment selectFragment = (SelectFragment) fragmentManager.findFragmentByTag("select_fragment");
                    if (game_mode == 4) {
                        AdVideo1 = true;
                        saveLocked();
                        selectFragment.setOpenMode1(AdVideo1);
                    }
                    if (game_mode == 5) {
                        AdVideo2 = true;
                        saveLocked_2();
                        selectFragment.setOpenMode2(AdVideo2);
                    }
                    fragmentTransaction.remove(fragmentManager.findFragmentByTag("dialog_fragment"));
                    fragmentTransaction.commit();
                } else {
                    Toast.makeText(this, getString(R.string.wait), Toast.LENGTH_SHORT).show();


                }
                break;

            case 2:
                fragmentTransaction.remove(fragmentManager.findFragmentByTag("dialog_fragment"));
                fragmentTransaction.commit();
                break;

        }
    }

    /**
     * In-game counterpart of onDialogSelect. With a ready video, index 1 passes true to the game
     * fragment's setAdsView and closes "dialog_fragment_2"; otherwise a toast appears.
     */
    @Override
    public void onDialogSelect2(int buttonIndex) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();


        switch (buttonIndex) {
            case 0:
                onBackPressed();
                break;
            case 1:
                if ((UnityAds.isInitialized() & UnityAds.isReady()) == true) {
                    UnityAds.show(this);
                    GameFragment1 gameFragment1 = (GameFragment1) fragmentManager.findFragmentByTag("game_fragment");
                    gameFragment1.setAdsView(true);
                    fragmentTransaction.remove(fragmentManager.findFragmentByTag("dialog_fragment_2"));
                    fragmentTransaction.commit();
                } else {
                    Toast.makeText(this, getString(R.string.wait), Toast.LENGTH_SHORT).show();
                }
                break;

            case 2:

                fragmentTransaction.remove(fragmentManager.findFragmentByTag("dialog_fragment_2"));
                fragmentTransaction.commit();
                break;
        }
    }

    /**
     * Index 0 returns from the game with the menu music playing again. Index 1 adds the in-game
     * prompt.
     */
    @Override
    public void onGameFragment(int buttonIndex) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        DialogFragment2 dialogFragment2 = new DialogFragment2();

        switch (buttonIndex) {
            case 0:
                // The earlier player was stopped when the game started, so it is released and a new
                // one is created.
                if (mediaPlayer != null) {
                    mediaPlayer.release();
                }
                mediaPlayer = MediaPlayer.create(this, R.raw.menu);
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        mp.release();
                    }
                });
                mediaPlayer.setLooping(true);
                mediaPlayer.start();
                // With no prompt present, onBackPressed pops the game screen and runs showADS,
                // since the back stack is not empty.
                onBackPressed();
                break;
            case 1:
                countADS++;
                fragmentTransaction.add(R.id.dialogLayout, dialogFragment2, "dialog_fragment_2");
                fragmentTransaction.commit();
                break;
        }
    }

    /**
     * Index 1 (no) and index 2 (yes, which also opens this app's store page) set the counter to -1
     * so the prompt never returns. Index 3 (later) keeps the 0 it was reset to, so the prompt
     * returns after the counter again passes 3.
     */
    @Override
    public void onDialogRatingSelected(int buttonIndex) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        switch (buttonIndex) {
            case 1:
                mCountShowRaiting = -1;
                SharedPreferences.Editor e = mSettings.edit();
                e.putInt("mCountShowRaiting", mCountShowRaiting);
                e.apply();
                break;
            case 2:
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
                startActivity(intent);
                mCountShowRaiting = -1;
                SharedPreferences.Editor e1 = mSettings.edit();
                e1.putInt("mCountShowRaiting", mCountShowRaiting);
                e1.apply();
                break;
        }

        // Runs for every index, including -1 from a background tap, so any tap on the prompt
        // closes it.
        fragmentTransaction.remove(fragmentManager.findFragmentByTag("dialog_rating"));
        fragmentTransaction.commit();
    }

    @Override
    public void onAnalytics(String page) {
        this.page = page;
    }

    /**
     * Both lookups happen before any removal, so a press that closes a visible prompt does not
     * also leave the current screen. Back navigation runs only when neither prompt is present.
     */
    @Override
    public void onBackPressed() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        DialogFragment dialogFragment = (DialogFragment) fragmentManager.findFragmentByTag("dialog_fragment");
        DialogFragment2 dialogFragment2 = (DialogFragment2) fragmentManager.findFragmentByTag("dialog_fragment_2");
        if (dialogFragment != null && dialogFragment.isVisible()) {
            fragmentTransaction.remove(dialogFragment);
            fragmentTransaction.commit();
        }
        if (dialogFragment2 != null && dialogFragment2.isVisible()) {
            fragmentTransaction.remove(dialogFragment2);
            fragmentTransaction.commit();
        }
        if (dialogFragment == null && dialogFragment2 == null) {
            // A nonzero count means a screen above the start screen is being left, which counts as
            // an ad checkpoint.
            if (fragmentManager.getBackStackEntryCount() != 0) {
                showADS();
            }
            super.onBackPressed();
        }
    }
}
