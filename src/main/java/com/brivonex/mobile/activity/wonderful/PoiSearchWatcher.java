/*
 * Watches the keyword field and starts a new place query only when the text really changes.
 * queryText holds the last text seen. needsRefresh lets PoiItemClickListener skip exactly one
 * query when it sets the text itself.
 */
package com.brivonex.mobile.activity.wonderful;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

final class PoiSearchWatcher implements TextWatcher {
    final MapSearchActivity activity;

    PoiSearchWatcher(MapSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The delete button is visible only while there is text.
        this.activity.keywordsDeleteButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
        // For example, after a list tap needsRefresh is false, so setText runs no query, and the
        // flag is then set true for later edits.
        if (!s.toString().equals(this.activity.queryText) && this.activity.needsRefresh) {
            // The typed text no longer names the chosen place, so its stored address is dropped.
            this.activity.addressLocation = "";
            this.activity.queryPoiArea();
        }
        this.activity.needsRefresh = true;
        this.activity.queryText = s.toString();
    }
}
