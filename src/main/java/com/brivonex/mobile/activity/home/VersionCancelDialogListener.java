/*
 * Calls VersionChecker.quitApp when the forced-update dialog is cancelled, so dismissing it
 * without choosing still leaves the current screen.
 */
package com.brivonex.mobile.activity.home;

import android.content.DialogInterface;

final class VersionCancelDialogListener implements DialogInterface.OnCancelListener{
		
	final VersionChecker updater;
	
	VersionCancelDialogListener(VersionChecker updater){
		this.updater = updater;
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		updater.quitApp();
	}
}
