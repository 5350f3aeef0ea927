/*
 * Opens QuestionIndexActivity for the tapped question. Its qid goes in as questionId along with
 * its userId, and the screen is started for a result under request code 123456.
 */
package com.brivonex.mobile.activity.wonderful;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.brivonex.mobile.activity.question.QuestionIndexActivity;
import com.brivonex.mobile.net.response.json.ResultMap;

final class QuestionItemClickListener implements OnItemClickListener {
    final WonderfulListActivity activity;

    QuestionItemClickListener(WonderfulListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterview, View view, int position, long id) {
        // Every exception is swallowed silently, including a position past the end of the list, so
        // a bad tap simply does nothing.
        try {
            // Positions are one ahead of questionList. Position 1 is item 0, and position 0 falls
            // into the catch and does nothing.
            ResultMap data = (ResultMap) this.activity.questionList.get(position - 1);
            // Both extras come from the list entry, and getString's result is passed on unchecked,
            // even if empty.
            Intent intent = new Intent(this.activity, QuestionIndexActivity.class);
            intent.putExtra("questionId", data.getString("qid"));
            intent.putExtra("userId", data.getString("userId"));
            this.activity.startActivityForResult(intent, 123456);
        } catch (Exception e) {
        }
    }
}
