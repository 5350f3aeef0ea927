/*
 * Handles clicks on one index letter by passing its fixed letter, and the clicked view cast to
 * TextView, to ChangeCityActivity.selectLetter.
 */
package com.brivonex.mobile.activity.wonderful;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

final class CityLetterClickListener implements OnClickListener {
    final ChangeCityActivity activity;
    final char letter;

    CityLetterClickListener(ChangeCityActivity activity, char c) {
        this.activity = activity;
        this.letter = c;
    }

    @Override
    public void onClick(View v) {
        this.activity.selectLetter(this.letter, (TextView) v);
    }
}
