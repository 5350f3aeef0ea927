/*
 * Toggles the message-type popup from the title area or the arrow. When it is closed, it drops the
 * popup down under the type label and hides the arrow. When it is open, it dismisses the popup and
 * shows the arrow again.
 */
package com.brivonex.mobile.activity.home;

import android.view.View;

final class PopupToggleListener implements View.OnClickListener {
    final MessageListController owner;

    PopupToggleListener(MessageListController owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        if (!owner.popupWindow.isShowing()) {
            // 以下拉方式显示popupwindow
            owner.popupWindow.showAsDropDown(owner.typeTextView, 0, 0);
            owner.arrowIcon.setVisibility(View.INVISIBLE);
        }
        else {
            if (owner.popupWindow.isShowing()) {
                owner.popupWindow.dismiss();
                owner.arrowIcon.setVisibility(View.VISIBLE);
            }
        }
    }
}
