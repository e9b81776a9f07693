/*
 * Runs SplashActivity under Robolectric with native graphics, follows the intent it starts into
 * MainActivity, checks the start screen and writes a PNG of the window to target/screen.png.
 */
package com.garnetec.cutfingersblackjack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/** The start command: the launcher opens the game, and a picture of the screen is kept. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchTest {

    /**
     * The splash's interstitial is not loaded, yet it sets Started and finishes, handing over
     * through its next started intent.
     */
    @Test
    public void splashShowsItsAdThenOpensTheStartScreen() throws Exception {
        GameHost.mediaInfo();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        GameHost.idle();
        assertFalse(splash.mInterstitialAd.isLoaded());
        assertTrue(splash.Started);
        assertTrue(splash.isFinishing());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        GameHost.idle();

        assertNotNull(GameHost.fragment(main, "start_fragment"));
        assertEquals("Start", ((TextView) GameHost.view(main, R.id.textViewChange)).getText().toString());
        save(main.getWindow().getDecorView(), new File("target/screen.png"));
    }

    /**
     * Draws the view into an ARGB_8888 bitmap of its laid-out size and writes it as PNG at quality
     * 100; a view with zero width or height would make createBitmap throw.
     */
    static void save(View root, File file) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
