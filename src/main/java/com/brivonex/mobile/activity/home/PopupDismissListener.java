/*
 * Closes the type popup when its background is tapped, and shows the title arrow again, which
 * PopupToggleListener hides while the popup is open.
 */
package com.brivonex.mobile.activity.home;

import android.view.View;

final class PopupDismissListener implements View.OnClickListener {
    final MessageListController owner;

    PopupDismissListener(MessageListController owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        if (owner.popupWindow.isShowing()) {
            owner.popupWindow.dismiss();
            owner.arrowIcon.setVisibility(View.VISIBLE);
        }
    }
}
