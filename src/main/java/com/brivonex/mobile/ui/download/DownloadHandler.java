/*
 * Handler created in the ApkDownloader constructor, so its messages run on that constructing
 * thread's looper. Message 3245 shows a download-error alert when the context is a BaseActivity
 * and then cancels the download; every other message goes to handleProgress.
 */
package com.brivonex.mobile.ui.download;

import android.os.Handler;
import android.os.Message;

import com.brivonex.mobile.R;
import com.brivonex.mobile.base.activity.BaseActivity;

final class DownloadHandler extends Handler {
	
	final ApkDownloader owner;

	DownloadHandler(ApkDownloader apkDownloader) {
		this.owner = apkDownloader;
	}

	@Override
	public final void handleMessage(Message message) {
		if(3245 == message.what) {
			if (owner.context != null && owner.context instanceof BaseActivity) {
				((BaseActivity)owner.context).showMessageAlert(R.string.lable_file_down_error);
			}
			owner.cancel();
		} else {
			owner.handleProgress(message);
		}
	}
}
