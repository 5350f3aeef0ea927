/*
 * Opens the user's questions list by starting UserAsksActivity for result with code 123456,
 * passing the header's user id, gender flag and the question label's current text.
 */
package com.brivonex.mobile.activity.home;

import android.content.Intent;
import android.view.View;

import com.brivonex.mobile.activity.user.UserAsksActivity;
import com.brivonex.mobile.app.CacheManager;

final class QuestionsClickListener implements View.OnClickListener {
    final UserInfoHeader owner;

    QuestionsClickListener(UserInfoHeader owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        Intent i = new Intent(owner.activity, UserAsksActivity.class);
        i.putExtra("userId", owner.userId);
        i.putExtra("isMan", owner.isMale);
        // The menu is "0" when the header shows the logged-in user and "1" otherwise; the
        // comparison requires a non-null cached user id.
        i.putExtra("mainMenu", CacheManager.getUserInfo().getUserId().equals(owner.userId) ? "0" : "1");
        i.putExtra("userName", owner.questionLabelView.getText().toString());
        owner.activity.startActivityForResult(i, 123456);
    }
}
