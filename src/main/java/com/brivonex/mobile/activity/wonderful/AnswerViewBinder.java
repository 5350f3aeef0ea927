/*
 * Binds each row of the answer list from the entry at the same index in the activity's
 * questionList. The user icon and the picture get click listeners that open other screens, and the
 * picture is hidden when the row has no small image URL. bindImage then styles the loaded bitmaps,
 * treating the keys[0] image apart from the others.
 */
package com.brivonex.mobile.activity.wonderful;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.brivonex.mobile.R;
import com.brivonex.mobile.net.response.json.ResultMap;
import com.brivonex.mobile.polling.CommonUtils;
import com.brivonex.mobile.ui.view.ImageUtils;
import com.brivonex.mobile.ui.view.adapter.binder.DefaultAdapterCallback;

final class AnswerViewBinder extends DefaultAdapterCallback {
    final WonderfulListActivity activity;
    final String[] keys;

    AnswerViewBinder(WonderfulListActivity activity, String[] keys) {
        this.activity = activity;
        this.keys = keys;
    }

    @Override
    public void onItemBound(View view, int position) {
        ResultMap data = (ResultMap) this.activity.questionList.get(position);
        final String userId = data.getString("userId");
        final String gender = data.getString("gender");
        String bigPicUrl = data.getString("imgUrl_big");
        String picUrl = data.getString("imgUrl");
        view.findViewById(R.id.answer_user_icon).setOnClickListener(new UserInfoClickListener(this, userId, gender));
        ImageView image = (ImageView) view.findViewById(R.id.answer_pic);
        // Rows can be reused, so the previous row's picture listener is cleared before this row
        // decides whether it needs one.
        image.setOnClickListener(null);
        if (!CommonUtils.isEmpty(picUrl)) {
            // Visibility is decided by imgUrl, but a click passes imgUrl_big to the image screen.
            image.setOnClickListener(new ImageClickListener(this, bigPicUrl));
            image.setVisibility(View.VISIBLE);
        } else {
            image.setVisibility(View.GONE);
        }
        // The level icon is chosen from the viptype string.
        ImageUtils.setLevelIcon((ImageView) view.findViewById(R.id.answer_user_level), data.getString("viptype"));
    }

    @Override
    public void bindImage(ImageView view, Drawable drawable, String key) {
        if (drawable != null) {
            // The cast requires the loader to deliver a BitmapDrawable, and any other drawable
            // type throws ClassCastException here.
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            // The image bound under keys[0] gets a border. All others get corners rounded by 8.
            if (this.keys[0].equals(key)) {
                view.setImageBitmap(ImageUtils.addBorder(bitmap));
                return;
            } else {
                view.setImageBitmap(ImageUtils.toRoundedCorners(bitmap, 8.0f));
                return;
            }
        }
        // When loading fails, the fallback image depends on the same key check.
        if (this.keys[0].equals(key)) {
            view.setImageResource(R.drawable.no_pic);
        } else {
            view.setImageResource(R.drawable.no_pic_header);
        }
    }
}
