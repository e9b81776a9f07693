/*
 * Shows the rating prompt that MainActivity adds when a game starts after its counter passes 3,
 * and forwards the choice to onDialogRatingSelected. Taps on no, yes and later map to 1, 2 and 3,
 * and the clickable background maps to -1. Unlike the other prompts, it logs no analytics.
 */
package com.garnetec.cutfingersblackjack;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class DialogRaitingFragment extends Fragment implements View.OnClickListener {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.layout_dialog_4, container, false);


        RelativeLayout dialogLayout = rootView.findViewById(R.id.dialogLayout);
        dialogLayout.setOnClickListener(this);
        TextView textViewNO = rootView.findViewById(R.id.textViewNo);
        TextView textViewYES = rootView.findViewById(R.id.textViewYes);
        TextView textViewREMIND = rootView.findViewById(R.id.textViewLater);


        textViewNO.setOnClickListener(this);
        textViewYES.setOnClickListener(this);
        textViewREMIND.setOnClickListener(this);


        return rootView;
    }

    @Override
    public void onClick(View view) {
        int buttonIndex = translateIdToIndex(view.getId());
        OnSelect listener = (OnSelect) getActivity();
        listener.onDialogRatingSelected(buttonIndex);
    }

    /**
     * Indices start at 1. MainActivity removes the prompt for every index, so even a background
     * tap closes it; only 1 and 2 stop future prompts.
     */
    int translateIdToIndex(int id) {
        int index = -1;
        switch (id) {
            case R.id.textViewNo:
                index = 1;
                break;
            case R.id.textViewYes:
                index = 2;
                break;
            case R.id.textViewLater:
                index = 3;
                break;
        }
        return index;
    }
}
