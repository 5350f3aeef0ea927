/*
 * Opens ImageShowActivity with the activity's bigImageUrl as "big_url", read at click time so the
 * latest URL is used, and starts it for a result under request code 777777.
 */
package com.brivonex.mobile.activity.question;

import android.content.Intent;
import android.view.View;

import com.brivonex.mobile.activity.ImageShowActivity;

final class ShowImageClickListener implements View.OnClickListener {
    final QuestionIndexActivity activity;

    ShowImageClickListener(QuestionIndexActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent(activity, ImageShowActivity.class);
        intent.putExtra("big_url", activity.bigImageUrl);
        activity.startActivityForResult(intent, 777777);
    }
}
