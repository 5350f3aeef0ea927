/*
 * Shows the password clear button while the password field holds text and hides it once the field
 * is empty.
 */
package com.brivonex.mobile.activity.login;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

final class SinaPasswordWatcher implements TextWatcher {
    final SinaLoginActivity activity;

    SinaPasswordWatcher(SinaLoginActivity activity) {
        this.activity = activity;
    }

    public final void afterTextChanged(Editable s) {
    }

    public final void beforeTextChanged(CharSequence s, int start, int count,
            int after) {
    }

    public final void onTextChanged(CharSequence s, int start, int before,
            int count) {
        // Uses GONE rather than INVISIBLE, so the button gives up its layout space; the length of
        // s is the field's full new text.
        activity.passwordClearButton.setVisibility(s.length() > 0 ? View.VISIBLE
                : View.GONE);
    }
}
