/*
 * Turns a tap in the city results into the activity's result. It reads the name from the static
 * cityList entry at the tapped index, returns it as an OK result and closes the screen.
 */
package com.brivonex.mobile.activity.wonderful;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import java.util.Map;

final class CityResultItemClickListener implements OnItemClickListener {
    final ChangeCityActivity activity;

    CityResultItemClickListener(ChangeCityActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterview, View view, int index, long id) {
        // Any failure, such as an index past the end of cityList or a non-string name, is printed
        // and the screen stays open.
        try {
            String city = (String) ((Map) ChangeCityActivity.cityList.get(index)).get("name");
            Intent data = new Intent();
            data.putExtra("city", city);
            // The caller reads the "city" extra.
            this.activity.setResult(Activity.RESULT_OK, data);
            this.activity.finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
