/*
 * Tests of the start screen's rotating label, whose text decides what pressing it does: Start asks
 * for camera and storage permissions before opening the select screen, while More games and Rate
 * start view intents. The arrows cycle the label through Start, More games and Rate in a loop,
 * playing a click and swapping the arrow's art.
 */
package com.garnetec.cutfingersblackjack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start screen's label, Start, More games and Rate. */
@RunWith(RobolectricTestRunner.class)
public class StartScreenTest {

    private static String label(MainActivity main) {
        return ((TextView) GameHost.view(main, R.id.textViewChange)).getText().toString();
    }

    /**
     * Top moves Start to More games, plays click_2 through the fragment's sound player and shows
     * the arrow's pressed art.
     */
    @Test
    public void arrowsTurnTheLabelWithFlipAndClick() {
        MainActivity main = GameHost.launch().get();
        StartFragment start = (StartFragment) GameHost.fragment(main, "start_fragment");
        View top = GameHost.view(main, R.id.imageViewTop);

        GameHost.press(top);
        assertEquals("More games", label(main));
        assertTrue(shadowOf(start.sp).wasResourcePlayed(R.raw.click_2));
        assertEquals(R.drawable.btn_startscreen_down_1, GameHost.drawable(top));
    }

    /**
     * Bottom from Start wraps to Rate, then More games; two presses of top go from More games
     * through Rate back to Start.
     */
    @Test
    public void labelWrapsBothWays() {
        MainActivity main = GameHost.launch().get();
        View top = GameHost.view(main, R.id.imageViewTop);
        View bottom = GameHost.view(main, R.id.imageViewBottom);

        GameHost.press(bottom);
        assertEquals("Rate", label(main));
        GameHost.press(bottom);
        assertEquals("More games", label(main));
        GameHost.press(top);
        GameHost.press(top);
        assertEquals("Start", label(main));
    }

    /**
     * Permissions are asked with request code 10; a single denial keeps the select screen closed,
     * and only both granted open it with the ad counter at 2.
     */
    @Test
    public void startOnlyAsksAgainUntilBothPermissionsAreGranted() {
        MainActivity main = GameHost.launch().get();
        View label = GameHost.view(main, R.id.textViewChange);

        GameHost.press(label);
        assertNull(GameHost.fragment(main, "select_fragment"));
        assertEquals(10, shadowOf(main).getLastRequestedPermission().requestCode);

        String[] asked = shadowOf(main).getLastRequestedPermission().requestedPermissions;
        int granted = PackageManager.PERMISSION_GRANTED;
        main.onRequestPermissionsResult(10, asked, new int[]{granted, PackageManager.PERMISSION_DENIED});
        GameHost.press(label);
        assertNull(GameHost.fragment(main, "select_fragment"));

        main.onRequestPermissionsResult(10, asked, new int[]{granted, granted});
        GameHost.press(label);
        assertNotNull(GameHost.fragment(main, "select_fragment"));
        assertEquals(2, main.countADS);
    }

    /**
     * Each top press moves the label one step, so the first press of the label opens the More
     * games page and the second, from More games, opens the Rate store page, after which countADS
     * reads 3.
     */
    @Test
    public void moreGamesAndRateOpenTheirPages() {
        MainActivity main = GameHost.launch().get();
        View label = GameHost.view(main, R.id.textViewChange);

        GameHost.press(GameHost.view(main, R.id.imageViewTop));
        GameHost.press(label);
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals(main.getString(R.string.developin), page.getDataString());

        GameHost.press(GameHost.view(main, R.id.imageViewTop));
        GameHost.press(label);
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.garnetec.cutfingersblackjack", store.getDataString());
        assertEquals(3, main.countADS);
    }
}
