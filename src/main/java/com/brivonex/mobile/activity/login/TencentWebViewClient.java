/*
 * Drives the QQ login page inside TencentLoginActivity's WebView by watching page loads. On the
 * first finished load it hides the loader, prefills the stored name and attaches a blur hook that
 * reports the typed name. Loads of the callback URL hide the WebView, show the loader and, once
 * finished, send the page text to the activity's show method.
 */
package com.brivonex.mobile.activity.login;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brivonex.mobile.polling.CommonUtils;

final class TencentWebViewClient extends WebViewClient {
	final String callbackUrl;
	final TencentLoginActivity activity;
	
	TencentWebViewClient(TencentLoginActivity activity, String callbackUrl){
		this.activity = activity;
		this.callbackUrl = callbackUrl;
	}
	
	public final void onPageFinished(WebView view, String url) {
		// Only the first finished load, normally the login form, gets the hide, prefill and
		// blur-hook scripts.
		activity.finishTimes++;
		if (activity.finishTimes == 1) {
			activity.loaderView.hideIfIdle();
			if (!CommonUtils.isEmpty(activity.userName)) {
				// escape the name so it stays inside the JavaScript string literal
				String escapedName = activity.userName.replace("\\", "\\\\")
						.replace("'", "\\'");
				view.loadUrl("javascript:document.getElementById('u').value='"
						+ escapedName + "'");
				view.loadUrl("javascript:document.getElementById('p').focus();");
			}
			// Attached even when no name was prefilled, so a name typed by hand still reaches
			// userName.
			view.loadUrl("javascript:document.getElementById('p').onblur = function(){ handler.recodeUserName(document.getElementById('u').value)};");
		}

		// The flag must be set before show runs, since show ignores every call while it is false.
		if (url.startsWith(callbackUrl)) {
			activity.callbackPageLoaded = true;
			view.loadUrl("javascript:window.handler.show(document.body.innerText);");
		}

		super.onPageFinished(view, url);
	}

	public final void onPageStarted(WebView view, String url, Bitmap favicon) {
		// Cleared on every page start, so only a finished callback page is accepted by show.
		activity.callbackPageLoaded = false;
		if (url.startsWith(callbackUrl)) {
			view.setVisibility(View.GONE);
			activity.loaderView.showLoading();
		}

		super.onPageStarted(view, url, favicon);
	}

	public final void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		// Any load error hides the WebView and gives the loader a null retry callback with 0.
		view.setVisibility(View.GONE);
		activity.loaderView.setRetryCallback(null, 0);
	}
}
