/*
 * Starts the Sina login when the password keyboard reports its Done action.
 */
package com.brivonex.mobile.activity.login;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

final class SinaPasswordEditorListener implements
        TextView.OnEditorActionListener {
    final SinaLoginActivity activity;

    SinaPasswordEditorListener(SinaLoginActivity activity) {
        this.activity = activity;
    }

    public final boolean onEditorAction(TextView v, int actionId,
            KeyEvent event) {
        if (EditorInfo.IME_ACTION_DONE == actionId) {
            activity.login();
        }
        // Returns false even after handling Done, so the event is never reported as consumed.
        return false;
    }
}
