package com.brivonex.mobile.activity.home;

import android.view.View;
import android.widget.AdapterView;

import com.brivonex.mobile.net.response.json.ResultMap;

final class QuestionItemLongClickListener
    implements android.widget.AdapterView.OnItemLongClickListener
{

    final QuestionListController owner;

    QuestionItemLongClickListener(QuestionListController questionlistcontroller)
    {
        owner = questionlistcontroller;
    }

    public final boolean onItemLongClick(AdapterView adapterview, View view, int position, long id)
    {
        try
        {
            // Same offset by one as the click listener. Label rows and failures are ignored. For
            // any other row, the question id, item index and view are stored on the owner, 1247 is
            // sent, and the long press is consumed so no click follows.
            ResultMap resultmap = (ResultMap)owner.items.get(position - 1);
            if (!resultmap.getBoolean("isLabel"))
            {
                owner.pressedQuestionId = resultmap.getString("questionId");
                owner.anchorPosition = position - 1;
                owner.pressedRow = view;
                owner.activity.sendEmptyMessage(1247);
                owner.listView = adapterview;
                return true;
            }
        }
        catch (Exception exception) { }
        // Label rows and failures leave the long press unconsumed.
        return false;
    }
}
