/*
 * First stage of the guide's closing text animation. When it ends, the text view's animation is
 * cleared and guide_show is loaded, attached and started, with GuideAnimationEndListener chained
 * on to finish the guide.
 */
package com.brivonex.mobile.activity;

import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.brivonex.mobile.R;

final class GuideAnimationListener implements Animation.AnimationListener {
	final SystemGuideActivity activity;

	GuideAnimationListener(SystemGuideActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		this.activity.animText.clearAnimation();
		Animation showAnimation = AnimationUtils.loadAnimation(this.activity, R.anim.guide_show);
		this.activity.animText.setAnimation(showAnimation);
		showAnimation.setAnimationListener(new GuideAnimationEndListener(this));
		showAnimation.start();

	}

	@Override
	public final void onAnimationRepeat(Animation animation) {

	}

	@Override
	public final void onAnimationStart(Animation animation) {

	}

}
