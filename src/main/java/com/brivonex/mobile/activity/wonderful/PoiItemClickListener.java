/*
 * Handles a tap on a place in the results. It stores the place and its index as the selection,
 * redraws the list so the highlight moves, copies the name into the keyword field and keeps the
 * address.
 */
package com.brivonex.mobile.activity.wonderful;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.brivonex.mobile.net.response.json.ResultMap;

final class PoiItemClickListener implements OnItemClickListener {
    final MapSearchActivity activity;

    PoiItemClickListener(MapSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // This is cleared before setText because PoiSearchWatcher fires from that call, and
            // the cleared flag stops it from starting a new query for the chosen name.
            this.activity.needsRefresh = false;
            this.activity.searchResult = (ResultMap) this.activity.resultList.get(position);
            this.activity.selectedIndex = position;
            this.activity.resultAdapter.notifyDataSetChanged();
            this.activity.keywordsEdit.setText(this.activity.searchResult.getString("name"));
            // Places the cursor after the name.
            this.activity.keywordsEdit.setSelection(this.activity.searchResult.getString("name").length());
            this.activity.addressLocation = this.activity.searchResult.getString("address");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
