/*
 * Click handler that calls ChangeCityActivity.showSearchLayout on every tap, whichever view was
 * pressed. It keeps no state of its own.
 */
package com.brivonex.mobile.activity.wonderful;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * Opens the city search box in place of the side bar.
 */
final class SearchOpenClickListener implements OnClickListener {
    final ChangeCityActivity activity;

    SearchOpenClickListener(ChangeCityActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.showSearchLayout();
    }
}
