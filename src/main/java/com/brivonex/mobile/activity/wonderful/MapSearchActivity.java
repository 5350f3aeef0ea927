/*
 * Lets the user pick a place and returns it to the caller. On start it asks MapLocator for the
 * current position, and the reply arrives as message 76543 in handleMessage. That case requests
 * places around the point from the server, or falls back to a place search on the city name.
 * Pressing search with keywords, or coming back from ChangeCityActivity with a city, sends an area
 * query instead. Server replies go to requestCallback, results live in resultList behind
 * resultAdapter, and setChosenResult packs the current choice into the result intent when the user
 * leaves by the back button or the back key.
 */
package com.brivonex.mobile.activity.wonderful;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.GeoPoint;
import com.brivonex.mobile.R;
import com.brivonex.mobile.app.CacheManager;
import com.brivonex.mobile.base.activity.BaseActivity;
import com.brivonex.mobile.base.controller.TaskController;
import com.brivonex.mobile.base.task.RequestDispatcher;
import com.brivonex.mobile.base.task.ResponseHandler;
import com.brivonex.mobile.image.request.http.HttpRequestConfig;
import com.brivonex.mobile.location.ActionType;
import com.brivonex.mobile.location.MapLocator;
import com.brivonex.mobile.location.RequestFactory;
import com.brivonex.mobile.net.response.json.ResultMap;
import com.brivonex.mobile.polling.CommonUtils;
import com.brivonex.mobile.ui.view.ImageUtils;
import com.brivonex.mobile.ui.view.SimpleLoadingView;
import com.brivonex.mobile.ui.view.adapter.SectionListAdapter;

import java.util.ArrayList;
import java.util.List;

public class MapSearchActivity extends BaseActivity implements Handler.Callback {

    /**
     * Coordinates of the current position: set from a locator report and set to null whenever a
     * new city or keyword search starts.
     */
    GeoPoint location;
    private String city;
    EditText keywordsEdit;
    View keywordsDeleteButton;
    private TextView cityView;
    ListView resultListView;
    SectionListAdapter resultAdapter = null;
    /**
     * Shown by resultAdapter and cleared in place by messages 4234 and 76544, so the adapter keeps
     * seeing this one list object.
     */
    List resultList = new ArrayList();
    private TextView emptyMessageView;
    private TextView loaderMessageView;
    /**
     * Returned with the chosen place; the keyword delete button empties it.
     */
    String addressLocation = "";
    ResultMap searchResult;
    
    private Handler handler;
    private MapLocator locationSearcher;
    
    
    int selectedIndex = -1;
    private BMapManager mapManager;
    String queryText = "";
    SimpleLoadingView loadingView;

    /**
     * Receives the replies to the requests this activity dispatches; onCreate registers
     * loadingView with it under id 0.
     */
    private TaskController requestCallback = new PoiSearchCallback(this);
    
    boolean needsRefresh = true;
    
    /**
     * Builds the result for the caller. It must run before the activity finishes, which is why
     * both the back button and the back key call it first.
     */
    private void setChosenResult(){
        Intent data = new Intent();
        
        String address = keywordsEdit.getText().toString();
        if (!CommonUtils.isEmpty(address)) {
            // searchResult usually points at an entry of resultList, set in updateResultList. The
            // puts below therefore also change that list entry. A choice that the list no longer
            // holds, after a new search, is not returned.
            if (searchResult == null || !resultList.contains(searchResult)) {
                searchResult = new ResultMap();
            }
            searchResult.put("city", city);
            searchResult.put("address", address);
            searchResult.put("addressLocation", addressLocation);
            data.putExtra("INTENT_CHOOSE_HERE", searchResult);
        }

        // RESULT_OK is set even when the keyword field is empty; the intent then has no
        // INTENT_CHOOSE_HERE extra, so the caller must check for it.
        setResult(RESULT_OK, data);
    }
    
