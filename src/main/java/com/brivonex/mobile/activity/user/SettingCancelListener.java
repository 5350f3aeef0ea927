package com.brivonex.mobile.activity.user;

import android.content.DialogInterface;

/**
 * Negative button of the logout dialog; does nothing
 *
 */
final class SettingCancelListener implements DialogInterface.OnClickListener {
    final SettingActivity activity;
    SettingCancelListener(SettingActivity activity) { this.activity = activity; }

    /**
     * Does nothing; the AlertDialog closes itself after any button click.
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }

}
