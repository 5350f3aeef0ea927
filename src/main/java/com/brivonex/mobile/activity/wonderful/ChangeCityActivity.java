/*
 * Shows a fixed, letter-grouped list of cities with an A to Z and # side bar, and a search field
 * that filters the list. The static cityList feeds an IndexedListAdapter, which uses each entry's
 * "key" for sections and shows its "name". Tapping a side-bar letter goes through selectLetter,
 * which scrolls to that letter's section, highlights the letter and shows it in a floating overlay
 * for two seconds. The search button swaps the side bar for the search layout, and cancelling
 * swaps them back and empties the field. The overlay is hidden on pause and removed from the
 * window manager on destroy.
 */
package com.brivonex.mobile.activity.wonderful;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.TextView;

import com.brivonex.mobile.R;
import com.brivonex.mobile.base.activity.BaseActivity;
import com.brivonex.mobile.ui.view.adapter.IndexedListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChangeCityActivity extends BaseActivity {
    /**
     * Shared by every instance and filled once by the static block. Each element is a map with a
     * "key" used for sections and a "name" shown in the row. onCreate hands this same list to the
     * adapter.
     */
    static List cityList;
    private ImageButton searchButton;
    /**
     * Side-bar order: each letter becomes one clickable TextView, and the last one, '#', equals
     * the key of the final catch-all entry.
     */
    private char[] sideBarLetters;
    
    static {
        cityList = new ArrayList();
        {
            Map cityInfo;
            cityInfo = new HashMap();
            cityInfo.put("key", "BEIJING");
            cityInfo.put("name", "北京");
            cityList.add(cityInfo);

            cityInfo = new HashMap();
            cityInfo.put("key", "CHAOZHOU");
            cityInfo.put("name", "潮州");
            cityList.add(cityInfo);

            cityInfo = new HashMap();
            cityInfo.put("key", "CHANGCHUN");
            cityInfo.put("name", "长春");
            cityList.add(cityInfo);

            cityInfo = new HashMap();
            cityInfo.put("key", "CHANGZHOU");
            cityInfo.put("name", "常州");
            cityList.add(cityInfo);

            cityInfo = new HashMap();
            cityInfo.put("key", "CHANGDE");
            cityInfo.put("name", "常德");
            cityList.add(cityInfo);

            cityInfo = new HashMap();
            cityInfo.put("key", "CHENGDU");
            cityInfo.put("name", "成都");
            cityList.add(cityInfo);

            cityInfo = new HashMap();
            cityInfo.put("key", "CHONGQING");
            cityInfo.put("name", "重庆");
            cityList.add(cityInfo);

            cityInfo = new HashMap();
            cityInfo.put("key", "DALI");
            cityInfo.put("name", "大理");
            cityList.add(cityInfo);

            cityInfo = new HashMap();
            cityInfo.put("key", "DUNHUAN");
            cityInfo.put("name", "敦煌");
            cityList.add(cityInfo);

            cityInfo = new HashMap();
            cityInfo.put("key", "EERDUOSI");
            cityInfo.put("name", "鄂尔多斯");
            cityList.add(cityInfo);

            cityInfo = new HashMap();
            cityInfo.put("key", "FOSHAN");
            cityInfo.put("name", "佛山");
            cityList.add(cityInfo);

            cityInfo = new HashMap();
            cityInfo.put("key", "FUZHOU");
            cityInfo.put("name", "福州");
            cityList.add(cityInfo);

            cityInfo = new HashMap();
            cityInfo.put("key", "GUANGZHOU");
            cityInfo.put("name", "广州");
            cityList.add(cityInfo);

            cityInfo = new HashMap();
            cityInfo.put("key", "GUIYANG");
            cityInfo.put("name", "贵阳");
            cityList.add(cityInfo);

            cityInfo = new HashMap();
            cityInfo.put("key", "GUILIN");
            cityInfo.put("name", "桂林");
            cityList.add(cityInfo);

            cityInfo = new HashMap();
            cityInfo.put("key", "HUHEHAOTE");
            cityInfo.put("name", "呼和浩特");
            cityList.add(cityInfo);

            cityInfo = new HashMap();
            cityInfo.put("key", "HAERBIN");
            cityInfo.put("name", "哈尔滨");
            cityList.add(cityInfo);

            cityInfo = new HashMap();
            cityInfo.put("key", "HAIKOU");
            cityInfo.put("name", "海口");
            cityList.add(cityInfo);

            cityInfo = new HashMap();
            cityInfo.put("key", "HUANGSHAN");
            cityInfo.put("name", "黄山");
            cityList.add(cityInfo);

            cityInfo = new HashMap();
            cityInfo.put("key", "HANGZHOU");
            cityInfo.put("name", "杭州");
            cityList.add(cityInfo);

            cityInfo = new HashMap();
            cityInfo.put("key", "JILIN");
            cityInfo.put("name", "吉林");
            cityList.add(cityInfo);

            cityInfo = new HashMap();
            cityInfo.put("key", "JINAN");
            cityInfo.put("name", "济南");
            cityList.add(cityInfo);

            cityInfo = new HashMap();
            cityInfo.put("key", "KUNMING");
            cityInfo.put("name", "昆明");
            cityList.add(cityInfo);

            cityInfo = new HashMap();
            cityInfo.put("key", "LIJIANG");
            cityInfo.put("name", "丽江");
            cityList.add(cityInfo);

            cityInfo = new HashMap();
            cityInfo.put("key", "LANZHOU");
            cityInfo.put("name", "兰州");
            cityList.add(cityInfo);

            cityInfo = new HashMap();
            cityInfo.put("key", "LIUZHOU");
            cityInfo.put("name", "柳州");
            cityList.add(cityInfo);

            cityInfo = new HashMap();
            cityInfo.put("key", "LUOYANG");
            cityInfo.put("name", "洛阳");
            cityList.add(cityInfo);

            cityInfo = new HashMap();
            cityInfo.put("key", "LUSHAN");
            cityInfo.put("name", "庐山");
            cityList.add(cityInfo);

            cityInfo = new HashMap();
            cityInfo.put("key", "LINZHI");
            cityInfo.put("name", "林芝");
            cityList.add(cityInfo);

            cityInfo = new HashMap();
            cityInfo.put("key", "QINGDAO");
            cityInfo.put("name", "青岛");
            cityList.add(cityInfo);

            cityInfo = new HashMap();
            cityInfo.put("key", "SHANGHAI");
            cityInfo.put("name", "上海");
            cityList.add(cityInfo);

            cityInfo = new HashMap();
            cityInfo.put("key", "SHENZHEN");
            cityInfo.put("name", "深圳");
            cityList.add(cityInfo);

            cityInfo = new HashMap();
            cityInfo.put("key", "SUZHOU");
            cityInfo.put("name", "苏州");
            cityList.add(cityInfo);

            cityInfo = new HashMap();
            cityInfo.put("key", "SANYA");
            cityInfo.put("name", "三亚");
            cityList.add(cityInfo);

            cityInfo = new HashMap();
            cityInfo.put("key", "SHIJIAZHUANG");
            cityInfo.put("name", "石家庄");
            cityList.add(cityInfo);

            cityInfo = new HashMap();
            cityInfo.put("key", "SHENYANG");
            cityInfo.put("name", "沈阳");
            cityList.add(cityInfo);

            cityInfo = new HashMap();
            cityInfo.put("key", "TANGSHAN");
            cityInfo.put("name", "唐山");
            cityList.add(cityInfo);

            cityInfo = new HashMap();
            cityInfo.put("key", "TAIYUAN");
            cityInfo.put("name", "太原");
            cityList.add(cityInfo);

            cityInfo = new HashMap();
            cityInfo.put("key", "TIANJIN");
            cityInfo.put("name", "天津");
            cityList.add(cityInfo);

            cityInfo = new HashMap();
            cityInfo.put("key", "XIANGGELILA");
            cityInfo.put("name", "香格里拉");
            cityList.add(cityInfo);

            cityInfo = new HashMap();
            cityInfo.put("key", "XISHUANBANNA");
            cityInfo.put("name", "西双版纳");
            cityList.add(cityInfo);

            cityInfo = new HashMap();
            cityInfo.put("key", "XIAMEN");
            cityInfo.put("name", "厦门");
            cityList.add(cityInfo);

            cityInfo = new HashMap();
            cityInfo.put("key", "XIAN");
            cityInfo.put("name", "西安");
            cityList.add(cityInfo);

            cityInfo = new HashMap();
            cityInfo.put("key", "YANTAI");
            cityInfo.put("name", "烟台");
            cityList.add(cityInfo);

            cityInfo = new HashMap();
            cityInfo.put("key", "YINCHUAN");
            cityInfo.put("name", "银川");
            cityList.add(cityInfo);

            cityInfo = new HashMap();
            cityInfo.put("key", "ZHUHAI");
            cityInfo.put("name", "珠海");
            cityList.add(cityInfo);

            cityInfo = new HashMap();
            cityInfo.put("key", "ZHANGJIAJIE");
            cityInfo.put("name", "张家界");
            cityList.add(cityInfo);

            cityInfo = new HashMap();
            cityInfo.put("key", "ZHENGZHOU");
            cityInfo.put("name", "郑州");
            cityList.add(cityInfo);

            cityInfo = new HashMap();
            // The key "#" equals the last character of sideBarLetters, which ties this catch-all
            // entry to that side-bar letter.
            cityInfo.put("key", "#");
            cityInfo.put("name", "其他");
            cityList.add(cityInfo);

        }
    }
    
    /**
     * Inflated without a parent in initSideBar, so it sits outside the content view. It starts
     * invisible and is made visible only in selectLetter.
     */
    TextView floatingLetterView;
    private Button cancelButton;
    EditText searchEdit;
    View searchLayout;
    /**
     * Backed directly by cityList; both filtering and resetItems act on this adapter.
     */
    IndexedListAdapter cityAdapter;
    ListView cityListView;
    /**
     * One shared instance, so removeCallbacks in selectLetter can cancel the pending run before
     * posting it again.
     */
    HideLetterRunnable hideLetterTask= new HideLetterRunnable(this);
    LinearLayout sideBar;
    /**
     * The last letter view given the red background; it is null until the first letter is tapped.
     */
    View selectedLetterView;
    /**
     * Created together with the activity on the thread that constructs it; it carries the delayed
     * overlay task and the overlay setup post.
     */
    Handler handler = new Handler();
    WindowManager windowManager;
    
    // hides the floating first-letter overlay if it is showing
    void hideFloatingLetter() {
        // isShown is true only while the view is attached and it and all its ancestors are
        // visible, so a detached overlay is left as it is.
        if (floatingLetterView.isShown()) {
            floatingLetterView.setVisibility(View.INVISIBLE);
        }
    }

    // jumps to the section of the clicked letter and briefly shows it in the overlay
    void selectLetter(char letter, TextView letterView) {
        // This is the same reset that onStop performs, and it runs before getPositionForSection,
        // so the position is read from the reset adapter.
        cityAdapter.resetItems();
        cityListView.setSelection(cityAdapter.getPositionForSection(letter));
        // Tapping the letter that is already highlighted only scrolls again; the highlight, the
        // overlay text and the two-second timer stay as they were.
        if (selectedLetterView != letterView) {
            if (selectedLetterView != null) {
                // Resource id 0 removes the background from the previously highlighted letter.
                selectedLetterView.setBackgroundResource(0);
            }
            letterView.setBackgroundColor(getResources().getColor(R.color.red));
            selectedLetterView = letterView;
            String text = letterView.getText().toString();
            floatingLetterView.setVisibility(View.VISIBLE);
            floatingLetterView.setText(text);
            // Cancelling before posting restarts the countdown: tap B, then C one second later,
            // and the overlay stays up until two seconds after C, not after B.
            handler.removeCallbacks(hideLetterTask);
            handler.postDelayed(hideLetterTask, 2000L);
        }
    }

    /**
     * Hands the text to the adapter's Filter, which works off the UI thread and publishes its
     * results later, so the list has not changed yet when this returns.
     */
    void filterCities(String text) {
        cityAdapter.getFilter().filter(String.valueOf(text));
    }
    
    /**
     * Builds one TextView per entry of sideBarLetters and appends it to the side bar, wires the
     * search button, then prepares the overlay and hands its setup to the handler. It must run
     * after setContentView, because every view here is looked up in that layout.
     */
    private void initSideBar() {
        sideBar = (LinearLayout) findViewById(R.id.side_bar);
        
        // init sidebar list
        sideBarLetters = new char[] { 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O',
                'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z','#' };
        
        // Weight 1 on every letter divides the side bar's free space equally among the 27 letters.
        LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 1);
        
        for (char c:sideBarLetters){
            TextView tv = new TextView(this);
            tv.setText(String.valueOf(c));
            tv.setGravity(Gravity.CENTER);
            // Each listener is built with its own letter c, so the letter is fixed when the
            // listener is created instead of being read back from the view.
            tv.setOnClickListener(new CityLetterClickListener(this, c));
            sideBar.addView(tv, lp);
        }
        
        //init side bar button
        searchButton = (ImageButton)sideBar.findViewById(R.id.side_bar_btn_search);
        searchButton.setOnClickListener(new SearchOpenClickListener(this));
        
        // init first char overlay
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With a null parent the root's layout attributes are not applied, and the view belongs to
        // no hierarchy yet.
        floatingLetterView = (TextView) inflater.inflate(R.layout.first_char_tv, null);
        floatingLetterView.setVisibility(View.INVISIBLE);
        
        // Kept for onDestroy, which removes floatingLetterView through it.
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

        // Posted instead of run at once, so it runs after onCreate returns, on a later pass of the
        // main loop.
        handler.post(new ShowOverlayRunnable(this));
        
    }

    // closes the search bar and brings the side bar back
    void hideSearchLayout() {
        // The null checks allow a call before onCreate has looked up the search views and the side
        // bar.
        if (searchLayout != null) {
            searchLayout.setVisibility(View.GONE);
            // Emptying the field also fires the text watcher added in onCreate, so that watcher
            // sees the empty text.
            searchEdit.setText(null);
        }
        if (sideBar != null) {
            sideBar.setVisibility(View.VISIBLE);
        }
    }

    // opens the search bar in place of the side bar
    void showSearchLayout() {
        // This has no null checks, so it needs onCreate to have finished, unlike hideSearchLayout.
        searchLayout.setVisibility(View.VISIBLE);
        sideBar.setVisibility(View.GONE);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sort_city_list);

        cityListView = (ListView) findViewById(R.id.city_list);
        cityListView.setOnItemClickListener(new CityResultItemClickListener(this));
        // The adapter takes cityList itself, and each map's "name" value fills city_name_tv; "key"
        // is not displayed.
        cityAdapter = new IndexedListAdapter(this, cityListView , cityList,
                new String[] { "name"}, new int[] { R.id.city_name_tv });
        
        // Only "key" is listed here, so the same field is both passed to setExcludedKeys and used
        // for sections through setSectionKey.
        List excludedKeywords = new ArrayList();
        excludedKeywords.add("key");
        cityAdapter.enableFiltering();
        cityAdapter.setExcludedKeys(excludedKeywords);
        cityAdapter.setSectionKey("key");
        
        cityListView.setAdapter(cityAdapter);
        cityListView.setTextFilterEnabled(true);

        // initSideBar runs before searchLayout and searchEdit are assigned, so both are still null
        // while it runs.
        initSideBar();
        searchLayout = findViewById(R.id.city_search_lay);
        searchEdit = (EditText) findViewById(R.id.city_edit);
        searchEdit.addTextChangedListener(new CitySearchWatcher(this));

        cancelButton = (Button) findViewById(R.id.search_cancel_btn);
        cancelButton.setOnClickListener(new SearchCancelClickListener(this));
        
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
       // removeView needs the overlay to have been added to windowManager; WindowManager throws
       // IllegalArgumentException for a view it does not hold.
       windowManager.removeView(floatingLetterView);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The overlay is outside the content view, so it has to be hidden here by hand; a pending
        // hide task stays posted.
        if (floatingLetterView.isShown()){
            floatingLetterView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Resets the adapter once the screen is no longer visible; selectLetter makes the same
        // call before each jump.
        cityAdapter.resetItems();
    }
    
    

    
}
