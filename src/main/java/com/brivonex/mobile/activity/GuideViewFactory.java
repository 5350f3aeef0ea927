/*
 * Builds the image views for the guide gallery, where each item object is a drawable resource id.
 * Only the view at the last position gets a click listener, which starts the guide's closing
 * animation.
 */
package com.brivonex.mobile.activity;

import android.view.View;
import android.widget.Gallery;
import android.widget.ImageView;

import com.brivonex.mobile.ui.view.adapter.binder.GalleryViewFactory;

final class GuideViewFactory implements GalleryViewFactory {
	final SystemGuideActivity activity;

	GuideViewFactory(SystemGuideActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final View createView(Object dto, int position, View recycleView) {

		ImageView imageView;
		if (recycleView == null) {
			imageView = new ImageView(this.activity);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.FILL_PARENT, Gallery.LayoutParams.FILL_PARENT));
			imageView.setBackgroundResource((Integer) dto);
		} else {
			imageView = (ImageView) recycleView;
		}
		// Size minus one picks the final page; for example, with 4 guide images only position 3
		// gets the listener.
		if (position == this.activity.guideImages.size() - 1) {
			imageView.setOnClickListener(new GuideFinishClickListener(this));
		}
		return imageView;
	}



}
