/*
 * Launch screen that decides between the guide, the login buttons and the home screen. Without a
 * session-lost flag, a user with GUIDE_INDEX set gets the login layout and a login check, and
 * anyone else sees the guide first; result 12346 then shows the login layout and runs the check.
 * With the flag set, the login box shows at once. Messages 1235 and 1236 reveal the login box or
 * open home, and a login result 12345 carrying INTENT_LOGIN also opens home.
 */
package com.brivonex.mobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.brivonex.mobile.R;
import com.brivonex.mobile.activity.login.SinaLoginActivity;
import com.brivonex.mobile.activity.login.TencentLoginActivity;
import com.brivonex.mobile.app.CacheManager;
import com.brivonex.mobile.base.activity.BaseActivity;

/** 启动 */
public class SystemInitActivity extends BaseActivity {
	private View loginFillBox = null;
	private boolean sessionLost = true;

	@Override
	protected void appendHandleMessage(Message msg) {
		int type = msg.what;
		if (1235 == type) { 
			loginFillBox.setVisibility(View.VISIBLE);
		} else if (1236 == type) {
			startActivity(new Intent(this, SystemHomeActivity.class));
			finish();
		}
	}

	@Override
	protected void loadData() {
		// The login check runs on a LoginCheckThread instead of the UI thread.
		new LoginCheckThread(this).start(); // 子线程
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (12345 == requestCode) {
			if (data != null) 
			{ 
				if (data.getBooleanExtra("INTENT_LOGIN", false)) {
					startActivity(new Intent(this, SystemHomeActivity.class));
					finish();
				}
			}
		} else if (12346 == requestCode) {
			setContentView(R.layout.system_init);
			loginFillBox = findViewById(R.id.login_fillbox);
			loadData();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	// 单击
	@Override
	public void onClick(View view) {
		// Any click other than the Sina button opens the Tencent login; both use request code
		// 12345.
		int id = view.getId();
		Intent jump;
		if (id == R.id.sina_login_btn) {
			jump = new Intent(this, SinaLoginActivity.class); 
		} else {
			jump = new Intent(this, TencentLoginActivity.class);  
		}
		startActivityForResult(jump, 12345);
	}

	/** 创建 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent; 
		this.sessionLost = getIntent().getBooleanExtra("INTENT_SESSION_LOST", false);
		if (!this.sessionLost) {
			intent = new Intent(this, SystemGuideActivity.class);
			if (CacheManager.getUserInfo().getBoolean("GUIDE_INDEX")) {
				setContentView(R.layout.system_init); 
				loginFillBox = findViewById(R.id.login_fillbox);
				this.loadData();
			} else {
				startActivityForResult(intent, 12346);
			}
		} else {
			setContentView(R.layout.system_init); 
			loginFillBox = findViewById(R.id.login_fillbox);
			loginFillBox.setVisibility(View.VISIBLE);
		}

	}

	
}
