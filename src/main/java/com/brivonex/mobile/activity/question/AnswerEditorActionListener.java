/*
 * Forwards the soft keyboard's Done action from the answer field to QuestionAnswerActivity.submit;
 * returning false still lets the editor apply its default handling for that action.
 */
package com.brivonex.mobile.activity.question;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

final class AnswerEditorActionListener implements TextView.OnEditorActionListener {
    final QuestionAnswerActivity activity;

    AnswerEditorActionListener(QuestionAnswerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        if (EditorInfo.IME_ACTION_DONE == i) {
            activity.submit();
        }
        return false;
    }
}
