/*
 * Cancel action of the optional update dialog that does nothing, so the dialog just closes and the
 * installed version stays in use.
 */
package com.brivonex.mobile.activity.home;

import android.content.DialogInterface;

final class VersionLaterListener implements DialogInterface.OnClickListener {
	
    final VersionChecker updater;
	
	VersionLaterListener(VersionChecker updater){
		this.updater = updater;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
	 
	}
}
