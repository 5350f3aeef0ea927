/*
 * Collects a suggestion and a contact email, validates both on submit, and sends them as one
 * feedback request whose result FeedbackResponseCallback handles. Validation stops at the first
 * problem and shows a single toast: an empty suggestion is reported first, then a missing or
 * malformed email.
 */
package com.brivonex.mobile.activity.user;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import com.brivonex.mobile.R;
import com.brivonex.mobile.base.activity.BaseActivity;
import com.brivonex.mobile.base.controller.TaskController;
import com.brivonex.mobile.location.ActionType;
import com.brivonex.mobile.location.RequestFactory;
import com.brivonex.mobile.image.request.http.HttpRequestConfig;
import com.brivonex.mobile.ui.view.ImageUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SuggestFeedBackActivity extends BaseActivity {
    private EditText suggestionEdit;
    private EditText emailEdit;

    private TaskController submitCallback = new FeedbackResponseCallback(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.user_suggest_feedback);

        suggestionEdit = (EditText) findViewById(R.id.feedback_suggestion_edt);
        emailEdit = (EditText) findViewById(R.id.feedback_email_edt);

        submitCallback.putDialog(0,
				ImageUtils.createProgressDialog(this, getString(R.string.lable_feedback_submiting)));
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.feedback_submit_btn:
			boolean result = false;
			// A suggestion of only whitespace counts as empty; for example "   " trims to length 0
			// and gets the empty-suggestion toast.
			if (null != suggestionEdit.getText() && suggestionEdit.getText().toString().trim().length()!= 0) {
				boolean emailAvailable = false;
				String email = emailEdit.getText().toString();
				// An empty email is rejected too, because emailAvailable stays false and the
				// illegal-email toast shows.
				if (null != email &&  email.length() != 0) {
					String regex = "\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*";
					Pattern pattern = Pattern.compile(regex);
					Matcher m = pattern.matcher(email);
					emailAvailable = m.find();
				}

				if (emailAvailable == false) {
					Toast.makeText(this, getString(R.string.lable_feedback_illegal_email), Toast.LENGTH_SHORT).show();
				} else {
					result = true;
				}
			} else {
				Toast.makeText(this, getString(R.string.lable_feedback_empty_suggestion_tip), Toast.LENGTH_SHORT).show();
			}

			if (result) {
				// The suggestion is sent untrimmed, exactly as typed; trimming only served the
				// emptiness check.
				String suggestion = suggestionEdit.getText().toString();
				String mail = emailEdit.getText().toString();

				HttpRequestConfig request = RequestFactory.createActionRequest(ActionType.ACTION_SUBMIT_FEEDBACK);
				request.addParam("feedback", suggestion);
				request.addParam("email", mail);
	            helper.dispatch(request, submitCallback);
			}
			break;

		default:
			break;
		}
	}

}
