/*
 * Shows a user's profile, identified by the userId and gender extras, and lets the profile's owner
 * open settings. UserInfoHeader presents the profile. Messages handled in appendHandleMessage
 * become requests: 2334 loads the user info under key 2335, and 76541 sends a follow request under
 * key 76542. UserInfoResponseCallback hands both results back to the header.
 */
package com.brivonex.mobile.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.brivonex.mobile.R;
import com.brivonex.mobile.activity.home.UserInfoHeader;
import com.brivonex.mobile.app.CacheManager;
import com.brivonex.mobile.base.activity.BaseActivity;
import com.brivonex.mobile.base.controller.TaskController;
import com.brivonex.mobile.location.ActionType;
import com.brivonex.mobile.location.RequestFactory;
import com.brivonex.mobile.image.request.http.HttpRequestConfig;
import com.brivonex.mobile.polling.CommonUtils;

public class SystemUserInfoActivity extends BaseActivity {
    UserInfoHeader infoPresenter;
    private TextView questionLabel;
    private TextView answerLabel;
    private String gender;
    private String userId;

    TaskController loadCallback = new UserInfoResponseCallback(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_info);
        findViewById(R.id.system_btn_back).setVisibility(View.VISIBLE);
        findViewById(R.id.system_btn_back_line).setVisibility(View.VISIBLE);

        Intent intent = getIntent();
        userId = intent.getStringExtra("userId");
        gender = intent.getStringExtra("gender");

        // The cached user id is dereferenced, so it must be non-null; a missing userId extra
        // simply counts as another user. For another user the settings button and its divider are
        // hidden, and INVISIBLE keeps their space in the layout.
        if (!CacheManager.getUserInfo().getUserId().equals(userId)) {
        	findViewById(R.id.system_btn_set_line).setVisibility(View.INVISIBLE);
            findViewById(R.id.system_btn_set).setVisibility(View.INVISIBLE);
        }

        questionLabel = (TextView) findViewById(R.id.user_question_label);
        answerLabel = (TextView) findViewById(R.id.user_answer_label);

        if (!CacheManager.getUserInfo().getUserId().equals(userId)) {
            // For another user the labels follow gender: "M" gets the male strings, and anything
            // else, including null or empty, gets the female ones. For the owner the layout's own
            // texts stay.
            if (!CommonUtils.isEmpty(gender) && "M".equals(gender)) {
        	questionLabel.setText(R.string.lable_user_questions_m);
        	answerLabel.setText(R.string.lable_user_answers_m);
            } else {
        	questionLabel.setText(R.string.lable_user_questions_f);
        	answerLabel.setText(R.string.lable_user_answers_f);
            }
        }

        // The loader view is registered under 2335, the id used for the user-info request.
        // UserInfoResponseCallback clears that registration after the first dismiss, so only the
        // first load shows it.
        loadCallback.putDialog(2335, findViewById(R.id.userinfo_loader));

        infoPresenter = new UserInfoHeader(this, findViewById(R.id.user_info_layout), userId);
        infoPresenter.requestRefresh();
    }

    @Override
    public void onClick(View v) {
    	super.onClick(v);
	int clickId = v.getId();
	if (clickId == R.id.system_btn_set) {
	    startActivityForResult(new Intent(this, SettingActivity.class), 123456);
	}
    }

    @Override
    protected void appendHandleMessage(Message msg) {
    	// Base handling runs first; this class then turns its two message codes into requests.
    	super.appendHandleMessage(msg);
        switch(msg.what) {
        case 2334:
            HttpRequestConfig config = RequestFactory.createActionRequest(ActionType.ACTION_RETRIEVE_USERINFO);
            config.addParam("userId", userId);
            helper.dispatchWithId(config, loadCallback, 2335);
            break;
        case 76541:
            config = RequestFactory.createActionRequest(ActionType.ACTION_SUBMIT_FOLLOW);
            config.addParam("userId", userId);
            helper.dispatchWithId(config, loadCallback, 76542);
            break;
        }
    }
}
