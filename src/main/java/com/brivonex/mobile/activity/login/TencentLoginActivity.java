/*
 * Runs the Tencent QQ login inside a WebView and exposes this activity to page JavaScript as
 * "handler". TencentWebViewClient prefills the stored QQ name on the first page, reports edits of
 * the name field back through recodeUserName, and calls show with the callback page's body text.
 * show parses that text as JSON and, when wwId and sessionId are present, saves the state and
 * either opens the home screen or returns INTENT_LOGIN to the caller, depending on isRelogin.
 */
package com.brivonex.mobile.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import com.brivonex.mobile.R;
import com.brivonex.mobile.activity.SystemHomeActivity;
import com.brivonex.mobile.activity.SystemInitActivity;
import com.brivonex.mobile.app.CacheManager;
import com.brivonex.mobile.app.UserInfo;
import com.brivonex.mobile.base.activity.BaseActivity;
import com.brivonex.mobile.net.response.json.ResultMap;
import com.brivonex.mobile.polling.CommonUtils;
import com.brivonex.mobile.ui.view.SimpleLoadingView;

import org.json.JSONObject;

public class TencentLoginActivity extends BaseActivity {
	
	/**
	 * Counted by TencentWebViewClient so its prefill script is injected only on the first finished
	 * page load.
	 */
	int finishTimes = 0;
	
	/**
	 * Starts as the cached QQ login name, when there is one, and is replaced each time the page's
	 * password field loses focus.
	 */
	String userName;

	private WebView webView;

	SimpleLoadingView loaderView;
	
	/**
	 * The initial true is always replaced in onCreate by the INTENT_SESSION_LOST extra, with false
	 * when the extra is missing.
	 */
	private boolean isRelogin = true;

	/**
	 * Written by the WebViewClient on the UI thread and read in show(), which the JavaScript
	 * bridge calls on another thread.
	 */
	volatile boolean callbackPageLoaded = false;

	protected void back() {
		if(!isRelogin)
		{
			this.setResult(RESULT_OK);
			this.finish();
		}
		else
		{
			Intent intent = new Intent(this,SystemInitActivity.class);
			intent.putExtra("INTENT_SESSION_LOST", true);
            this.startActivity(intent);
            this.finish();
		}
	}


	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.system_btn_back) {
			back();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.login_tencent);
		
		isRelogin = this.getIntent().getBooleanExtra(
            	"INTENT_SESSION_LOST", false);
		
		webView = (WebView) findViewById(R.id.qq_login_webview);
		loaderView = (SimpleLoadingView) findViewById(R.id.qq_login_loader);
		loaderView.setLoadedMessage(getString(R.string.login_tencent_error));
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(true);
		webView.requestFocus();

		// Page scripts can call only the methods below that carry @JavascriptInterface.
		webView.addJavascriptInterface(this, "handler");
		webView.loadUrl(getString(R.string.system_url_qq_auth));
		
		if(CacheManager.getUserInfo().isQq()){
			userName = CacheManager.getUserInfo().getLoginName();
		}
		
		webView.setWebViewClient(new TencentWebViewClient(this, getString(R.string.system_url_qq_callback)));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back();
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	@JavascriptInterface
	public void recodeUserName(String name){
		userName = name;
	}
	
	@JavascriptInterface
	public void show(String data) {
		// Ignores any call made before the callback URL has finished loading, so earlier pages
		// cannot complete a login.
		if (!callbackPageLoaded) {
			return;
		}
		try {
			JSONObject json = new JSONObject(data);
			ResultMap result = CommonUtils.toResultMap(json);
			if (result != null) {
				String wwId = result.getString("wwId");
				String sessionId =result.getString("sessionId");
				if(!CommonUtils.isEmpty(wwId) && !CommonUtils.isEmpty(sessionId))
				{
					UserInfo userInfo = CacheManager.getUserInfo();
					userInfo.setState(result);
					userInfo.setLoginName(userName);
					CacheManager.setUserInfo(userInfo);
					if(isRelogin)
					{
						startActivity(new Intent(this, SystemHomeActivity.class));
					    finish();
					}
					else
					{
						Intent intent = new Intent();
				      	intent.putExtra("INTENT_LOGIN",true);
				   		this.setResult(RESULT_OK,intent );
				      	finish();
					}
				}
				else{
					// An incomplete reply shows a short toast and leaves the WebView on the
					// callback page.
					Toast.makeText(this, getString(R.string.error_sina_login), Toast.LENGTH_SHORT).show();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
