/*
 * Dialog button handler that calls BaseActivity.confirm, whichever dialog or button fired.
 */
package com.brivonex.mobile.base.activity;

import android.content.DialogInterface;

/**
 * 提示框确定按钮
 * 
 */
final class AlertConfirmListener implements DialogInterface.OnClickListener {

	final BaseActivity activity;

	AlertConfirmListener(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.confirm();
	}
}
