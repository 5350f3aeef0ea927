/*
 * Tests the place-picking screens. The map screen gets a simulated GPS fix, lists nearby places
 * and searches them by keywords. Its change-city button opens a city picker, and the chosen city
 * comes back to the map as an activity result. The helpers build the map with the fix already
 * delivered, open the picker from the exact intent the map started, and read list items by key
 * whether they are ResultMap or plain Map. They also finish screens through their controllers.
 * Place and city lists are compared in full and in order, so the order shown is part of what is
 * tested.
 */
package com.brivonex.mobile.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brivonex.mobile.Host;
import com.brivonex.mobile.R;
import com.brivonex.mobile.activity.wonderful.ChangeCityActivity;
import com.brivonex.mobile.activity.wonderful.MapSearchActivity;
import com.brivonex.mobile.net.response.json.ResultMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlacesTest {

	@Before
	public void setUp() throws Exception {
		Host.firstRun();
	}

	/** The names the list shows, top down. */
	static List<String> shown(ListView list, String key) {
		List<String> names = new ArrayList<String>();
		for (int p = 0; p < list.getCount(); p++) {
			// Items may be a ResultMap or any other Map. String.valueOf turns a missing key into
			// the text "null" instead of throwing, so a missing name only fails the comparison.
			Object item = list.getItemAtPosition(p);
			names.add(String.valueOf(item instanceof ResultMap ? ((ResultMap) item).get(key) : ((Map<?, ?>) item).get(key)));
		}
		return names;
	}

	/** The picker the map screen opens for "change city". */
	static ActivityController<ChangeCityActivity> cityPicker(MapSearchActivity map) {
		map.findViewById(R.id.system_btn_ask).performClick();
		// The picker is built from the intent the map itself sent, so whatever extras the map put
		// in reach the picker as in a real start.
		ShadowActivity.IntentForResult next = shadowOf(map).getNextStartedActivityForResult();
		assertEquals(ChangeCityActivity.class.getName(), next.intent.getComponent().getClassName());
		ActivityController<ChangeCityActivity> picker = Robolectric.buildActivity(ChangeCityActivity.class, next.intent).setup();
		Host.idle(100);
		return picker;
	}

	/** The host ends a finished screen. */
	static void close(ActivityController<?> screen) {
		// Only a screen that has already called finish may be closed; driving pause, stop and
		// destroy through the controller takes it through the rest of its lifecycle.
		assertTrue(screen.get().isFinishing());
		screen.pause().stop().destroy();
	}

	/** The map screen opened from the ask panel (its "other infos" button), with the device at the given place. */
	static MapSearchActivity map(double lat, double lng) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MapSearchActivity.class);
		// The screen is fully set up before the fix exists. The GPS provider is enabled first so
		// the simulated location is delivered through an enabled provider.
		MapSearchActivity map = Robolectric.buildActivity(MapSearchActivity.class, intent).setup().get();
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(lat);
		fix.setLongitude(lng);
		fix.setTime(System.currentTimeMillis());
		LocationManager manager = (LocationManager) map.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(manager).simulateLocation(fix);
		return map;
	}

	private static TextView floatingLetter(ChangeCityActivity picker) throws Exception {
		// floatingLetterView is a private field, so it is read by reflection; renaming that field
		// makes this helper throw NoSuchFieldException.
		java.lang.reflect.Field field = ChangeCityActivity.class.getDeclaredField("floatingLetterView");
		field.setAccessible(true);
		return (TextView) field.get(picker);
	}

	private static void tapLetter(ChangeCityActivity picker, String letter) {
		ViewGroup bar = picker.findViewById(R.id.side_bar);
		// Only TextView children of the side bar are matched, by their exact text; if no letter
		// matches, the test fails with an AssertionError instead of silently doing nothing.
		for (int i = 0; i < bar.getChildCount(); i++) {
			if (bar.getChildAt(i) instanceof TextView && letter.equals(((TextView) bar.getChildAt(i)).getText().toString())) {
				bar.getChildAt(i).performClick();
				return;
			}
		}
		throw new AssertionError("no letter " + letter);
	}

	@Test
	public void cityPickerIndexesFiltersAndReturnsTheCity() throws Exception {
		Steps.signIn(Steps.name("c29", false));
		MapSearchActivity map = map(39.9087, 116.3975);
		ActivityController<ChangeCityActivity> screen = cityPicker(map);
		ChangeCityActivity picker = screen.get();
		ListView cities = picker.findViewById(R.id.city_list);
		// 49 cities with no filter; the cancel test expects the same count once a search is
		// cleared.
		assertEquals(49, cities.getCount());
		tapLetter(picker, "S");
		Host.idle(100);
		// Tapping S must scroll so that 上海 is the first visible row.
		assertEquals("上海", shown(cities, "name").get(cities.getFirstVisiblePosition()));
		assertEquals(View.VISIBLE, floatingLetter(picker).getVisibility());
		assertEquals("S", floatingLetter(picker).getText().toString());
		// The letter overlay shows right after the tap and must be hidden again 2200 ms later.
		Host.idle(2200);
		assertEquals(View.INVISIBLE, floatingLetter(picker).getVisibility());

		picker.findViewById(R.id.side_bar_btn_search).performClick();
		assertEquals(View.VISIBLE, picker.findViewById(R.id.city_search_lay).getVisibility());
		assertEquals(View.GONE, picker.findViewById(R.id.side_bar).getVisibility());
		EditText search = picker.findViewById(R.id.city_edit);
		// A one-character filter keeps every city whose name contains it, in list order. Setting 杭
		// and then appending 州 narrows the list to one, so the filter must react to appended text
		// as well as replaced text.
		search.setText("州");
		Host.until(() -> shown(cities, "name").equals(Arrays.asList("潮州", "常州", "福州", "广州", "杭州", "兰州", "柳州", "苏州", "郑州")));
		search.setText("杭");
		search.append("州");
		Host.until(() -> cities.getCount() == 1);
		// Clicking the only row finishes the picker with RESULT_OK and the city in the result
		// intent's city extra.
		cities.performItemClick(cities.getChildAt(0), 0, 0);
		close(screen);
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		assertEquals("杭州", shadowOf(picker).getResultIntent().getStringExtra("city"));
	}

	@Test
	public void cancellingTheCitySearchBringsBackEveryCity() {
		Steps.signIn(Steps.name("k29", true));
		ActivityController<ChangeCityActivity> screen = cityPicker(map(39.9087, 116.3975));
		ChangeCityActivity picker = screen.get();
		ListView cities = picker.findViewById(R.id.city_list);
		picker.findViewById(R.id.side_bar_btn_search).performClick();
		EditText search = picker.findViewById(R.id.city_edit);
		// This query matches no city, so the list empties. Cancel must bring all 49 rows back,
		// clear the text and swap the side bar back in for the search bar.
		search.setText("BEIJING");
		Host.until(() -> cities.getCount() == 0);
		picker.findViewById(R.id.search_cancel_btn).performClick();
		Host.until(() -> cities.getCount() == 49);
		assertEquals("", search.getText().toString());
		assertEquals(View.GONE, picker.findViewById(R.id.city_search_lay).getVisibility());
		assertEquals(View.VISIBLE, picker.findViewById(R.id.side_bar).getVisibility());
		// Row 0 of the unfiltered list is 北京, which the result must carry.
		cities.performItemClick(cities.getChildAt(0), 0, 0);
		close(screen);
		assertEquals("北京", shadowOf(picker).getResultIntent().getStringExtra("city"));
	}

	@Test
	public void mapLocatesSearchesChangesCityAndReturnsThePlace() {
		Steps.signIn(Steps.name("m30", true));
		MapSearchActivity map = map(39.9087, 116.3975);
		ListView places = map.findViewById(R.id.map_item_list);
		// The six places listed for the fix at 39.9087, 116.3975, in this exact order.
		Host.until(() -> shown(places, "name").equals(Arrays.asList("天安门广场", "故宫博物院", "王府井大街", "三里屯太古里", "北京西站", "中关村")));

		ActivityController<ChangeCityActivity> screen = cityPicker(map);
		ChangeCityActivity picker = screen.get();
		tapLetter(picker, "C");
		Host.idle(100);
		ListView cities = picker.findViewById(R.id.city_list);
		// getChildAt counts only visible rows, so the child index is the list position minus the
		// first visible position. If 成都 were at position 10 with row 8 first on screen, child 2
		// would be clicked.
		int chengdu = shown(cities, "name").indexOf("成都");
		cities.performItemClick(cities.getChildAt(chengdu - cities.getFirstVisiblePosition()), chengdu, 0);
		close(screen);
		// The two screens were built separately, so the picker's result intent is handed to the
		// map by hand.
		shadowOf(map).receiveResult(new Intent(map, ChangeCityActivity.class), Activity.RESULT_OK, shadowOf(picker).getResultIntent());
		assertEquals("成都", ((TextView) map.findViewById(R.id.map_city)).getText().toString());
		Host.until(() -> shown(places, "name").equals(Arrays.asList("春熙路", "宽窄巷子", "大熊猫繁育研究基地")));

		EditText keywords = map.findViewById(R.id.map_keywords);
		keywords.setText("长顺");
		// A keyword search narrows the places to one; clicking it copies its name into the keyword
		// box.
		Host.until(() -> shown(places, "name").equals(Arrays.asList("宽窄巷子")));
		places.performItemClick(places.getChildAt(0), 0, 0);
		assertEquals("宽窄巷子", keywords.getText().toString());
		map.findViewById(R.id.system_btn_back).performClick();
		assertTrue(map.isFinishing());
		// Back returns the chosen place under INTENT_CHOOSE_HERE, with the city, the place name as
		// address and the street as addressLocation.
		ResultMap chosen = (ResultMap) shadowOf(map).getResultIntent().getSerializableExtra("INTENT_CHOOSE_HERE");
		assertEquals("成都", chosen.getString("city"));
		assertEquals("宽窄巷子", chosen.getString("address"));
		assertEquals("青羊区长顺上街", chosen.getString("addressLocation"));
	}

	@Test
	public void mapSearchNeedsWordsAndSaysWhenNothingIsFound() {
		Steps.signIn(Steps.name("n30", false));
		MapSearchActivity map = map(39.9087, 116.3975);
		ListView places = map.findViewById(R.id.map_item_list);
		Host.until(() -> places.getCount() > 0);
		// Querying with an empty keyword box only raises the must-fill toast.
		map.findViewById(R.id.map_query).performClick();
		assertEquals(map.getString(R.string.lable_ask_location_query_must), ShadowToast.getTextOfLatestToast());
		EditText keywords = map.findViewById(R.id.map_keywords);
		keywords.setText("没有这个地方");
		map.findViewById(R.id.map_query).performClick();
		Host.until(() -> places.getCount() == 0 && Host.texts(map.findViewById(R.id.ask_map_loader))
				.contains(map.getString(R.string.lable_ask_query_empty)));
		// going back now returns the words typed, not the place listed before the search
		map.findViewById(R.id.system_btn_back).performClick();
		ResultMap typed = (ResultMap) shadowOf(map).getResultIntent().getSerializableExtra("INTENT_CHOOSE_HERE");
		assertEquals("没有这个地方", typed.getString("address"));
		// A result built from typed words has no name entry, unlike a place picked from the list.
		assertNull(typed.get("name"));
		// Once the keywords are deleted, going back returns no place at all.
		map.findViewById(R.id.map_keywords_delete).performClick();
		map.findViewById(R.id.system_btn_back).performClick();
		assertNull(shadowOf(map).getResultIntent().getSerializableExtra("INTENT_CHOOSE_HERE"));
	}
}
