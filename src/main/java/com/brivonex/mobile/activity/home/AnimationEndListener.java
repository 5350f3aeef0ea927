/*
 * Reacts to the end of a row animation by calling the owning QuestionListController's deleteItem
 * and then notifying its adapter.
 */
package com.brivonex.mobile.activity.home;

import android.view.animation.Animation;

final class AnimationEndListener implements Animation.AnimationListener {
	
   final QuestionListController owner;
    
    AnimationEndListener(QuestionListController owner) {		
        this.owner = owner;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// The removal comes first so the notification reports the already-changed data.
		owner.deleteItem();
		owner.adapter.notifyDataSetChanged();
	}
	@Override
	public void onAnimationRepeat(Animation animation) {
	}
	@Override
	public void onAnimationStart(Animation animation) {
	}
}
