/*
 * Opens SystemUserInfoActivity for the user id fixed at construction, passed as the "userId"
 * extra, and starts it for a result with code 123456, so the result returns to
 * QuestionIndexActivity's onActivityResult.
 */
package com.brivonex.mobile.activity.question;

import android.content.Intent;
import android.view.View;

import com.brivonex.mobile.activity.user.SystemUserInfoActivity;

final class UserInfoClickListener implements View.OnClickListener {
    final QuestionIndexActivity activity;

    final String userId;

    UserInfoClickListener(QuestionIndexActivity activity, String userId) {
        this.activity = activity;
        this.userId = userId;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent(activity, SystemUserInfoActivity.class);
        intent.putExtra("userId", userId);
        activity.startActivityForResult(intent, 123456);
    }
}
