/*
 * Highlights the row at the activity's selectedIndex and sets every other row's background to
 * transparent, so reused rows never keep a stale highlight.
 */
package com.brivonex.mobile.activity.wonderful;

import android.view.View;

import com.brivonex.mobile.R;
import com.brivonex.mobile.ui.view.adapter.binder.DefaultAdapterCallback;

final class SelectedItemStyler extends DefaultAdapterCallback {
    final MapSearchActivity activity;

    SelectedItemStyler(MapSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemBound(View view, int position) {
        if (position == this.activity.selectedIndex) {
            view.setBackgroundResource(R.color.ask_buttom_bg);
        } else {
            view.setBackgroundResource(android.R.color.transparent);
        }
    }
}
