package com.brivonex.mobile.activity.user;

import android.content.DialogInterface;

/**
 * Negative button of the logout dialog; does nothing
 *
 */
final class SettingCancelListener implements DialogInterface.OnClickListener {
    /**
     * Does nothing; the AlertDialog closes itself after any button click.
     */
    final SettingActivity activity;
    SettingCancelListener(SettingActivity activity) { this.activity = activity; }

    @Override
    public final void onClick(DialogInterface arg0, int arg1) {
    }

}
