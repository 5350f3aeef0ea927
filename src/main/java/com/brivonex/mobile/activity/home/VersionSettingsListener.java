package com.brivonex.mobile.activity.home;

import android.content.DialogInterface;

final class VersionSettingsListener implements DialogInterface.OnClickListener {
			
	final VersionChecker updater;
	
	VersionSettingsListener(VersionChecker updater){
		this.updater = updater;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		updater.quitApp();
	}
}
