/*
 * Tests of the mode select screen reached through GameHost.openSelectScreen: a cover's pressed,
 * selected and plain art, the mark that starts a chosen mode, back to the start screen, and the
 * unlock dialog for modes 4 and 5, whose Yes needs UnityAds to be initialized. Each test presses
 * or touches views and then checks drawable ids, fragments by tag and preferences.
 */
package com.garnetec.cutfingersblackjack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;

import com.unity3d.ads.UnityAds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/** Choosing a mode, starting it, and unlocking modes 4 and 5. */
@RunWith(RobolectricTestRunner.class)
public class SelectScreenTest {

    /**
     * Touch down alone shows the pressed art and makes the mark visible; touch up selects the
     * cover; choosing another mode returns cover 2 to its plain art.
     */
    @Test
    public void pressingACoverShowsItsPressedArtAndReleasingSelectsIt() {
        MainActivity main = GameHost.openSelectScreen();
        View cover = GameHost.view(main, R.id.imageViewMode2);

        GameHost.touch(cover, MotionEvent.ACTION_DOWN);
        assertEquals(R.drawable.btn_select_cover_2_2, GameHost.drawable(cover));
        assertEquals(View.VISIBLE, GameHost.view(main, R.id.imageViewMark).getVisibility());
        GameHost.touch(cover, MotionEvent.ACTION_UP);
        assertEquals(R.drawable.btn_select_cover_2_selected, GameHost.drawable(cover));

        GameHost.press(GameHost.view(main, R.id.imageViewMode1));
        assertEquals(R.drawable.btn_select_cover_2_1, GameHost.drawable(cover));
    }

    /**
     * With no mode chosen the mark stays hidden and opens nothing; after choosing mode 3 it opens
     * the game with mode 3's card art.
     */
    @Test
    public void markStartsTheChosenModeOnlyOnceOneIsChosen() {
        MainActivity main = GameHost.openSelectScreen();
        View mark = GameHost.view(main, R.id.imageViewMark);

        GameHost.press(mark);
        assertNull(GameHost.fragment(main, "game_fragment"));
        assertEquals(View.INVISIBLE, mark.getVisibility());

        GameHost.press(GameHost.view(main, R.id.imageViewMode3));
        GameHost.press(mark);
        assertNotNull(GameHost.fragment(main, "game_fragment"));
        assertEquals(R.drawable.cards_cover_3, GameHost.drawable(GameHost.view(main, R.id.imageViewCardsCover)));
        assertEquals(R.drawable.btn_select_cover_3_1, GameHost.drawable(GameHost.view(main, R.id.imageViewCardTopPlayer)));
    }

    @Test
    public void backReturnsToTheStartScreen() {
        MainActivity main = GameHost.openSelectScreen();
        GameHost.press(GameHost.view(main, R.id.imageViewBack));
        assertNull(GameHost.fragment(main, "select_fragment"));
        assertTrue(GameHost.fragment(main, "start_fragment").isVisible());
    }

    /**
     * The controller is kept so the activity can be paused and resumed; pressing the locked cover
     * opens the dialog, hides the mark and takes mode 1 out of its selected state.
     */
    @Test
    public void watchingTheVideoUnlocksALockedModeForGood() {
        GameHost.grantPermissions();
        ActivityController<MainActivity> controller = GameHost.launch();
        MainActivity main = controller.get();
        GameHost.press(GameHost.view(main, R.id.textViewChange));
        View cover4 = GameHost.view(main, R.id.imageViewMode4);
        GameHost.press(GameHost.view(main, R.id.imageViewMode1));

        GameHost.press(cover4);
        assertNotNull(GameHost.fragment(main, "dialog_fragment"));
        assertEquals(View.INVISIBLE, GameHost.view(main, R.id.imageViewMark).getVisibility());
        assertEquals(R.drawable.btn_select_cover_1_1, GameHost.drawable(GameHost.view(main, R.id.imageViewMode1)));

        GameHost.view(main, R.id.imageViewYes).performClick();
        GameHost.idle();
        assertNull(GameHost.fragment(main, "dialog_fragment"));
        // Cover 4 shows its unlocked art only after the pause and resume.
        controller.pause().resume();
        assertEquals(R.drawable.btn_select_cover_4_1, GameHost.drawable(cover4));

        // A new launch still shows mode 4 open and selectable without the dialog, so the unlock is
        // stored, while mode 5 stays locked.
        MainActivity again = GameHost.openSelectScreen();
        View openCover = GameHost.view(again, R.id.imageViewMode4);
        assertEquals(R.drawable.btn_select_cover_4_1, GameHost.drawable(openCover));
        GameHost.press(openCover);
        assertNull(GameHost.fragment(again, "dialog_fragment"));
        assertEquals(R.drawable.btn_select_cover_4_selected, GameHost.drawable(openCover));
        assertEquals(R.drawable.btn_select_cover_5_locked, GameHost.drawable(GameHost.view(again, R.id.imageViewMode5)));
    }

    @Test
    public void unlockDialogWaitsForAVideoAndNoOrBackgroundCloseIt() throws Exception {
        MainActivity main = GameHost.openSelectScreen();
        GameHost.press(GameHost.view(main, R.id.imageViewMode5));

        View dialog = GameHost.fragment(main, "dialog_fragment").getView();
        // A click on the dialog's root view leaves the dialog open.
        dialog.performClick();
        GameHost.idle();
        assertNotNull(GameHost.fragment(main, "dialog_fragment"));

        // The static UnityAds field initialized is forced to false by reflection, so Yes shows the
        // wait toast, keeps the dialog and leaves locked2 false; No then closes it.
        Field initialized = UnityAds.class.getDeclaredField("initialized");
        initialized.setAccessible(true);
        initialized.set(null, false);
        dialog.findViewById(R.id.imageViewYes).performClick();
        GameHost.idle();
        assertEquals(main.getString(R.string.wait), ShadowToast.getTextOfLatestToast());
        assertNotNull(GameHost.fragment(main, "dialog_fragment"));
        assertFalse(main.getPreferences(0).getBoolean("locked2", false));

        dialog.findViewById(R.id.imageViewNo).performClick();
        GameHost.idle();
        assertNull(GameHost.fragment(main, "dialog_fragment"));
    }
}
