/*
 * Tap handler for an answer's agree button. It leaves on QuestionIndexActivity what the agree
 * result will need, then starts the request through agreeAnswer.
 */
package com.brivonex.mobile.activity.question;

import android.view.View;
import android.widget.Button;

final class AgreeButtonClickListener implements View.OnClickListener {
    final QuestionIndexActivity activity;
    /**
     * The count captured when the listener was built. It is not refreshed if the shown count
     * changes later.
     */
    final int agreedCount;
    final String answerId;
    final Button button;

    AgreeButtonClickListener(QuestionIndexActivity activity, int agreedCount, String answerId, Button button) {
        this.activity = activity;
        this.agreedCount = agreedCount;
        this.answerId = answerId;
        this.button = button;
    }

    @Override
    public final void onClick(View view) {
        // The agreed count and the tapped view are stored before agreeAnswer is called. The listener is
        // then removed from button, so a second tap sends nothing.
        activity.agreedCount = agreedCount;
        // The cast needs the tapped view to be a Button, or it throws ClassCastException.
        activity.agreeButton = (Button) view;
        activity.agreeAnswer(answerId);
        button.setOnClickListener(null);
    }
}
