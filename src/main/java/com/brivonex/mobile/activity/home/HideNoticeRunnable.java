/*
 * Hides AskPanel's maskToast view when run, and because it changes a view it has to run on the UI
 * thread.
 */
package com.brivonex.mobile.activity.home;

import android.view.View;

final class HideNoticeRunnable implements Runnable  {
	
	final AskPanel activity;
    
	HideNoticeRunnable(AskPanel activity) {		
        this.activity = activity;
	}
	
	@Override
	public void run() {
		activity.maskToast.setVisibility(View.GONE);
	}
}
