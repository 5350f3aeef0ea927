/*
 * Gives an image that has finished loading to the row's binder. It finds the target ImageView in
 * the controller's answerList by the tag formed from url, position and extra joined together.
 */
package com.brivonex.mobile.activity.home;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.brivonex.mobile.ui.view.adapter.binder.ViewBinder;

final class ImageLoadCallback implements com.brivonex.mobile.ui.view.image.ImageLoadCallback {
	
	final QuestionListController owner;
    final int position;
    final ViewBinder binder;
    
	ImageLoadCallback(QuestionListController owner, int position,
			ViewBinder binder) {
		super();
		this.owner = owner;
		this.position = position;
		this.binder = binder;
	}

	@Override
	public void onImageLoaded(Drawable d, String url, String extra) {
		// A null answerList, or no view carrying the tag anymore because the row was rebound or
		// left the screen, ends the call without drawing into another row.
		if (owner.answerList!=null){
			ImageView image = (ImageView)owner.answerList.findViewWithTag(url+position+extra);
			if (null != image){
				binder.bindImage(image, d, extra);
			}
		}
	}
}
