/*
 * Passes each SystemUserInfoActivity response, from both the user-info load and the follow
 * request, to its UserInfoHeader together with the key.
 */
package com.brivonex.mobile.activity.user;

import com.brivonex.mobile.base.controller.BaseTaskHandler;
import com.brivonex.mobile.net.response.ResponseHolder;

final class UserInfoResponseCallback extends BaseTaskHandler {
    final SystemUserInfoActivity activity;
    UserInfoResponseCallback(SystemUserInfoActivity activity) { this.activity = activity; }
    @Override
    public final void dismissDialog(int key) {
        super.dismissDialog(key);
        // After the first dismiss the loader view is unregistered from key 2335, so later
        // refreshes load without it.
        this.activity.loadCallback.putDialog(2335, null);
    }
    @Override
    public final void handleResult(ResponseHolder response, int key) {
        this.activity.infoPresenter.bindUserInfo(response, key);
    }
}
