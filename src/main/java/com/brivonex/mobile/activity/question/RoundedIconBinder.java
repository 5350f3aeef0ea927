/*
 * Adapter binder for the append-ask screen. It fills an ImageView with the loaded picture rounded
 * at the corners, or with a placeholder when nothing loaded. A null imageView is skipped without
 * error, and a non-null drawable must be a BitmapDrawable.
 */
package com.brivonex.mobile.activity.question;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.brivonex.mobile.R;
import com.brivonex.mobile.ui.view.ImageUtils;
import com.brivonex.mobile.ui.view.adapter.binder.DefaultAdapterCallback;

final class RoundedIconBinder extends DefaultAdapterCallback {
	final QuestionApendAskActivity activity;

	RoundedIconBinder(QuestionApendAskActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void bindImage(ImageView imageView, Drawable d, String key) {
		if (imageView != null) {
			if (d != null) {
				// The drawable must be a BitmapDrawable, or the cast throws. Corners get radius 8.
				imageView
						.setImageBitmap(ImageUtils.toRoundedCorners(
								((BitmapDrawable) d).getBitmap(),
								8.0f));
			} else {
				// A null drawable falls back to the placeholder header image.
				imageView.setImageResource(R.drawable.no_pic_header);
			}
		}
	}
}
