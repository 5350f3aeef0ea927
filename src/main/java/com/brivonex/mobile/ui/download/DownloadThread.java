/*
 * Thread that runs the downloader's downloadTask on its own thread.
 */
package com.brivonex.mobile.ui.download;

/**
 * 在后台执行下载任务
 */
final class DownloadThread extends Thread {

	final ApkDownloader owner;

	DownloadThread(ApkDownloader apkDownloader) {
		this.owner = apkDownloader;
	}

	@Override
	public final void run() {
		owner.downloadTask.run();
	}
}
