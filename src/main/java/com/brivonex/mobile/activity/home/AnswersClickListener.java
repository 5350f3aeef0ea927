/*
 * Opens the user's answers list by starting UserAsksActivity for result with code 123456, passing
 * the header's user id, gender flag, menu "2" and the answer label's current text.
 */
package com.brivonex.mobile.activity.home;

import android.content.Intent;
import android.view.View;

import com.brivonex.mobile.activity.user.UserAsksActivity;

final class AnswersClickListener implements View.OnClickListener {
    final UserInfoHeader owner;

    AnswersClickListener(UserInfoHeader owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        Intent i = new Intent(owner.activity, UserAsksActivity.class);
        i.putExtra("userId", owner.userId);
        i.putExtra("isMan", owner.isMale);
        i.putExtra("mainMenu", "2");
        i.putExtra("userName", owner.answerLabelView.getText().toString());
        owner.activity.startActivityForResult(i, 123456);
    }
}