    /**
     * Creates the adapter on the first call, binding "name" to map_name and "address" to
     * map_address; later calls only notify it.
     */
    public final void updateResultList(){
        
        if(resultAdapter != null){
            resultAdapter.notifyDataSetChanged();
        }else{
            String[] keys = new String[]{"name","address"};
            
            resultAdapter = new SectionListAdapter(this, resultList,
                    R.layout.list_item_map, keys, new int[]{R.id.map_name, R.id.map_address});
            resultAdapter.setBinder(new SelectedItemStyler(this));
            resultListView.setAdapter(resultAdapter);
        }

        // When the list is empty, searchResult keeps its old value, and setChosenResult then drops
        // it because resultList no longer contains it.
        if (!CommonUtils.isEmpty(resultList)) {
            resultListView.setSelection(0);
            // The first row becomes the default choice, so leaving without tapping a row still
            // returns it, provided the keyword field is not empty.
            searchResult = (ResultMap) resultList.get(0);
        }
    }
    
    
    public final void setLocation(GeoPoint location){
        this.location = location;
    }
    /**
     * requestCode is not checked, so any returning intent with a non-empty "city" extra switches
     * the city.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data != null) {
            String chosenCity = data.getStringExtra("city");
            if (!CommonUtils.isEmpty(chosenCity)) {
                city = chosenCity;
                // Coordinates from the previous city no longer apply, so they are cleared.
                location = null;
                cityView.setText(chosenCity);
                String keywords = keywordsEdit.getText().toString();
                if (CommonUtils.isEmpty(keywords)) {
                    // With no keywords, the city name serves as both arguments of searchPoi, and
                    // message 4234 then clears the list and shows the loading view.
                    locationSearcher.searchPoi(chosenCity, chosenCity);
                    handler.sendEmptyMessage(4234);
                } else {
                    queryPoiArea();
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Sends the keyword as the "location" parameter together with the current city. Unlike the
     * search button, it does not clear resultList first and does not hide the keyboard.
     */
    public final void queryPoiArea() {
        loadingView.setMessages(getString(R.string.lable_system_loader_message), getString(R.string.lable_ask_query_empty));
        String keyword = keywordsEdit.getText().toString();
        HttpRequestConfig request = RequestFactory.createActionRequest(ActionType.ACTION_GETPOI_AREA);
        request.addParam("city", city);
        request.addParam("location", keyword);
        helper.dispatch(request, requestCallback);
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.system_btn_back) {
            setChosenResult();
            this.finish();
        } else if (v.getId() == R.id.map_query) {
            location = null;
            String keywords = keywordsEdit.getText().toString();
            if (CommonUtils.isEmpty(keywords)) {
                Toast.makeText(this, R.string.lable_ask_location_query_must, Toast.LENGTH_SHORT).show();
            } else {
                // Message 4234 is queued before the request, so the list is cleared and the
                // loading view shown on the next loop pass.
                handler.sendEmptyMessage(4234);
                HttpRequestConfig request = RequestFactory.createActionRequest(ActionType.ACTION_GETPOI_AREA);
                request.addParam("city", city);
                request.addParam("location", keywordsEdit.getText().toString());
                helper.dispatch(request, requestCallback);
                ImageUtils.hideKeyboard(this, keywordsEdit);
            }

        } else if (v.getId() == R.id.system_btn_ask) {
            // Uses request code 0; the answer arrives in onActivityResult.
            startActivityForResult(new Intent(this, ChangeCityActivity.class), 0);
        }else if(v.getId() == R.id.map_keywords_delete){
            keywordsEdit.setText("");
            addressLocation = "";
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ask_map);
        resultListView = (ListView) findViewById(R.id.map_item_list);
        keywordsEdit = (EditText) findViewById(R.id.map_keywords);
        emptyMessageView = (TextView)findViewById(R.id.map_query_empty_message);
        loaderMessageView = (TextView)findViewById(R.id.map_query_loader_message);
        cityView = (TextView)findViewById(R.id.map_city);
        keywordsDeleteButton = findViewById(R.id.map_keywords_delete);
        loadingView = (SimpleLoadingView)findViewById(R.id.ask_map_loader);
        
        // The activity is the Handler's callback, so every message sent through this handler lands
        // in handleMessage on the main thread.
        handler = new Handler(this);
        helper = new RequestDispatcher(new ResponseHandler(this));

