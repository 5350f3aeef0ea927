package com.brivonex.mobile.activity.wonderful;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.brivonex.mobile.activity.ImageShowActivity;

/**
 * Opens the full-size picture from the URL captured when the row was bound.
 */
final class ImageClickListener implements OnClickListener {
    final AnswerViewBinder adapter;
    final String imageUrl;

    ImageClickListener(AnswerViewBinder answerViewBinder, String str) {
        this.adapter = answerViewBinder;
        this.imageUrl = str;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this.adapter.activity, ImageShowActivity.class);
        // The receiving screen reads this under "big_url".
        intent.putExtra("big_url", this.imageUrl);
        this.adapter.activity.startActivityForResult(intent, 123456);
    }
}
