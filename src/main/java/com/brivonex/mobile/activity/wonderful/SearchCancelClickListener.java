/*
 * Cancel handler for city search on ChangeCityActivity. Each tap touches both the adapter and the
 * search layout.
 */
package com.brivonex.mobile.activity.wonderful;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * Restores the full city list and then leaves search mode.
 */
final class SearchCancelClickListener implements OnClickListener {
    /**
     * The activity whose cityAdapter and search layout every tap changes.
     */
    final ChangeCityActivity activity;

    SearchCancelClickListener(ChangeCityActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The filter is reset before cancelling, so the unfiltered list is showing when search
        // closes.
        this.activity.cityAdapter.resetItems();
        this.activity.hideSearchLayout();
    }
}
