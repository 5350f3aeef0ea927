/*
 * Settings screen for the signed-in user: it shows which microblog account type is linked, toggles
 * the no-disturb option, and routes taps to feedback, about, guide, microblog homepage, version
 * check and logout. The no-disturb state lives in shieldValue. SettingCheckedListener rewrites it
 * before calling submitShieldSetting, and SettingResponseCallback writes it to CacheManager only
 * once the server accepts it. All requests share one callback object whose progress dialogs are
 * registered by key. Logout goes through managed dialog 12346, whose confirm button posts message
 * 98742.
 */
package com.brivonex.mobile.activity.user;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.brivonex.mobile.R;
import com.brivonex.mobile.activity.SystemGuideActivity;
import com.brivonex.mobile.activity.SystemHomeActivity;
import com.brivonex.mobile.activity.home.VersionChecker;
import com.brivonex.mobile.app.CacheManager;
import com.brivonex.mobile.base.activity.BaseActivity;
import com.brivonex.mobile.base.controller.TaskController;
import com.brivonex.mobile.location.ActionType;
import com.brivonex.mobile.location.RequestFactory;
import com.brivonex.mobile.image.request.http.HttpRequestConfig;
import com.brivonex.mobile.ui.view.ImageUtils;

public class SettingActivity extends BaseActivity {

    private ImageView sinaIcon;
    private ImageView tecentIcon;
    private boolean sinaWeiboSelected = true;
    private CheckBox noDisturbCheck;

    VersionChecker updater;
    String shieldValue;
    TaskController responseCallback = new SettingResponseCallback(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.user_setting);

        sinaIcon = (ImageView) findViewById(R.id.setting_weibo_sina_img);
        tecentIcon = (ImageView) findViewById(R.id.setting_weibo_tecent_img);
        // Only one icon is visible: true shows the sina icon and false the tecent one, and the
        // same flag later picks which homepage the weibo row opens.
        sinaWeiboSelected = CacheManager.getUserInfo().isSina();
        sinaIcon.setVisibility(sinaWeiboSelected ? View.VISIBLE : View.GONE);
        tecentIcon.setVisibility(!sinaWeiboSelected ? View.VISIBLE : View.GONE);

        noDisturbCheck = (CheckBox) findViewById(R.id.setting_no_disturb_cb);
        shieldValue = CacheManager.getUserInfo().getString("shield");
        // The checkbox is the inverse of the stored flag: "Y" leaves it unchecked, and anything
        // else, including null, checks it. SettingCheckedListener maps checked back to "N" and
        // unchecked to "Y".
        if ("Y".equals(shieldValue)) {
        	noDisturbCheck.setChecked(false);
        } else {
        	noDisturbCheck.setChecked(true);
        }
        // The listener is attached after the initial setChecked, so restoring the stored state
        // sends no shield request; attaching it earlier would submit on every open.
        noDisturbCheck.setOnCheckedChangeListener(new SettingCheckedListener(this));

		updater = new VersionChecker(this, false);
        // Registers a progress dialog under key 0 on the shared callback; submitShieldSetting
        // registers its own under 76701.
        responseCallback.putDialog(0,
				ImageUtils.createProgressDialog(this, getString(R.string.lable_feedback_submiting)));
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int clickId = v.getId();

		// One Intent is filled per case. Cases that break reach startActivity below, while the
		// version check, logout and unknown ids return early without starting anything.
		Intent intent = new Intent();
		switch (clickId) {
		case R.id.setting_feedback_layout:
			intent.setClass(SettingActivity.this, SuggestFeedBackActivity.class);
			break;
		case R.id.setting_about_us_layout:
			intent.setClass(SettingActivity.this, AboutUsActivity.class);
			break;
		case R.id.setting_newer_introduce_layout:
			intent.setClass(SettingActivity.this, SystemGuideActivity.class);
			break;
		case R.id.setting_weibo_homepage_layout:
			intent.setAction(Intent.ACTION_VIEW);
			if (sinaWeiboSelected) {
			    intent.setData(Uri.parse(getString(R.string.wwo_sina_weibo_homepage)));
			} else {
			    intent.setData(Uri.parse(getString(R.string.wwo_tecent_weibo_homepage)));
			}
			break;
		case R.id.setting_check_new_version_layout:
			// No activity is started; the response goes to the shared responseCallback, which
			// hands version results to updater.
			HttpRequestConfig request = RequestFactory.createActionRequest(ActionType.ACTION_LATEST_APP_VERSION);
			SettingActivity.this.helper.dispatchWithProgressDialog(request, responseCallback);
			return;
		case R.id.setting_logout:
			// Only opens the confirmation built in onCreateDialog; nothing is logged out until its
			// positive button is pressed.
			showDialog(12346);
            return;
		default:
			return;
		}

		SettingActivity.this.startActivity(intent);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Only id 12346 is built here, and other ids fall back to the base class. Managed dialogs
		// are cached after creation, so this builder runs once per activity instance.
		Dialog result;
		switch (id) {
		case 12346:
			result = new AlertDialog.Builder(this)
					.setTitle(R.string.lable_canceled_title)
		            .setMessage(R.string.lable_canceled_message)
		            .setPositiveButton(R.string.dialog_ok, new LogoutConfirmListener(this))
		            .setNegativeButton(R.string.dialog_cancel, new SettingCancelListener(this)).create();
			break;
		default:
			result = super.onCreateDialog(id);
			break;
		}
		return result;
	}


	/**
	 * Returns to SystemHomeActivity with CLEAR_TOP, so activities above an existing home instance
	 * are removed, and then finishes this one. The extras carry close code 98743 and a home-close
	 * flag for the home screen to read.
	 */
	public final void goHome() {
		Intent intent = new Intent(this, SystemHomeActivity.class);
        intent.putExtra("INTENT_CLOSE_WHAT", 98743);
        intent.putExtra("INTENT_HOME_CLOSE", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
    }

	/**
	 * Sends the current no disturbing value to the server
	 */
	void submitShieldSetting() {
        HttpRequestConfig config = RequestFactory.createActionRequest(ActionType.ACTION_AVOID_DISTURB_SETTING);
        // shieldValue must already hold the new value; SettingCheckedListener sets it just before
        // calling.
        config.addParam("shield", shieldValue);
        // A fresh dialog is registered under 76701 on each call, the same id given to
        // dispatchWithId, so the callback can tell this response apart from the version check.
        responseCallback.putDialog(76701,
                ImageUtils.createProgressDialog(this, getString(R.string.lable_avoid_set_setting)));
        helper.dispatchWithId(config, responseCallback, 76701);
	}

}
