/*
 * Robolectric tests of the game screen GameFragment1: each test opens mode 1 through GameHost and
 * swaps the fragment's random for Deal, so cards and the computer's coin flips come from queues,
 * then presses Take and Pass and lets simulated time run. Helpers queue cards before each press,
 * poll the score text until a result message replaces the running tally, and let the end of a hand
 * play out before the next one. Hand images count the fingers each side has lost, 0 to 5; five
 * lost hands show a lose screen, kept in preferences as continuesFail and cleared after an hour or
 * by the force dialog.
 */
package com.garnetec.cutfingersblackjack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Random;

/** Hands, the match, the lose screen, the force dialog and back. */
@RunWith(RobolectricTestRunner.class)
public class GameTest {

    /** Deals the cards given, in order; the computer's coin says "stop" unless a 0 is queued. */
    static class Deal extends Random {
        /**
         * Card values from 1 upward, drawn in order; polling an empty queue gives null, so a draw
         * with nothing queued fails on unboxing with a NullPointerException.
         */
        final ArrayDeque<Integer> cards = new ArrayDeque<>();
        /**
         * Answers for nextInt(2) only; while it is empty every coin flip returns 1.
         */
        final ArrayDeque<Integer> coins = new ArrayDeque<>();

        /**
         * Tells a coin from a card by the bound alone: 2 is a coin, any other bound a card, and
         * the queued card less one is returned, so a queued 7 yields 6, which the game scores as
         * 7, as the first test shows.
         */
        @Override
        public int nextInt(int bound) {
            if (bound == 2) {
                return coins.isEmpty() ? 1 : coins.poll();
            }
            return cards.poll() - 1;
        }
    }

    MainActivity main;
    GameFragment1 game;
    /**
     * One Deal serves the whole test, so cards left undrawn by one hand are drawn in the next.
     */
    final Deal deal = new Deal();

    /**
     * Installs deal once the game fragment exists and before any card has been dealt.
     */
    private void openGame() {
        main = GameHost.openSelectScreen();
        GameHost.press(GameHost.view(main, R.id.imageViewMode1));
        GameHost.press(GameHost.view(main, R.id.imageViewMark));
        game = (GameFragment1) GameHost.fragment(main, "game_fragment");
        game.random = deal;
    }

    /**
     * Back leaves the game and the mark starts it again with mode 1 still chosen, so a fresh
     * fragment reads the lock state from preferences.
     */
    private void reopenGame() {
        GameHost.press(game.imageViewBack);
        GameHost.press(GameHost.view(main, R.id.imageViewMark));
        game = (GameFragment1) GameHost.fragment(main, "game_fragment");
    }

    /**
     * Queues every card first, then presses Take once per card, passing 1300 ms before each press
     * but the first so the previous card's flip can run; three cards take 2600 ms.
     */
    private void take(Integer... cards) {
        deal.cards.addAll(Arrays.asList(cards));
        for (int i = 0; i < cards.length; i++) {
            GameHost.pass(i == 0 ? 0 : 1300);
            GameHost.press(game.imageViewTake);
        }
    }

    /** Passes with the computer's cards queued, and returns the score window's message. */
    private String pass(Integer... computerCards) {
        // Cards are queued before Pass so the computer's draws, made on the press and on later
        // ticks, find them waiting.
        deal.cards.addAll(Arrays.asList(computerCards));
        GameHost.press(game.imageViewPass);
        return result();
    }

    /**
     * Polls every 100 ms for up to 200 rounds, 20 seconds of simulated time, until the text is
     * neither empty nor the running You/Android tally; otherwise it throws.
     */
    private String result() {
        for (int i = 0; i < 200; i++) {
            String text = game.textViewScore.getText().toString();
            if (!text.isEmpty() && !text.startsWith("You/Android")) {
                return text;
            }
            GameHost.pass(100);
        }
        throw new AssertionError("no result");
    }

