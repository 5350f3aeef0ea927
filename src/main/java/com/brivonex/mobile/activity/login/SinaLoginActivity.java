/*
 * Collects a Sina user name and password, checks that neither is empty, and POSTs them encoded to
 * the auth URL through the inherited helper, with SinaLoginCallback handling the reply. The two
 * text watchers show each clear button only while its field has text. The password editor listener
 * lets the keyboard's Done action start the same login. The flag sessionLost, read from the
 * launching intent in onCreate, decides where both the back path and the success path lead, so
 * onCreate must run before any login or back action.
 */
package com.brivonex.mobile.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.brivonex.mobile.R;
import com.brivonex.mobile.activity.SystemInitActivity;
import com.brivonex.mobile.app.CacheManager;
import com.brivonex.mobile.base.activity.BaseActivity;
import com.brivonex.mobile.base.controller.TaskController;
import com.brivonex.mobile.image.request.http.HttpRequestConfig;
import com.brivonex.mobile.net.constant.HttpMethod;
import com.brivonex.mobile.polling.CommonUtils;
import com.brivonex.mobile.ui.view.ImageUtils;

public class SinaLoginActivity extends BaseActivity {

    /**
     * Package-private because SinaLoginCallback reads the typed name from it after a successful
     * login.
     */
    EditText usernameInput;

    private EditText passwordInput;

    /**
     * Package-private so SinaUsernameWatcher can toggle its visibility; the password clear button
     * is handled the same way by SinaPasswordWatcher.
     */
    Button usernameClearButton;

    Button passwordClearButton;

    /**
     * The initial true is always replaced in onCreate, which uses false when the intent carries no
     * INTENT_SESSION_LOST extra.
     */
    boolean sessionLost = true;

    /**
     * Built at field initialisation with this activity; its progress dialog can only be added in
     * onCreate, once a window context exists.
     */
    private TaskController loginCallback = new SinaLoginCallback(this);

    /**
     * Without a lost session the activity just returns RESULT_OK to its caller; with one it
     * restarts SystemInitActivity, passing the flag on, because there is no caller screen to go
     * back to.
     */
    private void back() {
        if (!sessionLost) {
            this.setResult(RESULT_OK);
            this.finish();
        } else {
            Intent intent = new Intent(this, SystemInitActivity.class);
            intent.putExtra("INTENT_SESSION_LOST", true);
            this.startActivity(intent);
            this.finish();
        }
    }

    /**
     * Shared by the login button and the password Done action; at most one toast appears, and the
     * user name is checked first, so two empty fields only report the missing name.
     */
    protected final void login() {
        String username = usernameInput.getText().toString();
        String password = passwordInput.getText().toString();
        boolean valid = true;
        if (CommonUtils.isEmpty(username)) {
            Toast.makeText(this, R.string.login_must_username,
                    Toast.LENGTH_SHORT).show();
            valid = false;
        } else if (CommonUtils.isEmpty(password)) {
            Toast.makeText(this, R.string.login_must_password,
                    Toast.LENGTH_SHORT).show();
            valid = false;
        }
        if (valid) {
            HttpRequestConfig request = new HttpRequestConfig();
            request.setUrl(CacheManager.getContext().getString(
                    R.string.system_url_auth));
            // Both values go through CommonUtils.encode before being added as POST parameters.
            request.addParam("sinaName", CommonUtils.encode(username));
            request.addParam("sinaPassword", CommonUtils.encode(password));
            request.setMethod(HttpMethod.POST);
            helper.dispatch(request, loginCallback);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.system_btn_back) {
            back();
        } else if (view.getId() == R.id.login_btn_sina) {
            login();
        } else if (view.getId() == R.id.sina_username_delete) {
            usernameInput.setText("");
        } else if (view.getId() == R.id.sina_password_delete) {
            passwordInput.setText("");
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_sina);
        sessionLost = this.getIntent().getBooleanExtra(
                "INTENT_SESSION_LOST", false);

        usernameInput = (EditText) findViewById(R.id.sina_username);
        passwordInput = (EditText) findViewById(R.id.sina_password);
        usernameClearButton = (Button) findViewById(R.id.sina_username_delete);
        passwordClearButton = (Button) findViewById(R.id.sina_password_delete);

        usernameInput.addTextChangedListener(new SinaUsernameWatcher(this));

        passwordInput.addTextChangedListener(new SinaPasswordWatcher(this));

        passwordInput.setOnEditorActionListener(new SinaPasswordEditorListener(
                this));

        // A returning Sina user gets the stored name filled in and focus moved to the password
        // field; the watcher then shows the user name clear button because the field now has text.
        if (CacheManager.getUserInfo().isSina()) {
            String localName = CacheManager.getUserInfo().getLoginName();
            if (!CommonUtils.isEmpty(localName)) {
                usernameInput.setText(localName);
                passwordInput.requestFocus();
            }
        }
        loginCallback.putDialog(0, ImageUtils.createProgressDialog(this));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is routed through back() so a lost session still leads to SystemInitActivity; false
        // is returned after back() has already finished the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
