/*
 * Base activity that the app's screens extend. onCreate builds a per-activity ResponseHandler and
 * a RequestDispatcher on top of it. The class tracks whether the screen is visible, reports that
 * to CacheManager, offers camera and gallery pickers, and shows one reusable alert dialog.
 * showMessageAlert puts the alert text into dialogTitle and dialogMessage, and onCreateDialog
 * reads it from there. Messages 98741 and 98742 passed to appendHandleMessage end the session
 * through loginOut, either directly on SystemHomeActivity or after relaunching that home screen.
 */
package com.brivonex.mobile.base.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;

import com.umeng.analytics.MobclickAgent;
import com.brivonex.mobile.R;
import com.brivonex.mobile.activity.SystemHomeActivity;
import com.brivonex.mobile.activity.SystemInitActivity;
import com.brivonex.mobile.activity.login.SinaLoginActivity;
import com.brivonex.mobile.activity.login.TencentLoginActivity;
import com.brivonex.mobile.app.CacheManager;
import com.brivonex.mobile.base.task.RequestDispatcher;
import com.brivonex.mobile.base.task.ResponseHandler;

import java.io.File;

public class BaseActivity extends Activity {

	public static final int REQUES_CODE_MAP = 25890;

	public static final int REQUES_CODE_PICK = 25878;

	/**
	 * Sits one above the pick code, so it is 25879, and the two results can be told apart by
	 * request code in onActivityResult.
	 */
	public static final int REQUES_CODE_CAMERA = REQUES_CODE_PICK + 1;

	public static final int DIALOG_ALERT_MESSAGE = 56999;

	/**
	 * Null until onCreate runs, and sendEmptyMessage, sendMessage, getHandler and onDestroy all
	 * use it, so they need onCreate to have run first.
	 */
	public ResponseHandler handler = null;

	public RequestDispatcher helper = null;

	public boolean showing = false;

	/**
	 * Filled by showMessageAlert just before showDialog, because onCreateDialog builds the alert
	 * from these fields and not from arguments.
	 */
	protected String dialogMessage = "";

	protected String dialogTitle = "";

	/**
	 * Does nothing here; subclasses override it.
	 */
	protected void confirm() {

	}

	protected void loadData() {

	}

