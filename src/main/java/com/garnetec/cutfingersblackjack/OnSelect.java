/*
 * Callbacks through which fragments report user actions; each fragment casts its host activity to
 * this type, so that activity must implement it.
 */
package com.garnetec.cutfingersblackjack;

public interface OnSelect {
    void onStartFragment(int indexButton);

    void onSelectFragment(int action, int mode);

    void onGameFragment(int action);

    void onDialogSelect(int action);

    void onDialogSelect2(int action);

    void onDialogRatingSelected(int action);

    void onAnalytics(String screen);
}
