/*
 * Filters the city list again on every text change by passing the whole current text of searchEdit
 * to filterCities.
 */
package com.brivonex.mobile.activity.wonderful;

import android.text.Editable;
import android.text.TextWatcher;

final class CitySearchWatcher implements TextWatcher {
    final ChangeCityActivity activity;

    CitySearchWatcher(ChangeCityActivity activity) {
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
        // Deleting down to an empty field also calls the filter, with an empty string.
        this.activity.filterCities(this.activity.searchEdit.getText().toString());
    }
}
