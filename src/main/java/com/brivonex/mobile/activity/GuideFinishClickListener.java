/*
 * Click handler for the last guide image; it starts the closing text animation, and does nothing
 * while the activity's animStarted flag is set.
 */
package com.brivonex.mobile.activity;

import android.view.View;

final class GuideFinishClickListener implements View.OnClickListener {
	final GuideViewFactory factory;

	GuideFinishClickListener(GuideViewFactory factory) {
		super();
		this.factory = factory;
	}

	@Override
	public final void onClick(View v) {
		if (!this.factory.activity.animStarted) {
			this.factory.activity.prepareTextAnimation();
			this.factory.activity.startTextAnimation();
		}

	}

}
