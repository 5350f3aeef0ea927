/*
 * Cancel handler for the exit confirmation dialog; it does nothing, so the app keeps running once
 * the dialog closes.
 */
package com.brivonex.mobile.activity;

import android.content.DialogInterface;

final class ExitCancelListener implements DialogInterface.OnClickListener {
	final SystemHomeActivity activity;

	ExitCancelListener(SystemHomeActivity activity) {
		super();
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int which) {
        /* User clicked Cancel */

	}

}
