/*
 * Runs the game-mode picker: five cover images, a back button and a hidden confirm mark all send
 * their touches to one handler that switches on view id. A press only swaps artwork and plays a
 * click, while the release commits by storing the chosen cover number in mode. Covers 4 and 5 can
 * be selected only while the flags set through setOpenMode1 and setOpenMode2 are true. Otherwise,
 * releasing them reports action 2 with that mode to the host. Releasing the mark after a choice
 * logs an analytics event and reports action 1 with the mode, and back reports action 0.
 */
package com.garnetec.cutfingersblackjack;

import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.firebase.analytics.FirebaseAnalytics;

public class SelectFragment extends Fragment implements View.OnTouchListener, SoundPool.OnLoadCompleteListener {

    /**
     * imageViewMark is the confirm control. It stays invisible until an unlocked cover is pressed,
     * and it is hidden again when a locked cover is released.
     */
    ImageView imageViewBack, imageViewMode1, imageViewMode2, imageViewMode3, imageViewMode4, imageViewMode5, imageViewMark;
    /**
     * Unlock flags for covers 4 and 5. They are written only through the setters below and read in
     * onResume and onTouch. Both start false, so those covers begin locked.
     */
    private boolean isOpenMode1 = false, isOpenMode2 = false;
    /**
     * Number of the last released cover, 1 to 5, where -1 means none yet. The mark ignores touches
     * while mode is not positive. The value lives on the fragment rather than the view, so
     * onCreateView does not reset it.
     */
    private int mode = -1;

    /**
     * Sound pool rebuilt in onCreateView. soundIdClick plays for cover presses and soundIdStart
     * for back and mark presses. MAX_STREAMS caps simultaneous playback at five.
     */
    SoundPool sp;
    int soundIdClick, soundIdStart;
    final int MAX_STREAMS = 5;

    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Only stores the flag. The cover 4 artwork follows on the next onResume or touch, so a change
     * made while the fragment is already resumed shows only after that.
     */
    public void setOpenMode1(boolean AdVideo) {
        isOpenMode1 = AdVideo;
    }

    /**
     * Same as setOpenMode1, but for cover 5.
     */
    public void setOpenMode2(boolean AdVideo) {
        isOpenMode2 = AdVideo;
    }

