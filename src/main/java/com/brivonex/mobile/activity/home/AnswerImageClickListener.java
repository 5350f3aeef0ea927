/*
 * Opens ImageShowActivity when an answer's picture is tapped, passing imgUrl_big as the "big_url"
 * extra and starting it for a result from the activity held by the adapter's controller.
 */
package com.brivonex.mobile.activity.home;

import android.content.Intent;
import android.view.View;

import com.brivonex.mobile.activity.ImageShowActivity;

final class AnswerImageClickListener implements View.OnClickListener {
	
	final String bigUrl;
	final AnswerListAdapter owner;
			
	AnswerImageClickListener(AnswerListAdapter owner, String bigUrl) {
		super();
		this.bigUrl = bigUrl;
		this.owner = owner;
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = new Intent(owner.owner.activity, ImageShowActivity.class);
		intent.putExtra("big_url",bigUrl);
		owner.owner.activity.startActivityForResult(intent,123456);
	}
}
