/*
 * Decides from a server version response whether to offer an app update and shows the matching
 * dialog. checkVersion compares the server versionNo with the installed versionCode. A forced
 * update shows a dialog that only downloads or quits, while an optional one offers download or
 * cancel. If the app is current, an up-to-date message appears only for manual checks. Automatic
 * checks space out optional prompts by a last-alert time kept in the cached user info, and the
 * dialog listeners read downloader, downloadUrl and title from this object after checkVersion has
 * filled them.
 */
package com.brivonex.mobile.activity.home;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageInfo;

import com.brivonex.mobile.R;
import com.brivonex.mobile.activity.SystemHomeActivity;
import com.brivonex.mobile.activity.user.SettingActivity;
import com.brivonex.mobile.app.CacheManager;
import com.brivonex.mobile.base.activity.BaseActivity;
import com.brivonex.mobile.net.response.ResponseHolder;
import com.brivonex.mobile.net.response.json.ResultMap;
import com.brivonex.mobile.polling.CommonUtils;
import com.brivonex.mobile.ui.download.ApkDownloader;

import java.util.Date;

public final class VersionChecker {
			
	private Context context = null;
	
	/**
	 * True for checks the app starts by itself: they stay silent when the app is current and
	 * follow the reminder interval.
	 */
	private boolean automatic = false;
	
	ApkDownloader downloader = null;
			
	String title;
	
	String downloadUrl = null;
	
	private String description = null;
	
	public VersionChecker(Context context, boolean automatic){
		super();
		this.context = context;
		this.automatic = automatic;
		downloader = new ApkDownloader(context);
		
		title = context.getString(R.string.lable_system_upgrade);
	}
			
	/**
	 * Returns false only when a stored alert time exists, lies in the past, and fewer than days
	 * whole days have passed since it. For example, with days 3 and an alert 50 hours ago,
	 * 180000000 ms / 86400000 = 2, so there is no reminder. A missing or future time, or any
	 * exception while reading it, allows the reminder.
	 */
	private static boolean shouldRemind(int days) {
		try {
			String remindTime = CacheManager.getUserInfo().getString("USER_VERSION_ALERT_TIME");
			
			if (!CommonUtils.isEmpty(remindTime)) {
				Date lastRemindDate = CommonUtils.parseDate(remindTime, "yyyyMMddHHmmss");
				Date currentDate = new Date();

				if (currentDate.getTime() > lastRemindDate.getTime()) {
					long intervalDays = (currentDate.getTime() - lastRemindDate.getTime()) / 86400000L;
					if (intervalDays < days) {
						return false;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}
		
	public void showUpToDate(){
		try {
			if (!automatic)
				((BaseActivity)context).showMessageAlert(R.string.lable_version_lastest);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void checkVersion(ResponseHolder holder) {
		try {
			ResultMap data = holder.getData();

			// No data is treated as no newer version offered.
			if (CommonUtils.isEmpty(data)) {
				try{
					if (!automatic)
						((BaseActivity)context).showMessageAlert(R.string.lable_version_lastest);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else {
				ResultMap entity = (ResultMap)data.get("appVersion");
				
				downloadUrl = entity.getString("downloadUrl");
				description = entity.getString("description");
				int reminderTimes = entity.getInt("reminderTimes");
				boolean forceUpdate = entity.equalsString("forceUpdate", "Y");				
							
				// If the package lookup throws, the outer catch prints it and no dialog is shown.
				PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
				int localVersion = pi.versionCode;
									
				int serverVersion = entity.getInt("versionNo");				

				if (serverVersion <= localVersion){
					try{
						if (!automatic)
							((BaseActivity)context).showMessageAlert(R.string.lable_version_lastest);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else{ 					
					// The forced path returns at once, so the reminder spacing and the stored
					// alert time never apply to forced updates.
					if (forceUpdate){
						AlertDialog dialog = new AlertDialog.Builder(context)
						.setTitle(R.string.lable_system_upgrade)
						.setMessage(description)
						.setPositiveButton(R.string.dialog_upgrade, new VersionForcedDownloadListener(this))
						.setNegativeButton(R.string.dialog_exit, new VersionExitListener(this))
						.create();
						dialog.setOnCancelListener(new VersionCancelDialogListener(this));
						dialog.show();
						return;
					}					
									
					// Manual checks always prompt. Automatic ones prompt only when shouldRemind
					// allows, using reminderTimes as the number of days.
					if ((automatic)?shouldRemind(reminderTimes):true){
						new AlertDialog.Builder(context)
						.setTitle(R.string.lable_system_upgrade)
						.setMessage(description)
						.setPositiveButton(R.string.dialog_upgrade, new VersionDownloadListener(this))
						.setNegativeButton(R.string.dialog_cancel, new VersionLaterListener(this))
						.create().show();
						
						// Only automatic prompts store the alert time, so a manual check does not
						// delay the next automatic reminder.
						if (automatic){
							CacheManager.getUserInfo().put("USER_VERSION_ALERT_TIME", CommonUtils.formatDate(new Date(), "yyyyMMddHHmmss"));
							CacheManager.saveUserInfo();															
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}
	
	/**
	 * Exits the app from the home screen and goes home from settings, and does nothing for any
	 * other activity. The context must be an Activity for the cast to succeed.
	 */
	public void quitApp(){
		Activity activity = (Activity)context;

		if (activity instanceof SystemHomeActivity)
			((SystemHomeActivity)activity).exitApp();
		else if (activity instanceof SettingActivity)
			((SettingActivity)activity).goHome();
	}	
}
