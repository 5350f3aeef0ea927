/*
 * Receives results of SettingActivity's requests, keyed by request id: 76611 is a version-check
 * response handed to the activity's VersionChecker, and 76701 confirms the no-disturb update.
 * shieldValue is saved to CacheManager only after that confirmation, so a failed submission leaves
 * the cached setting unchanged.
 */
package com.brivonex.mobile.activity.user;

import android.widget.Toast;

import com.brivonex.mobile.R;
import com.brivonex.mobile.app.CacheManager;
import com.brivonex.mobile.base.controller.BaseTaskHandler;
import com.brivonex.mobile.net.response.ResponseHolder;
import com.brivonex.mobile.net.response.json.ErrorResult;

final class SettingResponseCallback extends BaseTaskHandler {
    final SettingActivity activity;
    SettingResponseCallback(SettingActivity activity) { this.activity = activity; }

    @Override
    public final void handleResult(ResponseHolder response, int requestId) {
        switch (requestId) {
        case 76611:
            activity.updater.checkVersion(response);
            break;
        case 76701:
            CacheManager.putUserValue("shield", activity.shieldValue);
            Toast.makeText(activity, activity.getString(R.string.lable_avoid_disturb_submit_ok), Toast.LENGTH_SHORT).show();
            break;
        default:
            break;
        }
    }

    @Override
    public final void showError(ResponseHolder holder, ErrorResult result, int requestId) {
        // A failed version check is reported as already up to date rather than as an error; every
        // other id uses the base error display.
        if (76611 != requestId) {
            super.showError(holder, result, requestId);
        } else {
            activity.updater.showUpToDate();
        }
    }
}
