/*
 * Runs one screen of a blackjack-style duel in which the player and the computer draw random cards
 * valued 1 to 10, and each lost hand costs the loser a finger. Touches on Take and Pass drive the
 * player's turn. A Handler loop that ticks every 500 ms drives the computer's turn, the countdown
 * text and the lose screen. Both paths write shared score, card and flag fields. When a side
 * reaches or passes 21, or the hand is compared, they raise a score window whose end callback
 * awards the hand through cutHandPlayer or cutHandComputer, which play sounds and then reset with
 * newGame. Five computer wins save a lose state in the activity's preferences that blocks play for
 * an hour, even after a restart.
 */
package com.garnetec.cutfingersblackjack;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.percent.PercentRelativeLayout;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Random;

/**
 * The host activity must implement OnSelect, because onCreateView and onTouch cast getActivity()
 * to it without a check.
 */
public class GameFragment1 extends Fragment implements View.OnTouchListener,
        SoundPool.OnLoadCompleteListener {

    Animation cardFlipandTranslate;
    ImageView imageViewBack, imageViewTake, imageViewPass, imageViewButtonForce, imageViewBackground;
    ImageView imageViewPlayerCard1, imageViewPlayerCard2, imageViewPlayerCard3;
    ImageView imageViewUserHand, imageViewAndroidHand;
    ImageView imageViewAndroidCard1, imageViewAndroidCard2, imageViewAndroidCard3, imageViewCover;
    TextView textViewResultUser, textViewResultAndroid, textViewTake, textViewPass, textViewTime,
            textViewScore;
    MediaPlayer mp; //used for playing sounds
    /**
     * Plays the short win, lose and cut-voice sounds. The completion callbacks of the cut-voice
     * player carry the reset to the next hand.
     */
    MediaPlayer mp1;//used for playing sounds
    RelativeLayout imageViewScore;//A view that shows the score of the game
    /**
     * androidScore and userScore are the card totals of the current hand. androidWins and userWins
     * count hands won in the match, from 0 to 5, and pick the hand_N drawable. previousCardValue
     * and currentCardValue are shared by both sides and feed the second card slot. resID and
     * resIDInv hold the face drawable and its "i"-suffixed form for the card being animated.
     */
    private int androidScore, userScore, numberOfCardsUser, numberOfCardsAndroid, currentCardValue,
            previousCardValue, resID, resIDInv, androidWins, userWins, game_mode, cardsCoverID;
    /**
     * block stops Take and Pass once the player has bust or hit 21. animStop keeps the loop from
     * drawing for the computer until the hand is cut. timeToDefineWinner marks that the computer
     * stood and the scores must be compared, and stopCounter lets the loop show that result only
     * once. continuesFail is the saved lose state.
     */
    private boolean animStop, timeToDefineWinner, block, isDraw, yourTurnShown, stopCounter, timeToDefineFinalWinner,
            continuesFail, isAds, isComputerTake;//game state flags
    Runnable run;//object of class implementing the interface runnable
    Handler h;//object of handler class and point of handling messages
    Random random;//object of random class generation of random numbers

    PercentRelativeLayout loseScreen;//screen with youlost
    /**
     * Reset on every card draw, so the countdown text and the delayTurn gate both measure from the
     * last card. In the lose state it is the moment the one-hour wait counts from.
     */
    private long time;//start of the current countdown
    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Read in onResume, where true clears the lose state, so it only has an effect if set before
     * the fragment resumes.
     */
    public void setAdsView(boolean isAds) {
        this.isAds = isAds;
    }

    SharedPreferences shared;//storage of game parameters
    /**
     * Takes the value of time when the fifth loss is recorded. It is saved with continuesFail so
     * the hour can still be measured after a restart.
     */
    private long adsTime;//Game end time after shutdown
    //Saving time the game ends as it will continue when reboot

    void saveTime() {
        // Uses the host activity's private preferences, so it must only run while the fragment is
        // attached. apply() writes to disk asynchronously.
        shared = getActivity().getPreferences(getActivity().MODE_PRIVATE);
        SharedPreferences.Editor ed = shared.edit(); //editor for writing the preferences
        ed.putBoolean("continuesFail", continuesFail);
        ed.putLong("adsTime", adsTime);//gametime
        ed.apply();

    }

    //Boot the time the game completed
    void loadTime() {

        shared = getActivity().getPreferences(getActivity().MODE_PRIVATE);//storage of game parameters,provide access to them
        // The defaults, false and 0, mean that a first run starts with no lose state.
        continuesFail = shared.getBoolean("continuesFail", false);//reading the variable from preferences
        adsTime = shared.getLong("adsTime", 0);
    }


    /**
     * Only takes effect if called before onCreateView, which reads it once through
     * gameModeSettingsApply.
     */
    public void setGame_mode(int game_mode) {
        this.game_mode = game_mode;

    }

    MediaPlayer backgroundMedia;//media obj

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Binds the views and sounds, applies the chosen cover and starts the game loop. loadTime
        // runs first so continuesFail is known before the first tick decides between play and the
        // lose screen.
        View rootView = inflater.inflate(R.layout.layout_game_1, container, false);
        loadTime();//load timer info
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this.getContext());
        // The screen name is reported to analytics and also to the host activity through its
        // OnSelect implementation.
        mFirebaseAnalytics.setCurrentScreen(getActivity(), "GameScreen", null /* class override */);
        ((OnSelect) getActivity()).onAnalytics("GameScreen");
        backgroundMedia = MediaPlayer.create(getActivity(), R.raw.game);//create background media object and its parameters
        backgroundMedia.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {//call when the audio has finished which was played this obj

                mediaPlayer.release();
            }
        });
        // With looping on, the completion listener above does not fire while the track keeps
        // repeating.
        backgroundMedia.setLooping(true);

        backgroundMedia.start();//to start background music
        // MAX_STREAMS is declared further down, but field initializers run when the fragment is
        // constructed, so it already holds 2 here.
        sp = new SoundPool(MAX_STREAMS, AudioManager.STREAM_MUSIC, 0);
        sp.setOnLoadCompleteListener(this);


        // Linking view objects with layout resources
        imageViewBack = rootView.findViewById(R.id.imageViewBack);
        imageViewTake = rootView.findViewById(R.id.imageViewTake);
        imageViewPass = rootView.findViewById(R.id.imageViewPass);
        imageViewCover = rootView.findViewById(R.id.imageViewCardsCover);

        imageViewPlayerCard1 = rootView.findViewById(R.id.imageViewCardTopPlayer);
        imageViewPlayerCard2 = rootView.findViewById(R.id.imageViewCardPrevPlayer);
        imageViewPlayerCard3 = rootView.findViewById(R.id.imageViewCardCurrentPlayer);

        imageViewAndroidCard1 = rootView.findViewById(R.id.imageViewCardTopII);
        imageViewAndroidCard2 = rootView.findViewById(R.id.imageViewCardPrevII);
        imageViewAndroidCard3 = rootView.findViewById(R.id.imageViewCardCurrentII);

        imageViewAndroidHand = rootView.findViewById(R.id.imageViewIIHand);
        imageViewUserHand = rootView.findViewById(R.id.imageViewPlayerHand);

        textViewResultUser = rootView.findViewById(R.id.textViewResPlayer);
        textViewResultAndroid = rootView.findViewById(R.id.textViewResII);
        textViewTake = rootView.findViewById(R.id.textViewTake);
        textViewPass = rootView.findViewById(R.id.textViewPass);
        textViewScore = rootView.findViewById(R.id.textViewScore);

        imageViewScore = rootView.findViewById(R.id.imageViewScore);
        textViewResultUser.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "BERNIERRegular-Regular.otf"));
        textViewResultAndroid.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "BERNIERRegular-Regular.otf"));
        textViewTake.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "BERNIERRegular-Regular.otf"));
        textViewPass.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "BERNIERRegular-Regular.otf"));
        textViewScore.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "BERNIERRegular-Regular.otf"));
        loseScreen = rootView.findViewById(R.id.loseScreen);

        imageViewBackground = rootView.findViewById(R.id.imageViewBackground);
        textViewTime = rootView.findViewById(R.id.textViewTime);
        textViewTime.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "BERNIERRegular-Regular.otf"));

        imageViewButtonForce = rootView.findViewById(R.id.imageViewForce);


        // Loading finishes asynchronously and is reported to onLoadComplete, which only logs it.
        // The same click sound serves every button press.
        soundIdStart = sp.load(getContext(), R.raw.click_1, 1);

        imageViewBack.setOnTouchListener(this);//To respond to touch
        imageViewTake.setOnTouchListener(this);
        imageViewPass.setOnTouchListener(this);
        imageViewButtonForce.setOnTouchListener(this);


        loseScreen.setVisibility(View.INVISIBLE);//visibility of the screen with youlost

        // Card slots start hidden and appear one by one as cards are drawn, the same state newGame
        // restores for each hand.
        imageViewPlayerCard1.setVisibility(View.INVISIBLE);
        imageViewPlayerCard2.setVisibility(View.INVISIBLE);
        imageViewPlayerCard3.setVisibility(View.INVISIBLE);
        imageViewAndroidCard1.setVisibility(View.INVISIBLE);
        imageViewAndroidCard2.setVisibility(View.INVISIBLE);
        imageViewAndroidCard3.setVisibility(View.INVISIBLE);

        // Must follow the findViewById calls, because it writes the cover images into
        // imageViewCover and the top card slots.
        gameModeSettingsApply();

        random = new Random();

        // Runs after all views are bound, because the first posted tick writes textViewTime and
        // may show the lose screen.
        timerInit();//starts the periodic game loop

        imageViewScore.setVisibility(View.INVISIBLE);//Invisibility of the score table

        return rootView;
    }

    /**
     * True while it is the player's turn. Pass sets it false to hand the turn to the game loop,
     * and the loop or the window callback sets it back. It starts true so the player acts first.
     */
    private boolean isComputerTurnEnd = true;
    /**
     * The minimum time in ms since the last card before the computer draws again or the window
     * awards a hand. Example: if the computer draws at t, its next draw comes on the first 500 ms
     * tick after t+2000, so 2000 to 2500 ms later.
     */
    private int delayTurn = 2000;

    @Override
    public void onDestroy() {
        super.onDestroy();


        // Releases every audio player still referenced by the fragment once it is destroyed.
        if (sp != null)
            sp.release();

        if (mp != null) {
            mp.release();
        }
        if (mp1 != null) {
            mp1.release();
        }
        if (backgroundMedia != null) {
            backgroundMedia.release();
        }
        if (h != null) {
            // Removing the runnable stops the loop from reposting itself every 500 ms and touching
            // views after the fragment is gone.
            h.removeCallbacks(run);
        }
    }

    @Override
    public void onResume() {

        super.onResume();
        // Pointing time at the saved moment makes the one-hour lose wait count from the fifth
        // loss, not from the resume.
        if (continuesFail == true)
            time = adsTime;
        // Clears the lose state in memory and in preferences, so the next launch does not restore
        // it either.
        if (isAds) {
            loseScreen.setVisibility(View.INVISIBLE);
            androidWins = 0;
            userWins = 0;
            continuesFail = false;
            adsTime = 0;
            saveTime();
        }
    }

    final int MAX_STREAMS = 2;
    final String LOG_TAG = "myLogs";
    SoundPool sp;
    int soundIdStart;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The cast requires the host activity to implement OnSelect; Back and Force hand their
        // choice to it.
        OnSelect onSelect = (OnSelect) getActivity();//We get the activity, which is implemented onSelect interface
        // Masking removes the pointer index bits, so the action compares correctly on multi-touch
        // screens.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                switch (v.getId()) {//id of the touched view
                    case R.id.imageViewTake:
                        //Button
                        if (isComputerTurnEnd) {
                            // The pressed image and click only appear on the player's turn,
                            // matching when the release of the same button has an effect.
                            sp.play(soundIdStart, 1, 1, 0, 0, 1);
                            imageViewTake.setImageResource(R.drawable.btn_pass_more_2);
                        }
                        break;
                    case R.id.imageViewPass:
                        if (isComputerTurnEnd) {
                            sp.play(soundIdStart, 1, 1, 0, 0, 1);
                            imageViewPass.setImageResource(R.drawable.btn_pass_more_2);
                        }
                        break;
                    case R.id.imageViewBack:

                        // Back and Force give feedback and act at any time, whatever the turn
                        // state.
                        sp.play(soundIdStart, 1, 1, 0, 0, 1);
                        imageViewBack.setImageResource(R.drawable.btn_game_back_2);
                        // Pressed state of the button
                        break;
                    case R.id.imageViewForce:
                        //Button
                        sp.play(soundIdStart, 1, 1, 0, 0, 1);
                        imageViewButtonForce.setImageResource(R.drawable.btn_run_2);
                        break;
                }
                break;
            case MotionEvent.ACTION_UP://The end of a touch
                switch (v.getId()) {
                    case R.id.imageViewTake:
                        // Take only works on the player's turn, until the hand is blocked or waits
                        // for its result.
                        if (isComputerTurnEnd) {//only on the player's turn
                            if (block == false && !timeToDefineWinner) {//If the player has not finished the hand yet

                                // Restores the unpressed image only when the draw goes ahead;
                                // otherwise the pressed image set on ACTION_DOWN stays.
                                imageViewTake.setImageResource(R.drawable.btn_pass_more_1);//we rewrite the picture
                                int card = random.nextInt(10) + 1;//random card value from 1 to 10
                                userScore += card;
                                textViewResultUser.setText(Integer.toString(userScore));
                                numberOfCardsUser++;

                                //card drawables are looked up by name
                                String mDrawableName;
                                // Single digits are zero-padded, so a 7 gives card_07 and a 10
                                // gives card_10.
                                if (card < 10)
                                    mDrawableName = "card_0" + Integer.toString(card);
                                else
                                    mDrawableName = "card_" + Integer.toString(card);

                                // These fields are shared with the computer's draws. After newGame
                                // both are 0, so the first card of a hand leaves slot 2 untouched.
                                previousCardValue = currentCardValue;
                                currentCardValue = card;

                                // The drawable id is looked up by name at runtime. resIDInv is the
                                // "i"-suffixed form that animInitPlayer shows halfway through the
                                // flip.
                                resID = getResources().getIdentifier(mDrawableName, "drawable", getActivity().getPackageName());
                                //drawable - the resource type
                                //getActivity().getPackageName()- the third parameter which is the name of the package

                                resIDInv = getResources().getIdentifier(mDrawableName + "i", "drawable", getActivity().getPackageName());
                                // animInitPlayer replaces this image with the cover at once, so
                                // the face appears through resIDInv partway through the flip.
                                imageViewPlayerCard3.setImageResource(resID);
                                animInitPlayer();
                                // previousCardValue is 0 only before the first card of a hand, so
                                // slot 2 is filled from the second card on.
                                if (previousCardValue != 0) {
                                    if (previousCardValue < 10)
                                        imageViewPlayerCard2.setImageResource(getResources().getIdentifier("card_0" + Integer.toString(previousCardValue), "drawable", getActivity().getPackageName()));
                                    else
                                        imageViewPlayerCard2.setImageResource(getResources().getIdentifier("card_" + Integer.toString(previousCardValue), "drawable", getActivity().getPackageName()));
                                }
                                // displays the cards on the game screen

                                if (numberOfCardsUser == 1)
                                    imageViewPlayerCard3.setVisibility(View.VISIBLE);
                                // Slot 1 keeps the cover image from gameModeSettingsApply, so a
                                // third card only reveals a covered stack. A fourth or later card
                                // changes no visibility.
                                if (numberOfCardsUser == 2)
                                    imageViewPlayerCard2.setVisibility(View.VISIBLE);
                                if (numberOfCardsUser == 3)
                                    imageViewPlayerCard1.setVisibility(View.VISIBLE);
                                // The reset also holds off the window's award, which needs more
                                // than 2000 ms since this moment. The score window runs about 3500
                                // ms, so that check normally passes when it ends.
                                time = System.currentTimeMillis();
                                //restart the countdown
                                if (userScore > 21) {
                                    // A bust freezes the hand: block stops Take and Pass, and
                                    // animStop holds back the loop. The window's end callback then
                                    // awards the hand to the computer.
                                    animStop = true;
                                    block = true;
                                    textViewScore.setText(getResources().getString(R.string.too_much));
                                    animInitWindow();
                                    //score table animation
                                }

                                // Exactly 21 freezes the hand the same way, and the window
                                // callback awards it to the player.
                                if (userScore == 21) {
                                    animStop = true;
                                    block = true;
                                    textViewScore.setText(getResources().getString(R.string.blacjack));
                                    //Black jack - выиграл сразу
                                    animInitWindow();
                                }

                            }
                        }
                        break;
                    case R.id.imageViewPass:
                        // Example: after Pass at t, the computer's first draw waits until more
                        // than 2000 ms have passed since the player's last card, which is usually
                        // already true.
                        imageViewPass.setImageResource(R.drawable.btn_pass_more_1);
                        // Pass gives the turn to the computer. The game loop then starts drawing
                        // after the 2000 ms gate. Like Take, it does nothing once the hand is
                        // blocked or waits for its result.
                        if (block == false && !timeToDefineWinner)
                            isComputerTurnEnd = false;
                        break;
                    case R.id.imageViewBack:
                        imageViewBack.setImageResource(R.drawable.btn_game_back_1);
                        onSelect.onGameFragment(0);
                        break;
                    case R.id.imageViewForce:
                        imageViewButtonForce.setImageResource(R.drawable.btn_run_1);
                        onSelect.onGameFragment(1);
                        break;
                }
                break;
        }
        return true;
    }

    @Override//we realise this interface
    //It is used for  the notification about the end of loading sound
    public void onLoadComplete(SoundPool soundPool, int sampleId,
                               int status) {

        // Only logs the load result; sound playback does not wait for it.
        Log.d(LOG_TAG, "onLoadComplete, sampleId = " + sampleId
                + ", status = " + status);
    }

    /**
     * Flips the computer's new card while moving it from the deck at (150, 210) dp to its slot at
     * (53, 56) dp over 1200 ms. Positions are scaled by the display density, so at density 2 it
     * moves from (300, 420) px to (106, 112) px.
     */
    private void animInit() {
        float scale = getResources().getDisplayMetrics().density;//Logical density of the display.
        // This is a scaling factor for the Density Independent Pixel unit
        imageViewAndroidCard3.setImageResource(cardsCoverID);
        final ObjectAnimator flipAnimation = ObjectAnimator.ofFloat(imageViewAndroidCard3, "rotationY", 0.0f, 180f);
        //card flip
        flipAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Halfway through, the card is edge-on at 90 degrees, so the swap from cover to
                // face is not visible.
                if (animation.getAnimatedFraction() >= 0.5f)
                    imageViewAndroidCard3.setImageResource(resIDInv);//second picture card
            }//show the card face after half of the flip
        });
        flipAnimation.start();
        ObjectAnimator animationMoveX = ObjectAnimator.ofFloat(imageViewAndroidCard3, "x", 150 * scale, 53 * scale);//horizontal coordinate-axis
        ObjectAnimator animationMoveY = ObjectAnimator.ofFloat(imageViewAndroidCard3, "y", 210 * scale, 56 * scale);//y-axis of movement
        AnimatorSet animatorSet = new AnimatorSet();
        // Playing the flip in the set makes all three animators share the set's duration and
        // interpolator.
        animatorSet.play(animationMoveX).with(flipAnimation).with(animationMoveY);//play the three animators together
        animatorSet.setDuration(1200);//duration in ms
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());//slow start and end, fast middle
        animatorSet.start();


    }

    /**
     * Same flip-and-move as animInit for the player's card, with the slot at (210, 332) dp, so the
     * card lands lower on the screen.
     */
    private void animInitPlayer() {
        float scale = getResources().getDisplayMetrics().density;//Logical density of the display. This is a scaling factor for the Density Independent Pixel unit
        imageViewPlayerCard3.setImageResource(cardsCoverID);
        final ObjectAnimator flipAnimation = ObjectAnimator.ofFloat(imageViewPlayerCard3, "rotationY", 0.0f, 180f);
        flipAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            // show the card face after half of the flip
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The swap at half the flip keeps the change from cover to face hidden while the
                // card is edge-on.
                if (animation.getAnimatedFraction() >= 0.5f)
                    imageViewPlayerCard3.setImageResource(resIDInv);
            }
        });
        flipAnimation.start();
        ObjectAnimator animationMoveX = ObjectAnimator.ofFloat(imageViewPlayerCard3, "x", 150 * scale, 210 * scale);
        ObjectAnimator animationMoveY = ObjectAnimator.ofFloat(imageViewPlayerCard3, "y", 210 * scale, 332 * scale);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(animationMoveX).with(flipAnimation).with(animationMoveY);
        animatorSet.setDuration(1200);
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSet.start();

    }

    /**
     * Slides the score table up from y 800 dp to 210 dp, holds it, then slides it back. The set's
     * 1200 ms duration applies to both moves, so with the 100 ms start delay and 1000 ms hold it
     * lasts about 3500 ms. Every hand award happens in its end callback, so a result is applied
     * only after the table has been shown.
     */
    private void animInitWindow() {

        float scale = getResources().getDisplayMetrics().density;//scale for screen density
        final ObjectAnimator animationMoveY1 = ObjectAnimator.ofFloat(imageViewScore, "y", 800 * scale, 210 * scale);

        ObjectAnimator animationMoveY2 = ObjectAnimator.ofFloat(imageViewScore, "y", 210 * scale, 800 * scale);
        animationMoveY2.setStartDelay(1000);
        // after a delay in the animation begins to play

        AnimatorSet animatorSet = new AnimatorSet();

        animatorSet.addListener(new Animator.AnimatorListener() {//resolves the hand depending on the game status
            @Override
            public void onAnimationStart(Animator animation) {
                // The table stays hidden until the first run and stays visible after it, parked
                // off-screen at 800 dp.
                imageViewScore.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {//Notifies the cancellation of the Animator
            }

            @Override
            public void onAnimationRepeat(Animator animation) {//Notifies the repetition of the Animator
            }

            @Override
            public void onAnimationEnd(Animator animation) {

                //when user or computer busts or hits 21
                if ((continuesFail == false) && (System.currentTimeMillis() - time) > delayTurn) {
                    // Checks for the player's turn come first. Setting isComputerTurnEnd false
                    // here stops further Take presses. androidScore is still 0 during the player's
                    // turn, so the computer checks below cannot fire in the same call.
                    if (isComputerTurnEnd && (userScore > 21)) {
                        isComputerTurnEnd = false;
                        androidWins++;
                        cutHandPlayer();
                        //player busted: computer wins the hand
                    }

                    if (isComputerTurnEnd && (userScore == 21)) {
                        isComputerTurnEnd = false;
                        //player hit 21
                        userWins++;
                        cutHandComputer();
                    }
                    // Setting isComputerTurnEnd true stops the loop from drawing more cards for
                    // the computer while the hand is cut.
                    if (!isComputerTurnEnd&&(androidScore > 21)) {
                        isComputerTurnEnd = true;
                        //computer busted
                        userWins++;
                        cutHandComputer();
                    }

                    if (!isComputerTurnEnd && (androidScore == 21)) {
                        isComputerTurnEnd = true;
                        //computer hit 21
                        androidWins++;
                        cutHandPlayer();
                    }


                    // Set when the computer stood. At most one branch awards the hand, and
                    // stopCounter is then cleared so the next comparison can be shown.
                    if (timeToDefineWinner) {
                        // newGame zeroes both scores, so neither comparison below can match after
                        // a draw. No finger is cut for a draw.
                        if (userScore == androidScore) {
                            timeToDefineWinner = false;
                            isDraw = true;
                            newGame();
                            //If the score is the same, start a new game without a winner
                        }
                        if (userScore < androidScore && !isDraw) {
                            timeToDefineWinner = false;
                            androidWins++;
                            cutHandPlayer();
                        }
                        if (userScore > androidScore && !isDraw) {
                            userWins++;
                            timeToDefineWinner = false;
                            cutHandComputer();
                        }
                        stopCounter = false;
                    }
                    //Reset scores when the user wins 5 hands
                    if (userWins == 5) {
                        try {
                            backgroundMedia.stop();
                            //stop() throws if the player is in an invalid state
                        }
                        catch (IllegalStateException e){}

                        // The background resumes from this player's completion callback once the
                        // win sound ends.
                        mp1 = MediaPlayer.create(getActivity(), R.raw.win);

                        mp1.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {//Register a callback to be invoked when the end of a media source
                            @Override
                            public void onCompletion(MediaPlayer mp) {//It is called when the end of a media source has been reached during playback
                                backgroundMedia.start();
                                mp.release();
                            }
                        });
                        mp1.start();

                        userWins = 0;
                        androidWins = 0;
                        //reset hands
                        imageViewAndroidHand.setImageResource(R.drawable.hand_0);
                        imageViewUserHand.setImageResource(R.drawable.hand_0);
                        timeToDefineWinner = false;
                    }

                }

            }
        });
        // show the score window, then hide it
        animatorSet.play(animationMoveY1);
        // The slide back waits for the slide up and then for its own 1000 ms start delay, which is
        // the time the table is held on screen.
        animatorSet.play(animationMoveY2).after(animationMoveY1);

        animatorSet.setStartDelay(100);
        animatorSet.setDuration(1200);
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSet.start();
    }

    private void soundInit() {
        // Prepares a cut-sound player that releases itself when playback completes. The cut
        // methods build their own players in the same way.
        mp = MediaPlayer.create(getActivity(), R.raw.cut);

        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
            }
        });

    }

    private void timerInit() {
        time = System.currentTimeMillis();//Returns the current time in millis
        // Created on the UI thread in onCreateView, so the runnable runs there and may update
        // views. The callback returns false, leaving messages to default handling.
        h = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                return false;
            }
        });

        run = new Runnable() {
            //game loop, runs every 500 ms
            @Override
            public void run() {
                // Countdown example: 75,000 ms since the last card gives sec 75, minutes 59 - 1 =
                // 58, seconds 59 - 15 = 44, so "58:44". A new card resets it to 59:59.
                long millis = System.currentTimeMillis() - time;

                int sec = (int) (millis / 1000);
                // countdown from 59:59
                int minutes = 59 - (sec / 60 % 60);
                sec = sec % 60;
                int seconds = 59 - sec;

                textViewTime.setText(String.format("%02d:%02d", minutes, seconds));
                // Normal play runs here. The else branch shows the lose screen until an hour has
                // passed since time.
                if (continuesFail == false) {
                    // true= time to see the lose screen
                    if ((System.currentTimeMillis() - time) > delayTurn) {
                        // The computer draws only when the hand is not frozen, the turn has been
                        // passed to it, and neither side has 5 wins.
                        if ((animStop == false) && (!isComputerTurnEnd) && (userWins != 5 && androidWins != 5)) {
                            yourTurnShown = false;
                            // At 21 or more the computer draws nothing; the window started on the
                            // drawing tick resolves the hand.
                            if (androidScore < 21) {

                                // Each later rule overrides the earlier ones. Example: score 8,
                                // player 5, one card: the coin may say stop, 8 <= 15 says take, 8
                                // >= 5 says stop, and fewer than two cards says take, so it takes.
                                switch (random.nextInt(2)) {//computer either takes a card or doesn't; 50/50
                                    case 0:
                                        isComputerTake = true;
                                        break;
                                    case 1:
                                        isComputerTake = false;
                                        break;

                                }
                                if (androidScore <= 15) {
                                    //always take a card with 15 or less
                                    isComputerTake = true;

                                }
                                if (androidScore >= userScore) {
                                    //already not behind the player: stop taking
                                    isComputerTake = false;

                                }
                                if (numberOfCardsAndroid < 2) {
                                    //take at least two cards
                                    isComputerTake = true;
                                }
                                if (numberOfCardsAndroid == 5) {
                                    //no more than five cards
                                    isComputerTake = false;
                                }


                                // A draw resets time, so the next decision comes no sooner than
                                // delayTurn later. A stop passes the hand to the comparison.
                                if (isComputerTake) {
                                    //if the computer decides to take a card
                                    int card = random.nextInt(10) + 1;//return vals between 1-10
                                    androidScore += card;
                                    textViewResultAndroid.setText(Integer.toString(androidScore));
                                    numberOfCardsAndroid++;
                                    previousCardValue = currentCardValue;
                                    currentCardValue = card;
                                    String mDrawableName;

                                    if (card < 10)
                                        mDrawableName = "card_0" + Integer.toString(card);
                                    else
                                        mDrawableName = "card_" + Integer.toString(card);
                                    // animInit shows the cover at once and brings in the face
                                    // through resIDInv during the flip, as for the player.
                                    resID = getResources().getIdentifier(mDrawableName, "drawable", getActivity().getPackageName());
                                    imageViewAndroidCard3.setImageResource(resID);
                                    resIDInv = getResources().getIdentifier(mDrawableName + "i", "drawable", getActivity().getPackageName());
                                    animInit();

                                    // For the computer's first card this holds the player's last
                                    // card, but slot 2 stays hidden until the second card, when it
                                    // gets the computer's own previous card.
                                    if (previousCardValue != 0) {
                                        if (previousCardValue < 10)
                                            imageViewAndroidCard2.setImageResource(getResources().getIdentifier("card_0" + Integer.toString(previousCardValue), "drawable", getActivity().getPackageName()));
                                        else
                                            imageViewAndroidCard2.setImageResource(getResources().getIdentifier("card_" + Integer.toString(previousCardValue), "drawable", getActivity().getPackageName()));
                                    }
                                    //below - show cards

                                    if (numberOfCardsAndroid == 1)
                                        imageViewAndroidCard3.setVisibility(View.VISIBLE);
                                    if (numberOfCardsAndroid == 2)
                                        imageViewAndroidCard2.setVisibility(View.VISIBLE);
                                    if (numberOfCardsAndroid == 3)
                                        imageViewAndroidCard1.setVisibility(View.VISIBLE);
                                    // Restarts the countdown and the delayTurn gate for the next
                                    // computer decision.
                                    time = System.currentTimeMillis();
                                    // Bust and 21 only show the window here; its end callback
                                    // flips the turn and cuts the right hand.
                                    if (androidScore > 21) {
                                        textViewScore.setText(getString(R.string.too_much));
                                        animInitWindow();
                                    }

                                    if (androidScore == 21) {
                                        textViewScore.setText(getString(R.string.blacjack));
                                        animInitWindow();
                                    }

                                } else {
                                    // Standing ends the computer's turn and flags the hand for
                                    // comparison on this same tick below.
                                    isComputerTurnEnd = true;
                                    timeToDefineWinner = true;
                                }
                            }
                        }

                        // Once set, this flag is not cleared in the loop; it is used only together
                        // with a count of 5 below.
                        if (userWins == 5 || androidWins == 5) timeToDefineFinalWinner = true;
                        // The loop ticks every 500 ms, but the award comes about 3.5 s later in
                        // the window callback, so stopCounter keeps the result window from being
                        // restarted on every tick in between.
                        if (timeToDefineWinner && !stopCounter) {
                            stopCounter = true;
                            // neither side busted: compare the scores
                            if (userScore == androidScore) {
                                // A draw needs no finger cut; the window callback starts the next
                                // hand through newGame.
                                textViewScore.setText(R.string.draw);
                                animInitWindow();
                            }

                            if (userScore < androidScore && !isDraw) {
                                textViewScore.setText(R.string.loose);
                                animInitWindow();
                            }

                            if (userScore > androidScore && !isDraw) {
                                textViewScore.setText(R.string.win);
                                animInitWindow();
                            }
                        }

                        // This runs on every tick where a count is 5 and more than 2000 ms have
                        // passed since the last card.
                        if (timeToDefineFinalWinner) {
                            if (userWins == 5) {
                                textViewScore.setText(getString(R.string.game));
                                animInitWindow();
                            }
                            if (androidWins == 5) {
                                textViewScore.setText(getString(R.string.loose));
                                animInitWindow();
                            }
                        }
                    }
                } else {
                    // Example: if the fifth loss came at t, the screen clears on the first tick at
                    // or after t + 3,600,000 ms. The cleared state is saved so a restart does not
                    // bring it back.
                    loseScreen.setVisibility(View.VISIBLE);
                    if ((System.currentTimeMillis() - time) >= 3600000) {//lose screen stays for one hour
                        loseScreen.setVisibility(View.INVISIBLE);
                        androidWins = 0;
                        userWins = 0;
                        continuesFail = false;
                        saveTime();
                    }
                    //  User player loses
                }

                // Reposts itself, so the loop runs until onDestroy removes the callback.
                h.postDelayed(this, 500);
            }
        };
        h.post(run);
    }


    //the interim of the game
    private void newGame() {
        // Shows the match tally, for example "You/Android: 2/1", before the table is next used for
        // a result.
        textViewScore.setText("You/Android: " + Integer.toString(userWins) + "/" + Integer.toString(androidWins));

        isDraw = false;
        androidScore = 0;
        userScore = 0;
        previousCardValue = 0;
        currentCardValue = 0;
        numberOfCardsUser = 0;
        numberOfCardsAndroid = 0;
        textViewResultUser.setText("0");
        textViewResultAndroid.setText("0");
        imageViewAndroidCard1.setVisibility(View.INVISIBLE);
        imageViewAndroidCard2.setVisibility(View.INVISIBLE);
        imageViewAndroidCard3.setVisibility(View.INVISIBLE);
        imageViewPlayerCard1.setVisibility(View.INVISIBLE);
        imageViewPlayerCard2.setVisibility(View.INVISIBLE);
        imageViewPlayerCard3.setVisibility(View.INVISIBLE);
        // Returns the turn to the player. The cut callbacks clear block and animStop before
        // calling this, so Take works again.
        isComputerTurnEnd = true;

    }


    /**
     * Shows the player's hand with androidWins fingers cut, for example hand_3 after three losses.
     * It then stops the music and plays the cut sound and the cut voice together; when the voice
     * ends, the next hand starts.
     */
    private void cutHandPlayer() {


        String mDrawableName = "hand_" + Integer.toString(androidWins);

        int resID = getResources().getIdentifier(mDrawableName, "drawable", getActivity().getPackageName());

        imageViewUserHand.setImageResource(resID);

        try {
            backgroundMedia.stop();
        }
        catch (IllegalStateException e){}

        // Each hand creates a new cut player that releases itself on completion; the field keeps
        // only the latest one.
        mp = MediaPlayer.create(getActivity(), R.raw.cut);

        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
            }
        });


        mp.start();

        mp1 = MediaPlayer.create(getActivity(), R.raw.man);

        mp1.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {

                // Clearing the freeze flags before newGame lets both Take and the computer loop
                // act again in the next hand.
                block = false;
                animStop = false;
                newGame();

                // A new background player is created because stop() above leaves the old one
                // unusable until it is prepared again. The old one is released first.
                backgroundMedia.release();
                backgroundMedia = MediaPlayer.create(getActivity(), R.raw.game);
                backgroundMedia.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {//Register a callback to be invoked when the end of a media source
                    // has been reached during playback
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        mp.release();
                    }
                });
                backgroundMedia.setLooping(true);

                backgroundMedia.start();


                // On the fifth loss the lose sound plays, continuesFail is set and saved with
                // adsTime equal to the last card time, and the game loop keeps the lose screen up
                // for an hour from that time.
                if (androidWins == 5) {
                    mp1 = MediaPlayer.create(getActivity(), R.raw.loose);
                    mp1.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            //  цикл гейм
                            backgroundMedia.start();
                            mp.release();
                        }
                    });
                    mp1.start();
                    continuesFail = true;
                    adsTime = time;
                    saveTime();
                    loseScreen.setVisibility(View.VISIBLE);
                }

                // Here mp is the callback parameter, the finished cut-voice player, not the field
                // of the same name.
                mp.release();
            }
        });
        mp1.start();
    }


    //Cuts a finger of the computer's hand and starts the next hand
    private void cutHandComputer() {

        // Shows the computer's hand with userWins fingers cut, for example hand_2 after two wins.
        // The sounds and the reset follow the same order as in cutHandPlayer.
        String mDrawableName = "hand_" + Integer.toString(userWins);

        int resID = getResources().getIdentifier(mDrawableName, "drawable", getActivity().getPackageName());

        imageViewAndroidHand.setImageResource(resID);
        try {
            backgroundMedia.stop();
        }
        catch (IllegalStateException e){}
        mp = MediaPlayer.create(getActivity(), R.raw.cut);
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
            }
        });
        mp.start();
        mp1 = MediaPlayer.create(getActivity(), R.raw.man);
        mp1.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {

                block = false;
                animStop = false;
                newGame();
                backgroundMedia.release();
                backgroundMedia = MediaPlayer.create(getActivity(), R.raw.game);

                backgroundMedia.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {//Register a callback to be invoked when the end of a media source
                    // has been reached during playback
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        mp.release();
                    }
                });
                backgroundMedia.setLooping(true);
                backgroundMedia.start();

                // A fifth win resets both counts and both hands here as well, so no lose state
                // follows and the match starts over.
                if (userWins == 5) {
                    mp1 = MediaPlayer.create(getActivity(), R.raw.win);
                    mp1.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            //  цикл гейм
                            backgroundMedia.start();
                            mp.release();
                        }
                    });
                    mp1.start();

                    userWins = 0;
                    androidWins = 0;
                    imageViewAndroidHand.setImageResource(R.drawable.hand_0);
                    imageViewUserHand.setImageResource(R.drawable.hand_0);
                    timeToDefineWinner = false;
                }

                // Releases the finished cut-voice player passed to this callback.
                mp.release();

            }
        });

        mp1.start();
    }


    /**
     * Picks the back image used on the top card slots and at the start of every card flip, plus
     * the deck image, for modes 1 to 5. Any other mode leaves cardsCoverID at its previous value
     * and the deck image unchanged.
     */
    private void gameModeSettingsApply() {

        switch (game_mode)//Card covers for the selected level
        {
            case 1:
                cardsCoverID = R.drawable.btn_select_cover_1_1;
                imageViewCover.setImageResource(R.drawable.cards_cover_1);
                break;
            case 2:
                cardsCoverID = R.drawable.btn_select_cover_2_1;
                imageViewCover.setImageResource(R.drawable.cards_cover_2);
                break;
            case 3:
                cardsCoverID = R.drawable.btn_select_cover_3_1;
                imageViewCover.setImageResource(R.drawable.cards_cover_3);
                break;
            case 4:
                cardsCoverID = R.drawable.btn_select_cover_4_1;
                imageViewCover.setImageResource(R.drawable.cards_cover_4);
                break;
            case 5:
                cardsCoverID = R.drawable.btn_select_cover_5_1;
                imageViewCover.setImageResource(R.drawable.cards_cover_5);
                break;
        }
        // The top slots keep this image for the whole game, since only slots 2 and 3 are given
        // card faces.
        imageViewPlayerCard1.setImageResource(cardsCoverID);
        imageViewAndroidCard1.setImageResource(cardsCoverID);

    }

}
