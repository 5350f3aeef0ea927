/*
 * Handles the positive button of the exit confirmation dialog built in SystemHomeActivity.
 * Pressing OK runs the activity's exitApp shutdown sequence.
 */
package com.brivonex.mobile.activity;

import android.content.DialogInterface;

final class ExitConfirmListener implements DialogInterface.OnClickListener {
	final SystemHomeActivity activity;

	ExitConfirmListener(SystemHomeActivity activity) {
		super();
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int whichButton) {
        /* User clicked Ok */
		this.activity.exitApp();
	}

}
