/*
 * Runnable that makes a loading indicator visible, whether it is a Dialog, a SimpleLoadingView or
 * a plain View.
 */
package com.brivonex.mobile.base.controller;

import android.app.Dialog;
import android.view.View;

import com.brivonex.mobile.ui.view.SimpleLoadingView;

/**
 * Posted by showDialogLater when a request starts: shows the window registered for it, which
 * dismissDialog hides again when the result arrives.
 */
final class DialogShower implements Runnable {

	final BaseTaskHandler controller;

	final Object dialog;

	DialogShower(BaseTaskHandler controller, Object dialog) {
		this.controller = controller;
		this.dialog = dialog;
	}

	@Override
	public final void run() {
		// SimpleLoadingView is tested before View, so if it is also a View it gets showLoading,
		// not a bare visibility change. Any other object is ignored.
		if (dialog instanceof Dialog) {
			((Dialog) dialog).show();
		} else if (dialog instanceof SimpleLoadingView) {
			((SimpleLoadingView) dialog).showLoading();
		} else if (dialog instanceof View) {
			((View) dialog).setVisibility(View.VISIBLE);
		}
	}
}
