/*
 * Runs the start screen, where one text button shows one of three options. The top and bottom
 * arrows cycle change through 1, 2 and 3 with wrap-around, flipping the text with an animation.
 * Every click goes through translateIdToIndex, which plays a sound and either updates change or
 * logs an analytics event. It returns 1 to 3 for the text button, equal to change, or -1 for the
 * arrows. onClick passes that index to the host's onStartFragment in every case.
 */
package com.garnetec.cutfingersblackjack;

import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;

public class StartFragment extends Fragment implements View.OnClickListener, SoundPool.OnLoadCompleteListener {

    /**
     * animIN and animOUT flip the text button, and animScale plays once on both arrows when the
     * view is built.
     */
    private Animation animScale, animIN, animOUT;
    private ImageView buttonTop, buttonDown;
    /**
     * Current option: 1, 2 and 3 select the button_start, button_more_games and button_access
     * texts. The wrap in translateIdToIndex keeps it within 1 to 3.
     */
    private int change = 1;
    private TextView buttonStart;

    /**
     * Rebuilt in each onCreateView. soundIdStart plays for the text button and soundIdClick for
     * the arrows.
     */
    SoundPool sp;
    int soundIdClick, soundIdStart;
    final int MAX_STREAMS = 5;

    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.layout_start, container, false);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
        mFirebaseAnalytics.setCurrentScreen(getActivity(), "StartScreen", null);
        ((OnSelect) getActivity()).onAnalytics("StartScreen");

        buttonStart = rootView.findViewById(R.id.textViewChange);
        buttonTop = rootView.findViewById(R.id.imageViewTop);
        buttonDown = rootView.findViewById(R.id.imageViewBottom);

        // The font is read from the assets folder on each view creation.
        final Typeface typeFace = Typeface.createFromAsset(getActivity().getAssets(), "BERNIERRegular-Regular.otf");
        buttonStart.setTypeface(typeFace);

        if (sp != null)
            sp.release();
        sp = new SoundPool(MAX_STREAMS, AudioManager.STREAM_MUSIC, 0);
        sp.setOnLoadCompleteListener(this);
        soundIdClick = sp.load(getContext(), R.raw.click_2, 1);
        soundIdStart = sp.load(getContext(), R.raw.click_1, 1);

        animIN = AnimationUtils.loadAnimation(getContext(), R.anim.flipin);
        // translateIdToIndex has already updated change when this animation starts, so the text is
        // set from the new value. The bottom arrow shows its pressed image for the length of the
        // animation.
        animIN.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                buttonDown.setImageResource(R.drawable.btn_startscreen_up_2);

                if (change == 1)
                    buttonStart.setText(R.string.button_start);

                if (change == 2)
                    buttonStart.setText(R.string.button_more_games);

                if (change == 3)
                    buttonStart.setText(R.string.button_access);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                buttonDown.setImageResource(R.drawable.btn_startscreen_up_1);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // Runs for top-arrow taps through SwipeUp, showing the top arrow's pressed image while it
        // plays.
        animOUT = AnimationUtils.loadAnimation(getContext(), R.anim.flipout_reverse);
        animOUT.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                buttonTop.setImageResource(R.drawable.btn_startscreen_down_2);
                if (change == 1)
                    buttonStart.setText(R.string.button_start);

                if (change == 2)
                    buttonStart.setText(R.string.button_more_games);

                if (change == 3)
                    buttonStart.setText(R.string.button_access);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                buttonTop.setImageResource(R.drawable.btn_startscreen_down_1);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        animScale = AnimationUtils.loadAnimation(getContext(), R.anim.fire);
        animScale.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

        });

        // The same Animation object is started on both arrows together.
        buttonTop.startAnimation(animScale);
        buttonDown.startAnimation(animScale);

        buttonStart.setOnClickListener(this);
        buttonTop.setOnClickListener(this);
        buttonDown.setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        // Arrow taps give -1 and are still forwarded, so the host receives -1 for them.
        int buttonIndex = translateIdToIndex(v.getId());
        OnSelect listener = (OnSelect) getActivity();
        listener.onStartFragment(buttonIndex);
    }

    /**
     * Despite the name, it has side effects: sound, analytics, updates to change, and animations.
     * An unknown id returns -1 and does nothing.
     */
    int translateIdToIndex(int id) {
        int index = -1;

        switch (id) {
            case R.id.textViewChange:
                // Only one branch matches because change is 1 to 3. The index equals change, and
                // each branch logs SELECT_CONTENT with its own item id.
                if (change == 1) {
                    index = 1;
                    sp.play(soundIdStart, 1, 1, 0, 0, 1);
                    Bundle bundle = new Bundle();
                    bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "start");
                    bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "button_Start");
                    bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "button");
                    mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
                }

                if (change == 2) {
                    index = 2;
                    sp.play(soundIdStart, 1, 1, 0, 0, 1);
                    Bundle bundle = new Bundle();
                    bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "more_games");
                    bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "button_More_Games");
                    bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "button");
                    mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
                }

                if (change == 3) {
                    index = 3;
                    sp.play(soundIdStart, 1, 1, 0, 0, 1);
                    Bundle bundle = new Bundle();
                    bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "rate");
                    bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "button_Rate");
                    bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "button");
                    mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
                }
                break;
            case R.id.imageViewTop:
                // Wraps upward: from 3, change becomes 4 and resets to 1, so the next text is
                // button_start.
                change++;
                if (change == 4)
                    change = 1;
                sp.play(soundIdClick, 1, 1, 0, 0, 1);
                SwipeUp();
                break;
            case R.id.imageViewBottom:
                // Wraps downward: from 1, change becomes 0 and resets to 3.
                change--;
                if (change == 0)
                    change = 3;
                sp.play(soundIdClick, 1, 1, 0, 0, 1);
                SwipeDown();
                break;
        }
        return index;
    }

    @Override
    public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {

    }

    /**
     * Only starts the animation. The text itself changes in the animation's onAnimationStart,
     * using the current change.
     */
    public void SwipeUp() {
        buttonStart.startAnimation(animOUT);
    }

    public void SwipeDown() {
        buttonStart.startAnimation(animIN);
    }

}
