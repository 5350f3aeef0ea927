/*
 * Opens SystemUserInfoActivity for the row's user, passing the userId and gender extras, and
 * starts it for a result under request code 123456.
 */
package com.brivonex.mobile.activity.wonderful;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.brivonex.mobile.activity.user.SystemUserInfoActivity;
import com.brivonex.mobile.polling.CommonUtils;

final class UserInfoClickListener implements OnClickListener {
    final AnswerViewBinder binder;
    final String gender;
    final String userId;

    UserInfoClickListener(AnswerViewBinder binder, String userId, String gender) {
        this.binder = binder;
        this.userId = userId;
        this.gender = gender;
    }

    @Override
    public void onClick(View v) {
        // With an empty userId the click does nothing, and gender is passed on as it is, even when
        // empty.
        if (!CommonUtils.isEmpty(this.userId)) {
            Intent intent = new Intent(this.binder.activity, SystemUserInfoActivity.class);
            intent.putExtra("userId", this.userId);
            intent.putExtra("gender", this.gender);
            this.binder.activity.startActivityForResult(intent, 123456);
        }
    }
}
