/*
 * Starts the APK download for an optional update and then shows the downloader. The file is named
 * from the current time in milliseconds plus ".apk", so repeated downloads get different names.
 */
package com.brivonex.mobile.activity.home;

import android.content.DialogInterface;

final class VersionDownloadListener implements DialogInterface.OnClickListener {
	
    final VersionChecker updater;
	
	VersionDownloadListener(VersionChecker updater){
		this.updater = updater;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which){
		updater.downloader.startDownload(System.currentTimeMillis()+".apk", updater.downloadUrl, updater.title);
		updater.downloader.show();
	}
}
