/*
 * Shows the home screen's channel list. It starts from channels cached by ImageUtils, asks the
 * home activity for fresh data through loadChannels, and replaces the entries when
 * onChannelDataReceived delivers them. The items list is shared with SectionListAdapter and
 * ChannelItemClickListener, so it is cleared and refilled in place and never swapped for a new
 * list.
 */
package com.brivonex.mobile.activity.home;

import android.content.Context;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.ListView;

import com.brivonex.mobile.R;
import com.brivonex.mobile.activity.SystemHomeActivity;
import com.brivonex.mobile.net.response.ResponseHolder;
import com.brivonex.mobile.net.response.json.ResultMap;
import com.brivonex.mobile.polling.CommonUtils;
import com.brivonex.mobile.ui.view.ImageUtils;
import com.brivonex.mobile.ui.view.adapter.SectionListAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class WonderfulChannelList {
	
	SystemHomeActivity activity;
			
	private ListView listView;
	
	private List cachedChannels = null;

	private boolean loaded = false;
	
	private SectionListAdapter adapter = null;
	
	List items = new ArrayList();

	public WonderfulChannelList(Context context, View view) {
		super();
		activity = (SystemHomeActivity)context;
		listView = (ListView)view.findViewById(R.id.system_wonderful_list);
		
		cachedChannels = ImageUtils.getWonderfulItems();
		
		if (!CommonUtils.isEmpty(cachedChannels))
			items.addAll(cachedChannels);
		
		listView.setOnItemClickListener(new ChannelItemClickListener(this));
		
		setupAdapter();
	}
	
	/**
	 * An empty or null list keeps the current channels, cached ones included. The loop changes the
	 * same maps already added to items, so a substituted icon shows in the list. chId 1, 3 and 4
	 * get a local drawable id when chIcon is not a network URL, and other ids keep their value.
	 */
	private synchronized void setChannels(List entryList) {
		if(CommonUtils.isEmpty(entryList)) return;
		items.clear();
		items.addAll(entryList);
		Iterator iterator = entryList.iterator();
		while(iterator.hasNext()){
			ResultMap m = (ResultMap)iterator.next();
			int chId = m.getInt("chId");
			String chIcon = m.getString("chIcon");
			if (!URLUtil.isNetworkUrl(chIcon)){
				if (chId==1)
					m.put("chIcon", Integer.valueOf(R.drawable.wonderful_camera));
				else if (chId==4)
					m.put("chIcon", Integer.valueOf(R.drawable.wonderful_sq));
				else if(chId==3)
					m.put("chIcon", Integer.valueOf(R.drawable.wonderful_hot));
			}			
		}
		// The constructor always creates the adapter, so this path normally just notifies it.
		if (adapter==null)
			setupAdapter();
		else
			adapter.notifyDataSetChanged();
	}
			
	private void setupAdapter(){
		String[] keys = {"chIcon"};
		int[] varViews = {R.id.wonderful_image};		

		adapter = new SectionListAdapter(activity, items,
            R.layout.list_item_home_wordeful, keys, varViews);
   
        listView.setAdapter(adapter);
	}
		
	public void loadChannels(){
		// loaded becomes true only when a response arrives, so every call before then sends the
		// request again.
		if (!loaded){
			activity.sendEmptyMessage(57904);
		}
 	}	
		
	public void onChannelDataReceived(ResponseHolder holder){
		// A missing "channelData|data" list stops at setChannels' empty check and leaves the
		// current items.
		loaded = true;
	
		setChannels((List)holder.getData().get("channelData|data"));
	}
}
