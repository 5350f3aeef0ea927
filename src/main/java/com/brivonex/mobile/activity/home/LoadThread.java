/*
 * Background thread that shows AskPanel's loading state and then uploads its photos, in that
 * order.
 */
package com.brivonex.mobile.activity.home;

final class LoadThread extends Thread {
	
	final AskPanel activity;
    
	LoadThread(AskPanel activity) {		
        this.activity = activity;
	}
	
	@Override
	public void run()
	{
		activity.showLoading();
		activity.uploadPhotos();
	}
}
