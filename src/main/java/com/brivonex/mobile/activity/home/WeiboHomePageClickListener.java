/*
 * Opens the given url through an ACTION_VIEW intent started from the owning header's activity, so
 * the system picks the app that handles it.
 */
package com.brivonex.mobile.activity.home;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

final class WeiboHomePageClickListener implements View.OnClickListener {
    final UserInfoHeader owner;
    final String url;

    WeiboHomePageClickListener(UserInfoHeader owner, String url) {
        this.owner = owner;
        this.url = url;
    }

    @Override
    public final void onClick(View v) {
        // A url that no installed app can handle makes startActivity throw
        // ActivityNotFoundException.
        owner.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
