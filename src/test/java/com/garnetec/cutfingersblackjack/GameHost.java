package com.garnetec.cutfingersblackjack;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.concurrent.TimeUnit;

/**
 * The host's part of a run: media info for MediaPlayer, the permissions a user grants, the passing
 * of time, and touches; the game itself starts from SplashActivity as the launcher starts it.
 */
class GameHost {
    /** Length of each sound effect, in ms. */
    static final int SOUND_MS = 200;
    /** Length of the looping music, in ms: longer than any run, as Robolectric's looping doubles its events. */
    static final int MUSIC_MS = 500_000_000;

    /**
     * Robolectric's MediaPlayer needs media info for each data source; the two music tracks get
     * the long length, all else the sound length, and the 0 means no preparation delay.
     */
    static void mediaInfo() {
        DataSource game = music(R.raw.game);
        DataSource menu = music(R.raw.menu);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(
                source.equals(game) || source.equals(menu) ? MUSIC_MS : SOUND_MS, 0));
    }

    private static DataSource music(int raw) {
        // Must equal the URI the player is given, or the music is timed as a sound and ends after
        // 200 ms.
        return DataSource.toDataSource("android.resource://" + RuntimeEnvironment.getApplication().getPackageName() + "/" + raw);
    }

    static void grantPermissions() {
        Application app = RuntimeEnvironment.getApplication();
        // Start asks for these two; granting them first lets Start open the select screen at once.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Launches SplashActivity and follows its hand-over to MainActivity. */
    static ActivityController<MainActivity> launch() {
        mediaInfo();
        // Idling after setup runs what the splash posted, so it has started MainActivity by the
        // next line.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idle();
        Intent next = shadowOf(splash).getNextStartedActivity();
        // MainActivity is built from the intent the splash sent, as the launcher's hand-over would
        // pass it.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
        idle();
        return main;
    }

    /** Launches the game with both permissions granted, and presses Start. */
    static MainActivity openSelectScreen() {
        grantPermissions();
        MainActivity main = launch().get();
        press(view(main, R.id.textViewChange));
        return main;
    }

    static void idle() {
        // Runs what is due on the main looper now, without moving the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Passes time on the main looper. While an animation runs, its frames keep the looper busy and
     * move the clock on; animations that never stop would keep it busy for ever, so this fails
     * once the clock is a minute past the time given.
     */
    static void pass(long millis) {
        Handler handler = new Handler(Looper.getMainLooper());
        Runnable stuck = () -> {
            throw new AssertionError("the main looper is still busy a minute later");
        };
        // A watchdog just past the time given: if the looper is still busy then, it throws; it is
        // removed after so a later pass cannot meet it.
        handler.postDelayed(stuck, millis + 60_000);
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
        handler.removeCallbacks(stuck);
    }

    static void touch(View view, int action) {
        // Down and event time are the same; (1, 1) lies inside the view.
        MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 1, 1, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** A touch down and up, with nothing run on the looper after it. */
    static void tap(View view) {
        touch(view, MotionEvent.ACTION_DOWN);
        touch(view, MotionEvent.ACTION_UP);
    }

    /**
     * The idle runs what the touch posted, such as the click.
     */
    static void press(View view) {
        tap(view);
        idle();
    }

    static View view(MainActivity activity, int id) {
        return activity.findViewById(id);
    }

    static Fragment fragment(MainActivity activity, String tag) {
        return activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    static int drawable(View imageView) {
        // The view must be an ImageView.
        return shadowOf(((android.widget.ImageView) imageView).getDrawable()).getCreatedFromResId();
    }
}
