package com.brivonex.mobile.activity.question;

import android.view.View;
import android.widget.Button;

final class ReplyButtonClickListener implements View.OnClickListener {
    final QuestionIndexActivity activity;
    final int position;
    final String answerId;
    final Button button;

    ReplyButtonClickListener(QuestionIndexActivity activity, int i, String s, Button button1) {
        this.activity = activity;
        position = i;
        answerId = s;
        button = button1;
    }

    @Override
    public final void onClick(View view) {
        // The row and the tapped view are stored before agreeAnswer is called. The listener is
        // then removed from button1, so a second tap sends nothing.
        activity.pendingCount = position;
        activity.agreeButton = (Button) view;
        activity.agreeAnswer(answerId);
        button.setOnClickListener(null);
    }
}
