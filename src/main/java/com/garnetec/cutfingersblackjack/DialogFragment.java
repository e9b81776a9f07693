/*
 * Shows the mode-unlock prompt over the select screen and passes the user's choice to the host
 * activity. onCreateView inflates the layout, records "DialogScreen" with Firebase and through the
 * activity's onAnalytics, and sends clicks on the background and the three images to onClick.
 * onClick turns the view id into an index with translateIdToIndex and passes it to onDialogSelect,
 * where MainActivity plays a rewarded video or closes the prompt. The host activity must implement
 * OnSelect, or the casts throw ClassCastException.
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

public class DialogFragment extends Fragment implements View.OnClickListener {
    RelativeLayout dialogLayout;
    ImageView imageViewNO;
    ImageView imageViewYES;
    ImageView imageViewBack;
    TextView textViewDial;
    private FirebaseAnalytics mFirebaseAnalytics;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.layout_dialog, container, false);


        // Assigned before any click listener is set, because translateIdToIndex logs the yes and
        // no taps through this field.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
        mFirebaseAnalytics.setCurrentScreen(getActivity(), "DialogScreen", null /*class override*/);
        ((OnSelect) getActivity()).onAnalytics("DialogScreen");


        dialogLayout = rootView.findViewById(R.id.dialogLayout);
        // The background is clickable, so taps on it are consumed instead of reaching views
        // underneath. Its id matches no case, so onDialogSelect receives -1 and does nothing.
        dialogLayout.setOnClickListener(this);

        imageViewNO = rootView.findViewById(R.id.imageViewNo);
        imageViewYES = rootView.findViewById(R.id.imageViewYes);

        imageViewBack = rootView.findViewById(R.id.imageViewBack);
        textViewDial = rootView.findViewById(R.id.textViewMark);

        // A hidden view keeps its layout space but receives no taps, so index 0 can only come from
        // this image if it is made visible.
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
        listener.onDialogSelect(buttonIndex);
    }

    /**
     * Maps back to 0, yes to 1, no to 2 and any other id to -1. Only yes and no also log a
     * SELECT_CONTENT event.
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
                bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "unity_ads_yes");
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "button_Yes");
                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "button");
                mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
                break;
            case R.id.imageViewNo:
                Bundle bundle1 = new Bundle();
                index = 2;
                bundle1.putString(FirebaseAnalytics.Param.ITEM_ID, "unity_ads_no");
                bundle1.putString(FirebaseAnalytics.Param.ITEM_NAME, "button_No");
                bundle1.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "button");
                mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle1);
                break;

        }
        return index;
    }
}
