/*
 * Positive button of SettingActivity's logout confirmation; it only posts empty message 98742 to
 * the activity, and the logout work happens wherever that message is handled.
 */
package com.brivonex.mobile.activity.user;

import android.content.DialogInterface;

final class LogoutConfirmListener implements DialogInterface.OnClickListener {
    final SettingActivity activity;
    LogoutConfirmListener(SettingActivity activity) { this.activity = activity; }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.sendEmptyMessage(98742);
    }
}