    /** Lets the score window, the cut and the voice run, and returns the text of both scores. */
    private String settle() {
        // Scores are read before time passes, since the 5000 ms after this let the next hand reset
        // them to 0.
        String scores = game.textViewResultUser.getText() + ":" + game.textViewResultAndroid.getText();
        GameHost.pass(5000);
        return scores;
    }

    /** Takes the cards given, and lets the hand that they end run to the next one. */
    private void playHand(Integer... cards) {
        take(cards);
        result();
        settle();
    }

    /**
     * Drawable ids of both hand images, player first, to compare with hands(player, computer).
     */
    private String hands() {
        return GameHost.drawable(game.imageViewUserHand) + "," + GameHost.drawable(game.imageViewAndroidHand);
    }

    private String hands(int player, int computer) {
        return hand(player) + "," + hand(computer);
    }

    /**
     * The index is fingers lost, 0 to 5; any other value throws ArrayIndexOutOfBoundsException.
     */
    private int hand(int lost) {
        return new int[]{R.drawable.hand_0, R.drawable.hand_1, R.drawable.hand_2, R.drawable.hand_3,
                R.drawable.hand_4, R.drawable.hand_5}[lost];
    }

    /**
     * The first card lands in the third slot as card_07i, turned 180 degrees on Y; after a 5 and a
     * 2 the newest card sits in slot 3 with the earlier ones moved left, and the score is 7+5+2 =
     * 14.
     */
    @Test
    public void takeFlipsACardInAndAddsItToTheScore() {
        openGame();
        take(7);
        GameHost.pass(1300);
        assertEquals("7", game.textViewResultUser.getText().toString());
        assertEquals(View.VISIBLE, game.imageViewPlayerCard3.getVisibility());
        assertEquals(R.drawable.card_07i, GameHost.drawable(game.imageViewPlayerCard3));
        assertEquals(180f, game.imageViewPlayerCard3.getRotationY(), 0f);

        take(5, 2);
        GameHost.pass(1300);
        assertEquals("14", game.textViewResultUser.getText().toString());
        assertEquals(R.drawable.card_05, GameHost.drawable(game.imageViewPlayerCard2));
        assertEquals(View.VISIBLE, game.imageViewPlayerCard1.getVisibility());
        assertEquals(R.drawable.card_02i, GameHost.drawable(game.imageViewPlayerCard3));
    }

    /**
     * 10+10+5 = 25 busts: the player loses one finger, the score returns to 0, the third slot
     * hides, and the music keeps playing.
     */
    @Test
    public void aLostHandCostsAFingerAndTheNextHandStarts() {
        openGame();
        take(10, 10, 5);
        assertEquals(main.getString(R.string.too_much), result());
        assertEquals("25:0", settle());
        assertEquals(hands(1, 0), hands());
        assertEquals("0", game.textViewResultUser.getText().toString());
        assertEquals(View.INVISIBLE, game.imageViewPlayerCard3.getVisibility());
        assertTrue(game.backgroundMedia.isPlaying());
    }

    /**
     * 10+10+1 = 21 gives the blackjack message, and the computer loses a finger.
     */
    @Test
    public void theMusicPlaysOnAfterThePlayerWinsAHand() {
        openGame();
        take(10, 10, 1);
        assertEquals(main.getString(R.string.blacjack), result());
        settle();
        assertEquals(hands(0, 1), hands());
        assertTrue(game.backgroundMedia.isPlaying());
    }

    @Test
    public void computerDrawsByItsRules() {
        openGame();
        // Below two cards it always takes, then stops once it is ahead.
        assertEquals(main.getString(R.string.loose), pass(3, 4));
        // 3+4 = 7 beats the player's 0.
        assertEquals("0:7", settle());
        // At 15 or less it takes, whatever the coin says.
        take(10, 8);
        // The player's 18 faces 5+5 = 10, and a 9 takes the computer to 19.
        assertEquals(main.getString(R.string.loose), pass(5, 5, 9));
        assertEquals("18:19", settle());
        // Behind with 16 to 20, the coin decides: take, then stop.
        take(10, 10);
        // Three coins are queued, and the computer ends at 8+8+2 = 18, still behind the player's
        // 20.
        deal.coins.addAll(Arrays.asList(1, 1, 0));
        assertEquals(main.getString(R.string.win), pass(8, 8, 2));
        assertEquals("20:18", settle());
        // Five cards are the most it takes.
        take(10, 10);
        // 2+2+2+2+2 = 10: it stops at the fifth card though far behind.
        assertEquals(main.getString(R.string.win), pass(2, 2, 2, 2, 2));
        assertEquals("20:10", settle());
        // After four hands each side has lost two fingers.
        assertEquals(hands(2, 2), hands());
    }

