/*
 * Cancel button handler for the download dialog: it stops the task, waits 300 ms, deletes the
 * partial APK and always dismisses the dialog, even when stopping or deleting throws.
 */
package com.brivonex.mobile.ui.download;

import android.content.DialogInterface;

import com.brivonex.mobile.polling.CommonUtils;

final class DownloadCancelListener implements DialogInterface.OnClickListener {
	
	final ApkDownloader owner;

	DownloadCancelListener(ApkDownloader apkDownloader) {
		this.owner = apkDownloader;
	}

	@Override
	public final void onClick(DialogInterface di, int whichButton) {
		//点击取消后，删除文件
		try {
			owner.stop();
			Thread.sleep(300);
			CommonUtils.deleteFile(owner.apkPath);
		} catch (Exception e) {
			e.printStackTrace();
		}
		owner.progressDialog.dismiss();
	}
}
