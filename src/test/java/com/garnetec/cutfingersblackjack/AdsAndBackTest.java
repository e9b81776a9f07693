/*
 * Robolectric tests that drive MainActivity through GameHost and check the ad counter countADS and
 * the ads field, the rating prompt kept in the shared preference mCountShowRaiting, the back key's
 * path from dialog to select screen to start screen to finishing, and the screen name held in the
 * private page field. Each test opens the game, presses views by id, runs the main looper idle,
 * then reads fragments by tag, fields and preferences. Preferences are opened under
 * MainActivity.APP_PREFERENCES, so a count seeded before a launch is the one the activity reacts
 * to.
 */
package com.garnetec.cutfingersblackjack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.appache.appacheads.AdsDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/** Interstitials, the rating prompt, the back key and analytics. */
@RunWith(RobolectricTestRunner.class)
public class AdsAndBackTest {

    /**
     * Opens the app's preferences by MainActivity.APP_PREFERENCES in private mode; tests seed
     * mCountShowRaiting here before a launch and read it back after a prompt is answered.
     */
    private static SharedPreferences settings() {
        return RuntimeEnvironment.getApplication().getSharedPreferences(MainActivity.APP_PREFERENCES, Context.MODE_PRIVATE);
    }

    /**
     * Chooses mode 1 and then presses the mark, which opens the game fragment; the order matters,
     * as the mark alone starts nothing.
     */
    private static void startGame(MainActivity main) {
        GameHost.press(GameHost.view(main, R.id.imageViewMode1));
        GameHost.press(GameHost.view(main, R.id.imageViewMark));
    }

    /**
     * The counter starts at 2 on the select screen; leaving by back shows the AdsDialog tagged
     * tag, and once it is dismissed its ad is loaded again and the counter reads 1.
     */
    @Test
    public void adChancesAlternateBetweenAppacheAndAdMobAndReload() {
        MainActivity main = GameHost.openSelectScreen();
        assertEquals(2, main.countADS);

        GameHost.press(GameHost.view(main, R.id.imageViewBack));
        AdsDialog appache = (AdsDialog) GameHost.fragment(main, "tag");
        assertTrue(appache.isVisible());
        appache.dismiss();
        GameHost.idle();
        assertTrue(main.appacheADS.isLoaded());
        assertEquals(1, main.countADS);

        // Going in and out again shows no dialog: the ads field reads 3 while the counter stays at
        // 1, so this exit takes the other ad path.
        GameHost.press(GameHost.view(main, R.id.textViewChange));
        GameHost.press(GameHost.view(main, R.id.imageViewBack));
        assertNull(GameHost.fragment(main, "tag"));
        assertEquals(3, main.ads);
        assertEquals(1, main.countADS);

        // Starting a game counts two, so the AdMob interstitial shows and the count starts again.
        GameHost.press(GameHost.view(main, R.id.textViewChange));
        startGame(main);
        // The count has started over at 1, and the rating dialog also appears on this same game
        // start.
        assertEquals(1, main.countADS);
        assertNotNull(GameHost.fragment(main, "dialog_rating"));
    }

    /**
     * A seeded count of 3 makes the next game start show the rating prompt over the game fragment
     * and store 0; reading with a default of 9 proves the 0 was really written.
     */
    @Test
    public void ratingPromptComesAfterThreeAdChancesAndNoStopsItForGood() {
        settings().edit().putInt("mCountShowRaiting", 3).commit();
        MainActivity main = GameHost.openSelectScreen();
        startGame(main);
        DialogRaitingFragment rating = (DialogRaitingFragment) GameHost.fragment(main, "dialog_rating");
        assertNotNull(GameHost.fragment(main, "game_fragment"));
        assertEquals(0, settings().getInt("mCountShowRaiting", 9));

        // No removes the dialog and stores -1; the later launch checks that -1 keeps the prompt
        // away on another game start and is not counted up by the exits before it.
        rating.getView().findViewById(R.id.textViewNo).performClick();
        GameHost.idle();
        assertFalse(rating.isAdded());
        assertEquals(-1, settings().getInt("mCountShowRaiting", 0));

        MainActivity again = GameHost.openSelectScreen();
        GameHost.press(GameHost.view(again, R.id.imageViewBack));
        GameHost.press(GameHost.view(again, R.id.textViewChange));
        startGame(again);
        assertNull(GameHost.fragment(again, "dialog_rating"));
        assertEquals(-1, settings().getInt("mCountShowRaiting", 0));
    }

    /**
     * Later closes the prompt and stores 0 so counting starts over; Yes starts a view of this
     * package's store page and stores -1, as No does.
     */
    @Test
    public void ratingYesOpensTheStoreAndLaterOnlyCloses() {
        settings().edit().putInt("mCountShowRaiting", 3).commit();
        MainActivity main = GameHost.openSelectScreen();
        startGame(main);
        DialogRaitingFragment rating = (DialogRaitingFragment) GameHost.fragment(main, "dialog_rating");
        rating.getView().findViewById(R.id.textViewLater).performClick();
        GameHost.idle();
        assertFalse(rating.isAdded());
        assertEquals(0, settings().getInt("mCountShowRaiting", 9));

        settings().edit().putInt("mCountShowRaiting", 3).commit();
        main = GameHost.openSelectScreen();
        startGame(main);
        GameHost.fragment(main, "dialog_rating").getView().findViewById(R.id.textViewYes).performClick();
        GameHost.idle();
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals("https://play.google.com/store/apps/details?id=com.garnetec.cutfingersblackjack", store.getDataString());
        assertEquals(-1, settings().getInt("mCountShowRaiting", 0));
    }

    /**
     * Mode 4 opens the unlock dialog; the first back closes only that dialog and the second
     * returns to the start screen, each raising mCountShowRaiting by one from nothing stored; only
     * the third back finishes the activity.
     */
    @Test
    public void backClosesAVisibleDialogFirstThenGoesBackAScreenThenLeaves() {
        MainActivity main = GameHost.openSelectScreen();
        GameHost.press(GameHost.view(main, R.id.imageViewMode4));
        main.onBackPressed();
        GameHost.idle();
        assertNull(GameHost.fragment(main, "dialog_fragment"));
        assertTrue(GameHost.fragment(main, "select_fragment").isVisible());
        assertEquals(1, settings().getInt("mCountShowRaiting", 0));

        main.onBackPressed();
        GameHost.idle();
        assertTrue(GameHost.fragment(main, "start_fragment").isVisible());
        assertEquals(2, settings().getInt("mCountShowRaiting", 0));
        assertFalse(main.isFinishing());

        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void eachScreenReportsItsName() throws Exception {
        // page is private, so it is read by reflection; it names the start, select and game
        // screens in turn, and the dialog opened by the game's force button.
        Field page = MainActivity.class.getDeclaredField("page");
        page.setAccessible(true);
        MainActivity main = GameHost.launch().get();
        assertEquals("StartScreen", page.get(main));
        main = GameHost.openSelectScreen();
        assertEquals("SelectScreen", page.get(main));
        startGame(main);
        assertEquals("GameScreen", page.get(main));
        GameHost.press(GameHost.view(main, R.id.imageViewForce));
        assertEquals("DialogScreen", page.get(main));
    }
}
