/*
 * Second stage of the guide's closing animation: when the show animation started by
 * GuideAnimationListener ends, the guide activity is told to finish.
 */
package com.brivonex.mobile.activity;

import android.view.animation.Animation;

final class GuideAnimationEndListener implements Animation.AnimationListener {
	final GuideAnimationListener listener;

	GuideAnimationEndListener(GuideAnimationListener listener) {
		super();
		this.listener = listener;
	}

	@Override
	public final void onAnimationEnd(Animation anim) {
		this.listener.activity.finishGuide();
	}

	@Override
	public final void onAnimationRepeat(Animation anim) {
		
	}

	@Override
	public final void onAnimationStart(Animation anim) {

	}

}
