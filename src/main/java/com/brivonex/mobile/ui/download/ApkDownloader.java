/*
 * Downloads an APK behind a progress dialog and hands it to the system installer. Call
 * startDownload first to choose the target file and create the DownloadTask, then show to open the
 * dialog and start a DownloadThread; the task reports through DownloadHandler, which routes error
 * messages to cancel and all others to handleProgress. disableCancel must come before show to
 * leave out the cancel button.
 */
package com.brivonex.mobile.ui.download;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.brivonex.mobile.R;
import com.brivonex.mobile.app.CacheManager;
import com.brivonex.mobile.polling.CommonUtils;
import com.brivonex.mobile.ui.download.task.DownloadTask;

import java.io.File;

public final class ApkDownloader {
	
	Context context;
	
	ProgressDialog progressDialog;
	
	String apkPath;
	
	private String dialogTitle;
	
	DownloadTask downloadTask = null;
	
	private Handler handler = null;
	
	private boolean cancelable = true;
	
	public ApkDownloader(Context context) {
		this.handler = new DownloadHandler(this);
		this.context = context;
	}
	
	/**
	 * Uses the cache directory when the SD card is mounted, otherwise an apps folder under the
	 * app's data directory, creating it if missing; in the second case chmod 705 gives others read
	 * and execute access to it.
	 */
	private String prepareDownloadDir() {
		//准备缓存目录
		String filePath = "";
		if(CacheManager.isSdCardMounted()) {
			filePath = CacheManager.getCacheDir();
		} else {
			//没有SDCard时使用系统内存
			filePath = "/data/data/" + context.getPackageName() + "/apps/";
		}
		
		File directory = new File(filePath);
		if(!directory.exists()) {
			directory.mkdirs();
		}
		
		//没有SDCard时修改目录权限
		if(!CacheManager.isSdCardMounted()) {
			System.out.println("invoke:" + CommonUtils.execCommand(new String[]{"chmod", "705", filePath}));
		}
		
		return filePath;
	}
	
	public final void show() {
		progressDialog = new ProgressDialog(context);
		progressDialog.setTitle(dialogTitle);
		progressDialog.setCancelable(false);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setProgress(0);
		progressDialog.setMax(100);
		
		if(cancelable) {
			progressDialog.setButton(context.getString(R.string.dialog_cancel), new DownloadCancelListener(this));
		}
		progressDialog.show();

		//执行下载
		if(downloadTask != null) {
			// Without a prior startDownload, downloadTask is null and the dialog opens with no
			// download running.
			new DownloadThread(this).start();
		}
	}
	
	/**
	 * 更新进度
	 */
	public final void handleProgress(Message message) {
		
		//设置最大值和当前值
		if(1245 == message.what) {
			// arg1 becomes the new maximum and the bar restarts at 0, so later progress values in
			// arg1 are measured against it.
			int max = message.arg1;
			progressDialog.setMax(max);
			progressDialog.setProgress(0);
			progressDialog.setCancelable(false);
			progressDialog.show();
		} else if(1246 == message.what) {
			int progress = message.arg1;
		    progressDialog.setProgress(progress);
		} else if(1247 == message.what) {
			// On completion the dialog closes; without an SD card the APK gets chmod 605 (owner
			// read-write, others read) before the installer is opened on its file URI.
			progressDialog.dismiss();
			//完成
			if(!CacheManager.isSdCardMounted()) {
				//设置权限
				System.out.println("invoke:" + CommonUtils.execCommand(new String[]{"chmod", "605", apkPath}));
			}
			
			Intent intent=new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.parse("file://" + apkPath), "application/vnd.android.package-archive");
			context.startActivity(intent);
		}
	}
	
	/**
	 * 初始化下载
	 */
	public final boolean startDownload(String name, String downloadUrl, String title) {
		try {
			//准备缓存目录
			if(CommonUtils.isEmpty(prepareDownloadDir())) {
				return false;
			}
			
			// The prepared directory, File.separator and the name; cancel later deletes this same
			// path.
			this.apkPath = prepareDownloadDir() + File.separator + name;
			
			//设置标题
			if( !CommonUtils.isEmpty(title)) {
				// An empty title leaves dialogTitle as it was, null on first use.
				this.dialogTitle = title;
			}
			
			//创建任务
			downloadTask = new DownloadTask(this.handler, downloadUrl, this.apkPath);
		} catch (Exception ex) {
		}
		
		return true;
	}
	
	public final void stop() {
		//停止
		if(this.downloadTask != null) {
			this.downloadTask.stop();
		}
	}
	
	public final void disableCancel() {
		cancelable = false;
	}
	
	/**
	 * 取消下载
	 */
	public final void cancel() {
		try {
			//停止
			if(this.downloadTask != null) {
				this.downloadTask.stop();
			}
			
			// The file is deleted even when no task was created.
			CommonUtils.deleteFile(apkPath);
		} catch(Exception ex) {
			ex.printStackTrace();
		}
		
		if(progressDialog != null) {
			progressDialog.dismiss();
		}
	}
}
