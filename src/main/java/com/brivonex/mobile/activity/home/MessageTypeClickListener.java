/*
 * Handles a tap on an entry of the message-type popup. It closes the popup and maps the tapped
 * view's id to a type: 1 system, 2 question, 3 answer, 4 sub-question, or -1 for all. It reloads
 * only when that type differs from the controller's currentType. A reload updates the title label
 * and the entry highlight, stores the type, resets pageNum and sends request 1238, and
 * onMessagesLoaded then replaces the list because the page is 1.
 */
package com.brivonex.mobile.activity.home;

import android.view.View;

import com.brivonex.mobile.R;

import java.util.List;

final class MessageTypeClickListener implements View.OnClickListener {
    final MessageListController owner;

    MessageTypeClickListener(MessageListController owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        // 如果弹出窗口存在，先关闭
        if (owner.popupWindow.isShowing()) {
            owner.popupWindow.dismiss();
            owner.arrowIcon.setVisibility(View.VISIBLE);
        }
        // Any id not listed in the switch, including the all entry, leaves the type at -1.
        int type = -1;
        switch (v.getId()) {
            case R.id.msg_type_tv_system:
                type = 1;
                break;
            case R.id.msg_type_tv_quest:
                type = 2;
                break;
            case R.id.msg_type_tv_answer:
                type = 3;
                break;
            case R.id.msg_type_tv_sub_quest:
                type = 4;
            default:
                break;
        }
        // Tapping the already-selected type does nothing beyond closing the popup.
        if (type != owner.currentType) {
            String label = "";
            switch (type) {
                case 1:
                    label = owner.activity
                            .getString(R.string.lable_message_type_system);
                    break;
                case 2:
                    label = owner.activity.getString(R.string.lable_message_type_quest);
                    break;
                case 3:
                    label = owner.activity
                            .getString(R.string.lable_message_type_answer);
                    break;
                case 4:
                    label = owner.activity
                            .getString(R.string.lable_message_type_sub_quest);
                    break;
                default:
                    label = owner.activity.getString(R.string.lable_message_type_all);
                    break;
            }
            // 设置显示
            for (View typeTextView : (List<View>) owner.typeViews) {
                // Only the entry whose id matches the tapped view stays highlighted; every other
                // entry is cleared.
                if (typeTextView.getId() == v.getId()) {
                    typeTextView.setSelected(true);
                }
                else {
                    typeTextView.setSelected(false);
                }
            }
            owner.typeTextView.setText(label);
            // 重新获取列表
            owner.currentType = type;
            // The field is reset so that a later load-more counts from page 1 of the new type.
            owner.pageNum = 1;
            owner.sendRequest(1, 1238);
        }
    }
}
