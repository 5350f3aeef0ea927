/*
 * Lists one user's questions or answers through QuestionListController, with the mainMenu extra
 * passed as its sort key. Paging and thanking arrive as messages: 1334 asks for the page number in
 * arg1, and 76545 thanks the answer whose id is in obj. Responses return to
 * UserAsksResponseCallback. It routes key 12345 to markAnswerThanked using the pending fields, and
 * every other key to onQuestionsLoaded.
 */
package com.brivonex.mobile.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.brivonex.mobile.R;
import com.brivonex.mobile.activity.home.QuestionListController;
import com.brivonex.mobile.app.CacheManager;
import com.brivonex.mobile.base.activity.BaseActivity;
import com.brivonex.mobile.base.controller.TaskController;
import com.brivonex.mobile.location.ActionType;
import com.brivonex.mobile.location.RequestFactory;
import com.brivonex.mobile.image.request.http.HttpRequestConfig;
import com.brivonex.mobile.polling.CommonUtils;
import com.brivonex.mobile.ui.view.SimpleListView;

public class UserAsksActivity extends BaseActivity {
    QuestionListController asksPresenter;
    private TextView answersTitle;

    private String userId;
    private String mainMenu;
    private String userName;
    private boolean isMan;

    /**
     * These hold the answer being thanked between request and response. They are reset on each
     * thank message and read when key 12345 succeeds; an empty string and -1 mean nothing is
     * pending.
     */
    String pendingAnswerId = "";
    int pendingPosition = -1;
    int pendingIndex = -1;

    TaskController responseCallback = new UserAsksResponseCallback(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_ask_list);

        Intent intent = getIntent();

        userId = intent.getStringExtra("userId");
        userName = intent.getStringExtra("userName");
        mainMenu = intent.getStringExtra("mainMenu");
        isMan = intent.getBooleanExtra("isMan", false);

        answersTitle = (TextView) findViewById(R.id.answers_title);
        findViewById(R.id.answer_btn_back).setVisibility(View.VISIBLE);
        findViewById(R.id.answer_back_line).setVisibility(View.VISIBLE);
        answersTitle.setText(userName);

        // The loader is registered under 1235, the key for the first page.
        // UserAsksResponseCallback nulls it after any dismiss, so later pages and reloads show no
        // loader.
        responseCallback.putDialog(1235,
                findViewById(R.id.home_answer_loader));

        SimpleListView listView = (SimpleListView) findViewById(R.id.home_answer_list);

        // The footer text has three variants: own profile, another user flagged as a man, and
        // otherwise. Each then picks its asks or answers string by whether mainMenu is "0".
        if (CacheManager.getUserInfo().getUserId().equals(userId)) {
            listView.setFooterText(getString("0".equals(mainMenu) ? R.string.lable_empty_asks : R.string.lable_empty_answer));
        } else if (isMan) {
            listView.setFooterText(getString("0".equals(mainMenu) ? R.string.lable_empty_heasks : R.string.lable_empty_heanswer));
        } else {
            listView.setFooterText(getString("0".equals(mainMenu) ? R.string.lable_empty_sheasks : R.string.lable_empty_sheanswer));
        }

        asksPresenter = new QuestionListController(this, findViewById(R.id.user_ask_layout), userId);
        asksPresenter.setSortKey(mainMenu);
        asksPresenter.requestNextPage();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int clickId = v.getId();
        if (clickId == R.id.answer_btn_back) {
            // RESULT_OK tells the caller the list was left through the back button.
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// data is null when the returning activity set no result intent. Only the "0" list reloads
    	// on the refresh flag; the other list ignores it.
    	if (null != data && data.getBooleanExtra("INTENT_REFRESH_QUESITONS", false)) {
    	    if ("0".equals(mainMenu)) {
                asksPresenter.reload();
    	    }
    	}
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void appendHandleMessage(Message msg) {
        super.appendHandleMessage(msg);
        switch(msg.what) {
        case 1334:
            // Page 1 uses key 1235 so it can show the registered loader, and every other page uses
            // 1236; for example arg1 3 sends pageNumber 3 under key 1236.
            int page = msg.arg1;
            int key = 1236;
            if (msg.arg1 == 1) {
                key = 1235;
            }

            HttpRequestConfig config = RequestFactory.createActionRequest(ActionType.ACTION_RETRIEVE_TIMELINE_V2);
            config.addParam("readUserid", userId);
            config.addParam("pageNumber", Integer.valueOf(page));
            config.addParam("mainMenu", mainMenu);
            helper.dispatchWithId(config, responseCallback, key);
            break;
        case 76545:
            // Pending state is cleared first, so a message without an answer id leaves nothing
            // pending and sends no request.
            pendingAnswerId = "";
            pendingPosition = -1;
            pendingIndex = -1;

            String answerId = (String)msg.obj;
            if (!CommonUtils.isEmpty(answerId)) {
                // arg1 and arg2 are kept as the list position and index that markAnswerThanked
                // receives once the thank succeeds.
                pendingPosition = msg.arg1;
                pendingIndex = msg.arg2;
                pendingAnswerId = answerId;
                config = RequestFactory.createActionRequest(ActionType.ACTION_ANSWER_THANK);
                config.addParam("answerId", answerId);
                helper.dispatchWithId(config, responseCallback, 12345);
            }
            break;
        }
    }
}