        // The locator needs the handler created just above, so this order matters.
        locationSearcher = new MapLocator(handler);
        mapManager = locationSearcher.getMapManager();
        mapManager.start();

        // The cached city is the fallback used when the locator reports no position.
        city = CacheManager.getGpsCity();
        
        locationSearcher.requestUpdates();
        
        resultListView.setOnItemClickListener(new PoiItemClickListener(this));
        
        keywordsEdit.addTextChangedListener(new PoiSearchWatcher(this));
        
        loadingView.setMessages(getString(R.string.lable_system_loader_message), getString(R.string.lable_ask_query_empty));
        loadingView.showLoading();
        requestCallback.putDialog(0, loadingView);
        // Queues the clear-and-load step so the screen starts in the loading state.
        handler.sendEmptyMessage(4234);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // setChosenResult runs on the key press, before the framework handles the back key and the
        // activity finishes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setChosenResult();
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        mapManager.stop();
        super.onPause();
    }

    @Override
    protected void onResume() {
        // The map manager runs only while the screen is in the foreground; on first launch start
        // is called in both onCreate and onResume.
        mapManager.start();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Leaving before the first position report also ends the location updates.
        locationSearcher.removeUpdates();
        super.onDestroy();
    }

    @Override
    public boolean handleMessage(Message msg) {
        try {
            switch (msg.what) {
            // position reported by the locator
            case 76543:
                ResultMap position = (ResultMap) msg.obj;
                if (position != null) {
                    city = position.getString("city");
                    location = (GeoPoint)(position.get("point"));
                    
                    // E6 values are degrees times a million, so a longitude of 116404000 becomes
                    // 116.404. The division is done in float, so only about seven significant
                    // digits survive.
                    String longitude = String.valueOf((float)location.getLongitudeE6() / 1E6F);
                    String latitude = String.valueOf((float)location.getLatitudeE6() / 1E6F);
                    HttpRequestConfig request = RequestFactory.createActionRequest(ActionType.ACTION_GPS_POSITION_ROUND);
                    request.addParam("latitude", latitude);
                    request.addParam("longitude", longitude);
                    // Dispatched with id 123, which is also the id passed to setRetryCallback when
                    // neither a position nor a city is known.
                    helper.dispatchWithId(request, requestCallback, 123);
                    
                } else {
                    // Without coordinates, a known city still leads to a place search on its name.
                    // With no city either, the loading view gets retry id 123 with a null
                    // callback.
                    if (!CommonUtils.isEmpty(city)) {
                        locationSearcher.searchPoi(city, city);
                    } else {
                        loadingView.setRetryCallback(null, 123);
                    }
                }
                // In every case the locator stops after its first report, so later movement starts
                // no new requests.
                locationSearcher.removeUpdates();
                break;

            // coordinates found for a searched place
            case 76544:
                List matches = (List) msg.obj;
                if (!CommonUtils.isEmpty(matches)) {
                    // Only the first match is used, and its longitude and latitude strings are
                    // sent unchanged.
                    ResultMap result = (ResultMap) matches.get(0);
                    
                    // The old results are cleared and shown as empty before the nearby request
                    // goes out.
                    resultList.clear();
                    updateResultList();
                    String longitude = result.getString("longitude");
                    String latitude = result.getString("latitude");
                    HttpRequestConfig request = RequestFactory.createActionRequest(ActionType.ACTION_GPS_POSITION_ROUND);
                    request.addParam("latitude", latitude);
                    request.addParam("longitude", longitude);
                    helper.dispatchWithId(request, requestCallback, 123);
                }
                break;
            // clear the results and show the loading state
            case 4234:
                resultList.clear();
                if(resultAdapter!=null){
                    resultAdapter.notifyDataSetChanged();
                }
                loadingView.setMessages(getString(R.string.lable_system_loader_message), getString(R.string.lable_ask_query_empty));
                loadingView.showLoading();
                break;
            }
        } catch (Exception e) {
            // An exception from any case is printed and swallowed, so one bad message leaves the
            // handler running.
            e.printStackTrace();
        }

        // Returning false lets the Handler's own handleMessage run next, which does nothing for
        // the plain Handler built in onCreate.
        return false;
    }

}
