/*
 * Opens ImageShowActivity for the large image URL captured when the row was bound. The URL goes in
 * the big_url extra, and the screen is started for a result under request code 123456.
 */
package com.brivonex.mobile.activity.wonderful;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.brivonex.mobile.activity.ImageShowActivity;

final class ImageClickListener implements OnClickListener {
    final AnswerViewBinder binder;
    final String imageUrl;

    ImageClickListener(AnswerViewBinder binder, String imageUrl) {
        this.binder = binder;
        this.imageUrl = imageUrl;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this.binder.activity, ImageShowActivity.class);
        intent.putExtra("big_url", this.imageUrl);
        this.binder.activity.startActivityForResult(intent, 123456);
    }
}