    @Test
    public void bustAnd21EndTheHandAndADrawCutsNothing() {
        openGame();
        take(10, 10);
        // The computer's 10+5+9 = 24 busts, so it loses the finger.
        assertEquals(main.getString(R.string.too_much), pass(10, 5, 9));
        assertEquals("20:24", settle());
        assertEquals(hands(0, 1), hands());

        take(10, 9);
        // 10+5+6 = 21 against 19: the computer's blackjack costs the player a finger.
        assertEquals(main.getString(R.string.blacjack), pass(10, 5, 6));
        assertEquals("19:21", settle());
        assertEquals(hands(1, 1), hands());

        // A draw starts the next hand at once, and nobody loses a finger.
        take(10, 8);
        // Both reach 18; Pass is pressed directly because a draw shows no result message, only the
        // tally.
        deal.cards.addAll(Arrays.asList(10, 8));
        GameHost.press(game.imageViewPass);
        GameHost.pass(10_000);
        // Every queued card was drawn, so the computer stopped at exactly two cards.
        assertTrue(deal.cards.isEmpty());
        assertEquals("You/Android: 1/1", game.textViewScore.getText().toString());
        // The next hand has already begun, so both scores read 0.
        assertEquals("0:0", settle());
        assertEquals(hands(1, 1), hands());
    }

