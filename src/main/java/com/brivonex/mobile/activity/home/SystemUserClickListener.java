/*
 * Lets a message row's avatar open the sender's info page. It uses the position captured when the
 * row was bound to look up the message in the controller's messageList.
 */
package com.brivonex.mobile.activity.home;

import android.content.Intent;
import android.view.View;

import com.brivonex.mobile.activity.user.SystemUserInfoActivity;
import com.brivonex.mobile.app.CacheManager;
import com.brivonex.mobile.net.response.json.ResultMap;
import com.brivonex.mobile.polling.CommonUtils;

final class SystemUserClickListener implements View.OnClickListener
{
    final MessageAdapterCallback adapter;
    
    final int position;


    SystemUserClickListener(MessageAdapterCallback adapter, int position)
    {
        this.adapter = adapter;
        this.position = position;
    }


    @Override
    public final void onClick(View v)
    {
        ResultMap data = (ResultMap)adapter.owner.messageList.get(position);
        int messageType = data.getInt("messageType");
        boolean anonymous = data.getBoolean("anonymous");
        String sourceUid = data.getString("sourceUid");
        String uid = CacheManager.getUserInfo().getUserId();
        boolean isSelf = uid != null && uid.equals(sourceUid);
        // Opens the page only for non-system messages that have a sender id. For an anonymous
        // message it opens only when the sender is the current user, so tapping the masked avatar
        // of someone else's anonymous message does nothing.
        if (messageType != 1 && (isSelf || !anonymous) && !CommonUtils.isEmpty(sourceUid))
        {
            Intent i = new Intent(adapter.owner.activity, SystemUserInfoActivity.class);
            i.putExtra("userId", sourceUid);
            adapter.owner.activity.startActivityForResult(i, 123456);
        }
    }
}
