/*
 * Follow-button handler: posts message 76541 to the header's activity, then hides the button so it
 * cannot be tapped again.
 */
package com.brivonex.mobile.activity.home;

import android.view.View;

final class AddFansClickListener implements View.OnClickListener {
  final UserInfoHeader owner;

  AddFansClickListener(UserInfoHeader owner) {
      this.owner = owner;
  }

  @Override
  public final void onClick(View v) {
      owner.activity.sendEmptyMessage(76541);
      owner.addFansButton.setVisibility(View.GONE);
  }
}
