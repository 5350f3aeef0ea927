/*
 * Dialog button handler that hands every click to VersionChecker.quitApp, whichever button or
 * dialog fired it.
 */
package com.brivonex.mobile.activity.home;

import android.content.DialogInterface;

final class VersionExitListener implements DialogInterface.OnClickListener {
			
	final VersionChecker updater;
	
	VersionExitListener(VersionChecker updater){
		this.updater = updater;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		updater.quitApp();
	}
}