    /**
     * Creates a new SoundPool on each view creation, and releases the one before it.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.layout_select, container, false);

        // The screen name goes to Firebase directly and to the host through onAnalytics. The cast
        // throws ClassCastException if the host activity does not implement OnSelect.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
        mFirebaseAnalytics.setCurrentScreen(getActivity(), "SelectScreen", null);
        ((OnSelect) getActivity()).onAnalytics("SelectScreen");

        if (sp != null)
            sp.release();
        sp = new SoundPool(MAX_STREAMS, AudioManager.STREAM_MUSIC, 0);
        sp.setOnLoadCompleteListener(this);
        // load returns sample ids at once while decoding goes on. Because onLoadComplete is empty,
        // no touch handling waits for loading to finish.
        soundIdClick = sp.load(getContext(), R.raw.click_2, 1);
        soundIdStart = sp.load(getContext(), R.raw.click_1, 1);

        imageViewBack = rootView.findViewById(R.id.imageViewBack);

        imageViewMode1 = rootView.findViewById(R.id.imageViewMode1);
        imageViewMode2 = rootView.findViewById(R.id.imageViewMode2);
        imageViewMode3 = rootView.findViewById(R.id.imageViewMode3);
        imageViewMode4 = rootView.findViewById(R.id.imageViewMode4);
        imageViewMode5 = rootView.findViewById(R.id.imageViewMode5);

        imageViewMark = rootView.findViewById(R.id.imageViewMark);
        // Hidden at start, so no confirm is offered until a cover press shows it.
        imageViewMark.setVisibility(View.INVISIBLE);

        // All seven views share onTouch, which tells them apart by view id.
        imageViewMark.setOnTouchListener(this);

        imageViewMode1.setOnTouchListener(this);
        imageViewMode2.setOnTouchListener(this);
        imageViewMode3.setOnTouchListener(this);
        imageViewMode4.setOnTouchListener(this);
        imageViewMode5.setOnTouchListener(this);

        imageViewBack.setOnTouchListener(this);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Swaps in the unlocked artwork (suffix _4_1 or _5_1) when a flag is set. A false flag
        // leaves the cover with whatever image it already has.
        if (isOpenMode1) {
            imageViewMode4.setImageResource(R.drawable.btn_select_cover_4_1);
       }

        if (isOpenMode2) {

            imageViewMode5.setImageResource(R.drawable.btn_select_cover_5_1);
        }

    }

    /**
     * Returning true for every event consumes the gesture, so the view also receives the ACTION_UP
     * that commits a choice. Pressed artwork is set on down, and the final state is set on up.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {

        OnSelect listener = (OnSelect) getActivity();

        // ACTION_MASK strips the pointer-index bits so only the action code is compared. MOVE,
        // CANCEL and any other action fall through with no effect.
        switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // Down phase gives feedback only and never changes mode.
                switch (view.getId()) {

                    case R.id.imageViewBack:
                        sp.play(soundIdStart, 1, 1, 0, 0, 1);
                        imageViewBack.setImageResource(R.drawable.btn_game_back_2);
                        break;

                    // Each base cover press shows its own pressed image (_2) and resets the other
                    // base covers to plain (_1), so at most one looks pressed. Covers 4 and 5 are
                    // reset only when unlocked, so their locked art stays. For example, after
                    // choosing cover 1, pressing cover 2 clears cover 1's selected image.
                    case R.id.imageViewMode1:
                        sp.play(soundIdClick, 1, 1, 0, 0, 1);
                        imageViewMode1.setImageResource(R.drawable.btn_select_cover_1_2);
                        imageViewMode2.setImageResource(R.drawable.btn_select_cover_2_1);
                        imageViewMode3.setImageResource(R.drawable.btn_select_cover_3_1);
                        imageViewMark.setVisibility(View.VISIBLE);
                        if (isOpenMode1)
                            imageViewMode4.setImageResource(R.drawable.btn_select_cover_4_1);
                        if (isOpenMode2)
                            imageViewMode5.setImageResource(R.drawable.btn_select_cover_5_1);
                        break;

                    case R.id.imageViewMode2:
                        sp.play(soundIdClick, 1, 1, 0, 0, 1);
                        imageViewMode1.setImageResource(R.drawable.btn_select_cover_1_1);
                        imageViewMode2.setImageResource(R.drawable.btn_select_cover_2_2);
                        imageViewMode3.setImageResource(R.drawable.btn_select_cover_3_1);
                        imageViewMark.setVisibility(View.VISIBLE);
                        if (isOpenMode1)
                            imageViewMode4.setImageResource(R.drawable.btn_select_cover_4_1);
                        if (isOpenMode2)
                            imageViewMode5.setImageResource(R.drawable.btn_select_cover_5_1);
                        break;

                    case R.id.imageViewMode3:
                        sp.play(soundIdClick, 1, 1, 0, 0, 1);
                        imageViewMode1.setImageResource(R.drawable.btn_select_cover_1_1);
                        imageViewMode2.setImageResource(R.drawable.btn_select_cover_2_1);
                        imageViewMode3.setImageResource(R.drawable.btn_select_cover_3_2);
                        imageViewMark.setVisibility(View.VISIBLE);
                        if (isOpenMode1)
                            imageViewMode4.setImageResource(R.drawable.btn_select_cover_4_1);
                        if (isOpenMode2)
                            imageViewMode5.setImageResource(R.drawable.btn_select_cover_5_1);
                        break;

                    // A locked cover 4 still plays the click, but it changes no artwork and leaves
                    // the mark as it was.
                    case R.id.imageViewMode4:
                        sp.play(soundIdClick, 1, 1, 0, 0, 1);
                        if (isOpenMode1) {
                            imageViewMode1.setImageResource(R.drawable.btn_select_cover_1_1);
                            imageViewMode2.setImageResource(R.drawable.btn_select_cover_2_1);
                            imageViewMode3.setImageResource(R.drawable.btn_select_cover_3_1);
                            imageViewMode4.setImageResource(R.drawable.btn_select_cover_4_2);
                            if (isOpenMode2)
                                imageViewMode5.setImageResource(R.drawable.btn_select_cover_5_1);
                            imageViewMark.setVisibility(View.VISIBLE);
                        }
                        break;

                    case R.id.imageViewMode5:
                        sp.play(soundIdClick, 1, 1, 0, 0, 1);
                        if (isOpenMode2) {
                            imageViewMode1.setImageResource(R.drawable.btn_select_cover_1_1);
                            imageViewMode2.setImageResource(R.drawable.btn_select_cover_2_1);
                            imageViewMode3.setImageResource(R.drawable.btn_select_cover_3_1);
                            imageViewMode5.setImageResource(R.drawable.btn_select_cover_5_2);
                            if (isOpenMode1)
                                imageViewMode4.setImageResource(R.drawable.btn_select_cover_4_1);
                            imageViewMark.setVisibility(View.VISIBLE);
                        }
                        break;

                    // With no mode chosen, the mark only plays the sound, because its pressed
                    // image needs mode > 0.
                    case R.id.imageViewMark:
                        sp.play(soundIdStart, 1, 1, 0, 0, 1);
                        if (mode > 0)
                            imageViewMark.setImageResource(R.drawable.btn_next_2);
                        break;
                }
                break;

            // Up phase commits the choice and, for back, locked covers and the mark, notifies the
            // host.
            case MotionEvent.ACTION_UP:

                switch (view.getId()) {

                    case R.id.imageViewBack:

                        imageViewBack.setImageResource(R.drawable.btn_game_back_1);
                        // Back is the only release that reports action 0, and its mode argument is
                        // always 0.
                        listener.onSelectFragment(0, 0);
                        break;

                    case R.id.imageViewMode1:
                        // Covers 1 to 3 only record the mode and show the selected image. Nothing
                        // reaches the host until the mark is released.
                        mode = 1;
                        imageViewMode1.setImageResource(R.drawable.btn_select_cover_1_selected);
                        break;

                    case R.id.imageViewMode2:
                        mode = 2;
                        imageViewMode2.setImageResource(R.drawable.btn_select_cover_2_selected);
                        break;

                    case R.id.imageViewMode3:
                        mode = 3;
                        imageViewMode3.setImageResource(R.drawable.btn_select_cover_3_selected);
                        break;

                    case R.id.imageViewMode4:
                        // mode is set before the lock check, so the locked path reports 4 with
                        // action 2, and mode keeps 4 afterwards.
                        mode = 4;
                        if (isOpenMode1)
                            imageViewMode4.setImageResource(R.drawable.btn_select_cover_4_selected);
                        // Locked path: all visible selection is cleared and the mark is hidden, so
                        // the host gets action 2 rather than a choice that can be confirmed.
                        if (isOpenMode1 == false) {
                            imageViewMode1.setImageResource(R.drawable.btn_select_cover_1_1);
                            imageViewMode2.setImageResource(R.drawable.btn_select_cover_2_1);
                            imageViewMode3.setImageResource(R.drawable.btn_select_cover_3_1);
                            if (isOpenMode2)
                                imageViewMode5.setImageResource(R.drawable.btn_select_cover_5_1);
                            imageViewMark.setVisibility(View.INVISIBLE);
                            listener.onSelectFragment(2, mode);
                        }
                        break;

                    case R.id.imageViewMode5:
                        // Mirrors cover 4, but uses isOpenMode2 and reports mode 5.
                        mode = 5;
                        if (isOpenMode2)
                            imageViewMode5.setImageResource(R.drawable.btn_select_cover_5_selected);
                        if (isOpenMode2 == false) {
                            imageViewMode1.setImageResource(R.drawable.btn_select_cover_1_1);
                            imageViewMode2.setImageResource(R.drawable.btn_select_cover_2_1);
                            imageViewMode3.setImageResource(R.drawable.btn_select_cover_3_1);
                            if (isOpenMode1)
                                imageViewMode4.setImageResource(R.drawable.btn_select_cover_4_1);
                            imageViewMark.setVisibility(View.INVISIBLE);
                            listener.onSelectFragment(2, mode);
                        }
                        break;

                    case R.id.imageViewMark:

                        // Confirm works only after a cover release. Each mode from 1 to 5 logs a
                        // SELECT_CONTENT event whose ids carry that number; for example, mode 3
                        // logs mode_game_3. The mark keeps its pressed image after the release.
                        if (mode > 0) {
                            imageViewMark.setImageResource(R.drawable.btn_next_2);
                            if (mode == 1) {
                                Bundle bundle = new Bundle();
                                bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "mode_game_1");
                                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "button_mode_game_1");
                                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "button");
                                mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
                            }
                            if (mode == 2) {
                                Bundle bundle = new Bundle();
                                bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "mode_game_2");
                                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "button_mode_game_2");
                                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "button");
                                mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
                            }
                            if (mode == 3) {
                                Bundle bundle = new Bundle();
                                bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "mode_game_3");
                                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "button_mode_game_3");
                                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "button");
                                mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
                            }
                            if (mode == 4) {
                                Bundle bundle = new Bundle();
                                bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "mode_game_4");
                                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "button_mode_game_4");
                                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "button");
                                mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
                            }
                            if (mode == 5) {
                                Bundle bundle = new Bundle();
                                bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "mode_game_5");
                                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "button_mode_game_5");
                                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "button");
                                mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
                            }
                            // Action 1 with the chosen mode is reported only after the event has
                            // been logged.
                            listener.onSelectFragment(1, mode);
                        }
                        break;
                }
                break;
        }
        return true;
    }

    /**
     * Registered as the load listener, but does nothing when loading completes.
     */
    @Override
    public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {

    }
}
