/*
 * The in-game version of the unlock-style prompt: MainActivity adds it from onGameFragment under
 * the tag "dialog_fragment_2" and removes it by that tag. Clicks are mapped to 0 (back), 1 (yes),
 * 2 (no) or -1 and sent to onDialogSelect2. There, yes starts a Unity Ads video and passes true to
 * the game fragment's setAdsView. The host activity must implement OnSelect for the casts to
 * succeed.
 */
package com.garnetec.cutfingersblackjack;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;

public class DialogFragment2 extends Fragment implements View.OnClickListener {
    RelativeLayout dialogLayout;
    ImageView imageViewNO;
    ImageView imageViewYES;
    ImageView imageViewBack;
    TextView textViewDial;
    private FirebaseAnalytics mFirebaseAnalytics;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.layout_dialog_2, container, false);

        // Must be set before any tap arrives, since translateIdToIndex logs through it. The screen
        // name is the same "DialogScreen" used by the select-screen prompt.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
        mFirebaseAnalytics.setCurrentScreen(getActivity(), "DialogScreen", null /*class override*/);
        ((OnSelect) getActivity()).onAnalytics("DialogScreen");


        dialogLayout = rootView.findViewById(R.id.dialogLayout);
        // The background consumes taps and maps to -1, which onDialogSelect2 ignores.
        dialogLayout.setOnClickListener(this);

        imageViewNO = rootView.findViewById(R.id.imageViewNo);
        imageViewYES = rootView.findViewById(R.id.imageViewYes);

        imageViewBack = rootView.findViewById(R.id.imageViewBack);
        textViewDial = rootView.findViewById(R.id.textViewMark);

        // While invisible, the back image gets no taps, so index 0 does not come from here.
        imageViewBack.setVisibility(View.INVISIBLE);

        imageViewNO.setOnClickListener(this);
        imageViewYES.setOnClickListener(this);

        imageViewBack.setOnClickListener(this);

        return rootView;
    }

    @Override
    public void onClick(View v) {
        int buttonIndex = translateIdToIndex(v.getId());
        OnSelect listener = (OnSelect) getActivity();
        listener.onDialogSelect2(buttonIndex);
    }

    /**
     * Same index scheme as DialogFragment, so MainActivity can treat both prompts alike.
     */
    int translateIdToIndex(int id) {
        int index = -1;
        switch (id) {
            case R.id.imageViewBack:
                index = 0;
                break;
            case R.id.imageViewYes:
                Bundle bundle = new Bundle();
                index = 1;
                // The "_force" suffix is the only thing that separates these events from the
                // select-screen prompt's events, because the screen name and ITEM_NAME are shared.
                bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "unity_ads_yes_force");
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "button_Yes");
                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "button");
                mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
                break;
            case R.id.imageViewNo:
                Bundle bundle1 = new Bundle();
                index = 2;
                bundle1.putString(FirebaseAnalytics.Param.ITEM_ID, "unity_ads_no_force");
                bundle1.putString(FirebaseAnalytics.Param.ITEM_NAME, "button_No");
                bundle1.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "button");
                mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle1);
                break;
        }
        return index;
    }
}
