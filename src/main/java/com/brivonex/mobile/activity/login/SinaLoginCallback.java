/*
 * Handles the Sina auth response for SinaLoginActivity. A reply counts as success only when both
 * wwId and sessionId are present. In that case the state is saved to the cached UserInfo with the
 * typed login name, and the activity is either replaced by the home screen or finished with a
 * result. Incomplete replies and most error codes show the Sina login error alert instead.
 */
package com.brivonex.mobile.activity.login;

import android.app.Activity;
import android.content.Intent;

import com.brivonex.mobile.R;
import com.brivonex.mobile.activity.SystemHomeActivity;
import com.brivonex.mobile.app.CacheManager;
import com.brivonex.mobile.app.UserInfo;
import com.brivonex.mobile.base.controller.BaseTaskHandler;
import com.brivonex.mobile.net.response.ResponseHolder;
import com.brivonex.mobile.net.response.json.ErrorResult;
import com.brivonex.mobile.net.response.json.ResultMap;
import com.brivonex.mobile.polling.CommonUtils;

final class SinaLoginCallback extends BaseTaskHandler {
    final SinaLoginActivity activity;

    SinaLoginCallback(SinaLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleResult(ResponseHolder holder, int requestId) {
        ResultMap result = holder.getData();

        // A null data map produces no message and leaves the screen as it is.
        if (result != null) {
            String wwId = result.getString("wwId");
            String sessionId = result.getString("sessionId");
            if (!CommonUtils.isEmpty(wwId) && !CommonUtils.isEmpty(sessionId)) {
                UserInfo userInfo = CacheManager.getUserInfo();
                userInfo.setState(result);
                // The name is read from the input field when the response arrives, so it reflects
                // any edit made while the request was running.
                userInfo.setLoginName(activity.usernameInput.getText()
                        .toString());
                CacheManager.setUserInfo(userInfo);
                // After a lost session there is no caller waiting for a result, so the home screen
                // is started; otherwise the caller gets RESULT_OK with INTENT_LOGIN set to true.
                if (activity.sessionLost) {
                    Intent intent = new Intent(activity,
                            SystemHomeActivity.class);
                    activity.startActivity(intent);
                    activity.finish();
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("INTENT_LOGIN", true);
                    activity.setResult(Activity.RESULT_OK, intent);
                    activity.finish();
                }
            } else {
                activity.showMessageAlert(R.string.error_sina_login);
            }
        }
    }

    @Override
    public final void showError(ResponseHolder holder, ErrorResult error,
            int requestId) {
        // A missing error object or code 404 goes to the base class's handling; any other code
        // shows the Sina login error.
        if (error == null || error.getCode() == 404) {
            super.showError(holder, error, requestId);
        } else {
            activity.showMessageAlert(R.string.error_sina_login);
        }
    }
}
