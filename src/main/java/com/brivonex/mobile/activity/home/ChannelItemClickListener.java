/*
 * Opens the list behind a tapped channel by reading actionId and chName from the ResultMap at the
 * clicked position in WonderfulChannelList.items and passing them to the home activity's
 * openWonderfulList.
 */
package com.brivonex.mobile.activity.home;

import android.view.View;
import android.widget.AdapterView;

import com.brivonex.mobile.net.response.json.ResultMap;

final class ChannelItemClickListener implements AdapterView.OnItemClickListener {
	
	final WonderfulChannelList owner;
	
    ChannelItemClickListener(WonderfulChannelList owner) {		
        this.owner = owner;
	}
    
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		try{			
			ResultMap entity = (ResultMap)owner.items.get(position);
			String actionId = entity.getString("actionId");
			String title = entity.getString("chName");
			owner.activity.openWonderfulList(actionId, title);	
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}
	
}