	/**
	 * No output location is set on the capture intent; the result comes back under
	 * REQUES_CODE_CAMERA.
	 */
	public void goCamera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		this.startActivityForResult(intent, REQUES_CODE_CAMERA);
	}

	public void goGallery() {
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		intent.putExtra("return-data", true);
		this.startActivityForResult(intent, REQUES_CODE_PICK);
	}

	/**
	 * Only defers to super; a subclass that calls goCamera or goGallery overrides this to read the
	 * result by request code.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

	}

	/**
	 * A file URI maps straight to its path, and a content URI is resolved through the content
	 * resolver.
	 */
	public File getFile(Uri uri) {
		File f = null;
		String scheme = uri.getScheme();
		if (scheme.equalsIgnoreCase("file")) {
			f = new File(uri.getPath());
		} else if (scheme.equalsIgnoreCase("content")) {

			Cursor cursor = getContentResolver().query(uri, null, null, null,
					null);
			// Takes column index 1 of the first row as the file path, so the result depends on the
			// provider's column order.
			cursor.moveToFirst();
			f = new File(cursor.getString(1));
			cursor.close();
		}
		// Stays null for any scheme other than file or content.
		return f;
	}

	/**
	 * Only the back button is handled: it finishes with RESULT_OK, and clicks on any other view do
	 * nothing here.
	 */
	public void onClick(View v) {
		if (v.getId() == R.id.system_btn_back) {
			setResult(RESULT_OK);
			this.finish();
		}
	}

	public void sendEmptyMessage(int what) {
		this.handler.sendEmptyMessage(what);
	}

	public void sendMessage(Message msg) {
		this.handler.sendMessage(msg);
	}

	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		// Only DIALOG_ALERT_MESSAGE is built here; every other id leaves dialog null and falls
		// through to super.
		switch (id) {
		case DIALOG_ALERT_MESSAGE:
			dialog = new AlertDialog.Builder(this)
					.setTitle(dialogTitle)
					.setMessage(dialogMessage)
					.setPositiveButton(R.string.dialog_ok,
							new AlertConfirmListener(BaseActivity.this))
					.create();
			break;
		}
		if (dialog == null) {
			return super.onCreateDialog(id);
		} else {
			return dialog;
		}
	}

	protected void onPrepareDialog(int id, Dialog dialog) {
		if (id == DIALOG_ALERT_MESSAGE) {
			// Drops the managed dialog for this id, so the next showDialog goes through
			// onCreateDialog again and picks up the current title and message instead of the old
			// text.
			this.removeDialog(id);
		}
		super.onPrepareDialog(id, dialog);
	}

	/**
	 * Uses the default alert title resource.
	 */
	public void showMessageAlert(String message) {
		this.showMessageAlert(this.getString(R.string.dialog_alert_title),
				message);
	}

	public void showMessageAlert(int title, int message) {
		this.showMessageAlert(this.getString(title), this.getString(message));
	}

	public void showMessageAlert(int message) {
		this.showMessageAlert(this.getString(message));
	}

	public void showMessageAlert(String title, String message) {
		this.dialogMessage = message;
		this.dialogTitle = title;
		this.showDialog(DIALOG_ALERT_MESSAGE);
	}

	public Handler getHandler() {
		return this.handler;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// CacheManager gets the application context rather than this activity.
		CacheManager.setContext(getApplicationContext());
        // requestWindowFeature only takes effect before content is added, so a subclass must set
        // its content after calling super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The handler is created first because the dispatcher is built from it.
		handler = new ActivityHandler(this, this);
		helper = new RequestDispatcher(handler);
	}

	/**
	 * showing is true only between onResume and onPause. The app counts as in the foreground for
	 * the same span.
	 */
	protected void onResume() {
		// Set before super.onResume, so the flag is already true while the rest of resume runs.
		showing = true;
		super.onResume();
		CacheManager.setInForeground(true);
        MobclickAgent.onResume(this);
	}

	protected void onPause() {
        showing = false;
		CacheManager.setInForeground(false);
		super.onPause();
        MobclickAgent.onPause(this);
	}

	protected void onDestroy() {
        showing = false;
		super.onDestroy();
		// Stops the handler after super.onDestroy has run.
		handler.stop();
	}

	protected void appendHandleMessage(Message msg) {
		switch (msg.what) {
		case 98741:
		case 98742:
			// Only the home screen logs out itself. Any other screen relaunches home with the
			// message code and a close flag, then finishes.
			if (this instanceof SystemHomeActivity) {
				this.loginOut(msg.what);
			} else {
				// 转交首页处理
				Intent intent = new Intent(this, SystemHomeActivity.class);
				intent.putExtra("INTENT_CLOSE_WHAT", msg.what);
				intent.putExtra("INTENT_HOME_CLOSE", true);
				// CLEAR_TOP brings an existing SystemHomeActivity to the top and removes the
				// activities above it.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}
			break;
		}
	}

	protected void loginOut(int what) {

		Intent intent = new Intent();
		// User info is cleared first for every value of what, including values that then return
		// without navigating.
		CacheManager.getUserInfo().clear();

		intent.putExtra("INTENT_SESSION_LOST", true);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// 98742 leads to SystemInitActivity and overrides the session-lost flag to false.
		if (what == 98742) {
			intent.setClass(this, SystemInitActivity.class);
			intent.putExtra("INTENT_SESSION_LOST", false);
		} else if (what == 98741) {
			// For 98741 the target screen is chosen from the stored user-info flags, with
			// SystemInitActivity as the fallback.
			if (CacheManager.getUserInfo().isQq()) {
				intent.setClass(this, TencentLoginActivity.class);
			} else if (CacheManager.getUserInfo().isSina()) {
				intent.setClass(this, SinaLoginActivity.class);
			} else {
				intent.setClass(this, SystemInitActivity.class);
			}
		} else {
			// Any other value starts nothing and leaves this activity open.
			return;
		}
		startActivity(intent);

		finish();

	}

}
