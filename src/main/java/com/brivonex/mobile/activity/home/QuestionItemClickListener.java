/*
 * Opens the question detail screen when a question row in the owner's list is tapped, passing the
 * row's question id and user id with request code 0x1e240.
 */
package com.brivonex.mobile.activity.home;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.brivonex.mobile.activity.question.QuestionIndexActivity;
import com.brivonex.mobile.net.response.json.ResultMap;

final class QuestionItemClickListener
    implements android.widget.AdapterView.OnItemClickListener
{

    final QuestionListController owner;

    QuestionItemClickListener(QuestionListController questionlistcontroller)
    {
        owner = questionlistcontroller;
    }

    public final void onItemClick(AdapterView adapterview, View view, int position, long id)
    {
        try
        {
            // A list position is one ahead of its items index, so position 3 reads items[2].
            // Position 0, or any other failure, is swallowed and the tap does nothing. Label rows
            // open nothing.
            ResultMap resultmap = (ResultMap)owner.items.get(position - 1);
            if (!resultmap.getBoolean("isLabel"))
            {
                Intent intent = new Intent(owner.activity, QuestionIndexActivity.class);
                intent.putExtra("questionId", resultmap.getString("questionId"));
                intent.putExtra("userId", resultmap.getString("user|id"));
                owner.activity.startActivityForResult(intent, 0x1e240);
            }
            return;
        }
        catch (Exception exception)
        {
            return;
        }
    }
}
