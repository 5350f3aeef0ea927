/*
 * Routes a tap on a message row to a screen chosen from the message's messageType and ids. Type 4
 * opens the append-ask screen with the question and answer ids. Types 2 and 3, or any message
 * carrying a questionId, open the question page. A message with no question or answer id but a
 * sender id opens that user's info page. Every launch uses request code 123456, and any exception
 * is swallowed, so a bad row does nothing.
 */
package com.brivonex.mobile.activity.home;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.brivonex.mobile.activity.question.QuestionApendAskActivity;
import com.brivonex.mobile.activity.question.QuestionIndexActivity;
import com.brivonex.mobile.activity.user.SystemUserInfoActivity;
import com.brivonex.mobile.net.response.json.ResultMap;
import com.brivonex.mobile.polling.CommonUtils;

// 点击列表项查看问题或回答
final class MessageItemClickListener implements AdapterView.OnItemClickListener {
    final MessageListController owner;

    MessageItemClickListener(MessageListController owner) {
        this.owner = owner;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        try {
            // The tap position is shifted down by one before indexing messageList, so position 1
            // reads element 0; position 0 gives index -1, which throws and is ignored by the
            // catch.
            ResultMap message = (ResultMap) owner.messageList.get(position - 1);
            String questionId = message.getString("questionId");
            String answerId = message.getString("answerId");
            String sourceUid = message.getString("sourceUid");
            int messageType = message.getInt("messageType");
            // Type 4 is tested first, so a type-4 message that also has a questionId still opens
            // the append screen.
            if (messageType == 4) {
                Intent i = new Intent(owner.activity, QuestionApendAskActivity.class);
                i.putExtra("questionId", message.getString("questionId"));
                i.putExtra("answerId", message.getString("answerId"));
                owner.activity.startActivityForResult(i, 123456);
            }

            else if (messageType == 2 || messageType == 3 || !CommonUtils.isEmpty(questionId)) // type=2为提问消息
            {
                Intent i = new Intent(owner.activity, QuestionIndexActivity.class);
                i.putExtra("questionId", message.getString("questionId"));
                owner.activity.startActivityForResult(i, 123456);
            }
            else if (CommonUtils.isEmpty(questionId) && CommonUtils.isEmpty(answerId)
                    && !CommonUtils.isEmpty(sourceUid))
            {
                Intent i = new Intent(owner.activity, SystemUserInfoActivity.class);
                i.putExtra("userId", sourceUid);
                owner.activity.startActivityForResult(i, 123456);
            }

        }
        catch (Exception e) {
        }
    }
}
