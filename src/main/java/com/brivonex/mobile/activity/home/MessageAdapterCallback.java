/*
 * Binds each message row for the adapter that MessageListController creates, reading the row's
 * ResultMap from the controller's shared messageList by position. By default a row shows the plain
 * content. When an androidMoblieContent map is present, its HTML content replaces the plain text,
 * and an extra HTML line appears only if the row also has a sourceContent. Avatars are drawn with
 * rounded corners, with a placeholder when no image arrived, and each avatar gets a click listener
 * bound to its row position.
 */
package com.brivonex.mobile.activity.home;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivonex.mobile.R;
import com.brivonex.mobile.net.response.json.ResultMap;
import com.brivonex.mobile.polling.CommonUtils;
import com.brivonex.mobile.ui.view.ImageUtils;
import com.brivonex.mobile.ui.view.adapter.binder.DefaultAdapterCallback;

final class MessageAdapterCallback extends DefaultAdapterCallback
{
    final MessageListController owner;


    MessageAdapterCallback(MessageListController owner)
    {
        this.owner = owner;
    }


    @Override
    public final void onItemBound(View view, int position)
    {
        ResultMap data = (ResultMap)owner.messageList.get(position);
        TextView tv_content = (TextView)view.findViewById(R.id.message_item_content_tv);
        TextView tv_append = (TextView)view.findViewById(R.id.message_item_content_append);
        try
        {
            tv_content.setText(data.getString("pureMessageContent"));
            // The append line is reset on every bind because row views are reused; without this a
            // row with no extra content would keep the previous row's text.
            tv_append.setText("");
            tv_append.setVisibility(View.GONE);
            ResultMap androidMoblieContent = (ResultMap)data.get("androidMoblieContent");
            if (androidMoblieContent != null)
            {
                String sourceContent = data.getString("iphoneMoblieContent|sourceContent");
                String appendContent = androidMoblieContent.getString("source");
                tv_content.setText(Html.fromHtml(androidMoblieContent.getString("content")));
                if (!CommonUtils.isEmpty(sourceContent))
                {
                    tv_append.setVisibility(View.VISIBLE);
                    tv_append.setText(Html.fromHtml(appendContent));
                }
            }
        }
        catch (Exception e)
        {
            // A failure here leaves whatever text was already set, and the level icon and avatar
            // listener below are still bound.
            e.printStackTrace();
        }
        // 设置用户级别
        ImageView v = (ImageView)view.findViewById(R.id.message_user_level);
        ImageUtils.setLevelIcon(v, data.getString("sourceUserType"));
        // 设置用户头像点击事件
        ImageView im = (ImageView)view.findViewById(R.id.message_user_icon);
        im.setOnClickListener(new SystemUserClickListener(this, position));
    }


    @Override
    public final void bindImage(ImageView view, Drawable image, String photoUrl)
    {
        if (image != null)
        {
            // The cast requires the loaded drawable to be a BitmapDrawable; the corners are then
            // rounded with radius 8.
            Bitmap map = ((BitmapDrawable)image).getBitmap();
            Bitmap rounded = ImageUtils.toRoundedCorners(map, 8.0F);
            view.setImageBitmap(rounded);
        }
        else
        {
            view.setImageResource(R.drawable.no_pic_header);
        }
    }
  
}
