package com.brivonex.mobile.activity.question;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.brivonex.mobile.ui.view.image.ImageLoadCallback;

final class IndexImageLoadCallback implements ImageLoadCallback {
    final QuestionIndexActivity activity;
    final int position;

    IndexImageLoadCallback(QuestionIndexActivity activity, int i) {
        this.activity = activity;
        position = i;
    }

    @Override
    public final void onImageLoaded(Drawable drawable, String s, String s1) {
        // The tag includes position, so the same image in several rows resolves to the row this
        // callback was made for.
        ImageView imageView = (ImageView) activity.scrollView.findViewWithTag(s + s1 + position);
        activity.loadImageInto(imageView, drawable, s1);
    }
}
