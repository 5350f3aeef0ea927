/*
 * Image-loader callback for one answer row's icon. It finds the row's ImageView in the activity's
 * scroll view by tag and hands the drawable to loadImageInto.
 */
package com.brivonex.mobile.activity.question;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.brivonex.mobile.ui.view.image.ImageLoadCallback;

final class AnswerIconLoadCallback implements ImageLoadCallback {
    final QuestionIndexActivity activity;
    /**
     * The row index appended to the tag. For example, url "u", kind "icon" and position 3 give the
     * tag "uicon3".
     */
    final int position;

    AnswerIconLoadCallback(QuestionIndexActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public final void onImageLoaded(Drawable drawable, String url, String kind) {
        // The tag includes position, so the same image in several rows resolves to the row this
        // callback was made for.
        ImageView imageView = (ImageView) activity.scrollView.findViewWithTag(url + kind + position);
        activity.loadImageInto(imageView, drawable, kind);
    }
}
