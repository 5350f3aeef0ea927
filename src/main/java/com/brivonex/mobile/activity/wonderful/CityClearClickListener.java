package com.brivonex.mobile.activity.wonderful;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * Empties the city search box.
 */
final class CityClearClickListener implements OnClickListener {
    final ChangeCityActivity activity;

    CityClearClickListener(ChangeCityActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ChangeCityActivity.clearSearchText(this.activity);
    }
}
