/*
 * Receives place search responses for MapSearchActivity and keeps its resultList. handleResult
 * replaces the list with the parsed places and resets the selection to index 0. For any task other
 * than 76543, 76544 and 4234, dismissDialog pushes the list to the screen and shows either the
 * list or the empty state. Task 123 carries places under data|results, each with a nested location
 * that is flattened into latitude and longitude fields. Other tasks read the locations key as it
 * is.
 */
package com.brivonex.mobile.activity.wonderful;

import android.view.View;

import com.brivonex.mobile.base.controller.BaseTaskHandler;
import com.brivonex.mobile.net.response.ResponseHolder;
import com.brivonex.mobile.net.response.json.ErrorResult;
import com.brivonex.mobile.net.response.json.ResultMap;
import com.brivonex.mobile.polling.CommonUtils;

import java.util.List;

final class PoiSearchCallback extends BaseTaskHandler {
    final MapSearchActivity activity;

    PoiSearchCallback(MapSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void dismissDialog(int whichTask) {
        // These three task ids leave the result list and the loading view untouched.
        if (whichTask != 76543 && whichTask != 76544 && whichTask != 4234) {
            this.activity.updateResultList();
            if (CommonUtils.isEmpty(this.activity.resultList)) {
                // With no places, the empty state is shown, and if a location is already known,
                // setLocation is called with it again.
                this.activity.loadingView.showEmpty(null, 12);
                if (this.activity.location != null) {
                    this.activity.setLocation(this.activity.location);
                    return;
                }
                return;
            }
            this.activity.resultListView.setVisibility(View.VISIBLE);
            this.activity.loadingView.hide();
        }
    }

    @Override
    public void handleResult(ResponseHolder response, int whichTask) {
        List<ResultMap> resultList = null;
        try {
            if (whichTask == 123) {
                resultList = (List) response.getData().get("data|results");
                if (!CommonUtils.isEmpty(resultList)) {
                    for (ResultMap map : resultList) {
                        // A result with no location map throws on the next line, and the catch
                        // turns the whole response into an empty list.
                        ResultMap location = (ResultMap) map.get("location");
                        map.put("latitude", location.getString("lat"));
                        map.put("longitude", location.getString("lng"));
                    }
                }
            } else {
                resultList = (List) response.getData().get("locations");
            }
        } catch (Exception e) {
            resultList = null;
        }
        // A parse failure sets resultList to null, so the old results are still cleared and the
        // list ends up empty.
        this.activity.resultList.clear();
        // The selection goes back to 0 so that SelectedItemStyler highlights the first row of the
        // new list.
        this.activity.selectedIndex = 0;
        if (!CommonUtils.isEmpty(resultList)) {
            this.activity.resultList.addAll(resultList);
        }
    }

    @Override
    public void showError(ResponseHolder responseHolder, ErrorResult errorResult, int i) {
    }
}
