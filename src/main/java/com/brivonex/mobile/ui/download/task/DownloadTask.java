/*
 * Downloads a url to a file on the thread that runs it, and reports size, progress, completion or
 * failure through the handler. stop may be called from another thread to end the read loop early,
 * and it silences the final message.
 */
package com.brivonex.mobile.ui.download.task;

import android.os.Handler;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载文件到指定路径，通过handler通知：1245 文件大小，1246 已下载大小，1247 完成，3245 出错
 */
public final class DownloadTask implements Runnable {

	private Handler handler;
	private String url;
	private String path;
	/**
	 * volatile, so a stop() from another thread is seen by the read loop at the next chunk.
	 */
	private volatile boolean stopped = false;

	public DownloadTask(Handler handler, String url, String path) {
		this.handler = handler;
		this.url = url;
		this.path = path;
	}

	@Override
	public final void run() {
		InputStream is = null;
		FileOutputStream out = null;
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			// getContentLength gives -1 when the server sends no length.
			int size = connection.getContentLength();
			handler.sendMessage(handler.obtainMessage(1245, size, 0));
			is = connection.getInputStream();
			out = new FileOutputStream(path);
			byte[] buffer = new byte[8192];
			int total = 0;
			int lastPercent = -1;
			int count;
			while (!stopped && (count = is.read(buffer)) != -1) {
				out.write(buffer, 0, count);
				total += count;
				// 进度每变化1%通知一次
				int percent = size > 0 ? (int) (total * 100L / size) : total;
				if (percent != lastPercent) {
					lastPercent = percent;
					// arg1 carries the byte total, not the percent.
					handler.sendMessage(handler.obtainMessage(1246, total, 0));
				}
			}
			out.flush();
			// After stop, neither completion nor error is sent.
			if (!stopped) {
				handler.sendEmptyMessage(1247);
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (!stopped) {
				handler.sendEmptyMessage(3245);
			}
		} finally {
			try {
				if (is != null) {
					is.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (Exception e) {
			}
		}
	}

	public final void stop() {
		stopped = true;
	}
}