    /** Once a hand has ended, Pass or Take pressed while its result shows changes nothing. */
    @Test
    public void passOrTakeWhileTheResultShowsLeavesTheHandAsItEnded() {
        openGame();
        take(10, 10);
        // The player busts, and Pass comes before the score window has moved.
        deal.cards.add(5);
        // tap runs nothing on the looper, so Pass arrives before the bust is handled; the hand
        // still ends as a bust costing the player one finger.
        GameHost.tap(game.imageViewTake);
        GameHost.press(game.imageViewPass);
        assertEquals("25:0", settle());
        assertEquals(hands(1, 0), hands());

        // The computer stands ahead, and Take comes while the window shows the result.
        take(10, 8);
        String lose = main.getString(R.string.loose);
        // The runnable posts itself again every 100 ms until the lose message shows, then queues a
        // 2 and taps Take; settle still reads 18, so that Take changed nothing.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!game.textViewScore.getText().toString().equals(lose)) {
                    handler.postDelayed(this, 100);
                    return;
                }
                deal.cards.add(2);
                GameHost.tap(game.imageViewTake);
            }
        });
        assertEquals(lose, pass(10, 9));
        assertEquals("18:19", settle());
        // The player has lost two fingers and the computer none.
        assertEquals(hands(2, 0), hands());
    }

    @Test
    public void fiveWonHandsWinTheMatch() {
        // After five wins the computer's hand shows 0 again, so the match has restarted, and a
        // sixth win counts as its first lost finger.
        openGame();
        for (int hand = 1; hand <= 5; hand++) {
            playHand(10, 10, 1);
        }
        assertEquals(hands(0, 0), hands());
        assertTrue(game.backgroundMedia.isPlaying());
        playHand(10, 10, 1);
        assertEquals(hands(0, 1), hands());
    }

    @Test
    public void fiveLostHandsLockTheGameForAnHour() {
        // Five busts lose the match: the hand shows 5, the lose screen appears and continuesFail
        // is stored as true.
        openGame();
        for (int hand = 1; hand <= 5; hand++) {
            playHand(10, 10, 10);
        }
        assertEquals(hand(5), GameHost.drawable(game.imageViewUserHand));
        assertEquals(View.VISIBLE, game.loseScreen.getVisibility());
        assertTrue(main.getPreferences(0).getBoolean("continuesFail", false));
        // The countdown text is compared as a string; a minute later it sorts lower, as the time
        // left has gone down.
        String clock = game.textViewTime.getText().toString();
        GameHost.pass(60_000);
        assertEquals(View.VISIBLE, game.loseScreen.getVisibility());
        assertTrue(clock.compareTo(game.textViewTime.getText().toString()) > 0);

        // A game screen opened again still shows it within the hour.
        reopenGame();
        GameHost.pass(1000);
        assertEquals(View.VISIBLE, game.loseScreen.getVisibility());

        // An hour on, the lose screen hides and continuesFail is cleared.
        GameHost.pass(3600_000);
        assertEquals(View.INVISIBLE, game.loseScreen.getVisibility());
        assertFalse(main.getPreferences(0).getBoolean("continuesFail", true));
    }

    /** Without a cleared match the loop shows "You lose!" on every tick, and pass() fails. */
    @Test
    public void handsPlayOnWhenTheHourEndsOnTheSameGameScreen() {
        // Once the hour ends on the same screen a full hand plays out: every queued card is drawn
        // and the computer's bust costs it one finger, so the match has been reset.
        openGame();
        for (int hand = 1; hand <= 5; hand++) {
            playHand(10, 10, 10);
        }
        GameHost.pass(3600_000);
        assertEquals(View.INVISIBLE, game.loseScreen.getVisibility());

        take(10, 10);
        assertEquals(main.getString(R.string.too_much), pass(10, 5, 9));
        assertEquals("20:24", settle());
        assertTrue(deal.cards.isEmpty());
        assertEquals(hand(1), GameHost.drawable(game.imageViewAndroidHand));
    }

    /**
     * continuesFail and adsTime are seeded with the current simulated time, so the reopened game
     * shows the lose screen.
     */
    @Test
    public void forceClearsTheLoseScreenAfterTheVideo() {
        openGame();
        main.getPreferences(0).edit().putBoolean("continuesFail", true)
                .putLong("adsTime", org.robolectric.shadows.ShadowSystem.currentTimeMillis()).commit();
        reopenGame();
        GameHost.pass(1000);
        assertEquals(View.VISIBLE, game.loseScreen.getVisibility());

        GameHost.press(game.imageViewButtonForce);
        View dialog = GameHost.fragment(main, "dialog_fragment_2").getView();
        // No closes the force dialog.
        dialog.findViewById(R.id.imageViewNo).performClick();
        GameHost.idle();
        assertNull(GameHost.fragment(main, "dialog_fragment_2"));

        GameHost.press(game.imageViewButtonForce);
        GameHost.fragment(main, "dialog_fragment_2").getView().findViewById(R.id.imageViewYes).performClick();
        GameHost.idle();
        assertNull(GameHost.fragment(main, "dialog_fragment_2"));
        // After Yes, the activity is paused and resumed before the lose screen hides and
        // continuesFail is cleared.
        main.onPause();
        main.onResume();
        GameHost.pass(1000);
        assertEquals(View.INVISIBLE, game.loseScreen.getVisibility());
        assertFalse(main.getPreferences(0).getBoolean("continuesFail", true));
    }

    /**
     * Back from the game removes its fragment, plays the menu music in MainActivity's player and
     * leaves the game's background player in the END state.
     */
    @Test
    public void backLeavesTheGameForTheSelectScreenWithMenuMusic() {
        openGame();
        GameHost.press(GameHost.view(main, R.id.imageViewBack));
        assertNull(GameHost.fragment(main, "game_fragment"));
        assertTrue(GameHost.fragment(main, "select_fragment").isVisible());
        assertTrue(main.mediaPlayer.isPlaying());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(game.backgroundMedia).getState());
    }
}
