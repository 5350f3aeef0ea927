package com.brivonex.mobile.activity.user;

import android.widget.CompoundButton;

/**
 * Handles no disturbing settings
 *
 * Every change, whether from the user or from code, sends a request immediately.
 */
final class SettingCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final SettingActivity activity;
    SettingCheckedListener(SettingActivity activity) { this.activity = activity; }

    /**
     * Sends requests to update no disturbing settings
     */
    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
        	// Checked means no shielding ("N"), unchecked means "Y". The field is set first
        	// because submitShieldSetting reads it.
        	activity.shieldValue = "N";
        } else {
        	activity.shieldValue = "Y";
        }

        activity.submitShieldSetting();
    }
}
