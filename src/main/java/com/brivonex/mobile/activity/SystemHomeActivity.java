/*
 * Main home screen with five tabbed layouts (ask, waiting-for-me, wonderful channels, messages, my
 * info), each run by a controller built in onCreate. Controllers and listeners post message ids to
 * the handler. appendHandleMessage turns most of these into HTTP requests, dispatched through
 * helper to requestCallback with an id that matches a loader or dialog registered by putDialog.
 * Location lookups set locating and pendingAction, and message 76543 resumes the pending work.
 * handleIntent routes notification and close intents both at creation and in onNewIntent, and the
 * back key asks for exit confirmation.
 */
package com.brivonex.mobile.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.brivonex.mobile.R;
import com.brivonex.mobile.activity.home.AskPanel;
import com.brivonex.mobile.activity.home.MessageListController;
import com.brivonex.mobile.activity.home.QuestionListController;
import com.brivonex.mobile.activity.home.UserInfoHeader;
import com.brivonex.mobile.activity.home.VersionChecker;
import com.brivonex.mobile.activity.home.WonderfulChannelList;
import com.brivonex.mobile.activity.question.QuestionApendAskActivity;
import com.brivonex.mobile.activity.question.QuestionIndexActivity;
import com.brivonex.mobile.activity.user.SettingActivity;
import com.brivonex.mobile.activity.user.SystemUserInfoActivity;
import com.brivonex.mobile.activity.wonderful.WonderfulListActivity;
import com.brivonex.mobile.app.CacheManager;
import com.brivonex.mobile.base.activity.BaseActivity;
import com.brivonex.mobile.base.controller.TaskController;
import com.brivonex.mobile.net.constant.HttpMethod;
import com.brivonex.mobile.image.request.http.HttpRequestConfig;
import com.brivonex.mobile.location.ActionType;
import com.brivonex.mobile.location.MapLocator;
import com.brivonex.mobile.location.RequestFactory;
import com.brivonex.mobile.polling.CommonUtils;
import com.brivonex.mobile.ui.view.ImageUtils;
import com.brivonex.mobile.ui.view.SimpleListView;
import com.brivonex.mobile.ui.view.SimpleLoadingView;

/**
 * 主页面
 * 
 */
public class SystemHomeActivity extends BaseActivity {
	/**
	 * 等待我回答
	 */
	QuestionListController waitMeHandler;
	/**
	 * 问
	 */
	AskPanel questionsHandler;
	/**
	 * 消息
	 */
	MessageListController messageHandler;
	/**
	 * 我的
	 */
	UserInfoHeader myHandler;
	/**
	 * 精彩
	 */
	WonderfulChannelList wonderfulHandler;
	VersionChecker versionChecker;
	/**
	 * City sent as the gpsCity parameter of timeline requests. FilterListener sets it to the
	 * cached city or to an empty string, and a location result can also set it.
	 */
	String gpsCity;
	/**
	 * Loading view of the waiting-for-me list. It is registered under dialog id 1235 and is also
	 * used to show location progress, or the location failure text with a retry.
	 */
	SimpleLoadingView answerLoader;

	private MapLocator locationLoader;

	private RadioGroup tabGroup = null;
	private RadioButton questionsTab = null;
	private RadioButton messageTab;
	private View rootView;
	private View bottomView;
	private View userIconView;
	private RadioGroup filterGroup;
	private DisplayMetrics displayMetrics;
	private TextView messageCountView;
	/**
	 * Becomes true only after onWindowFocusChanged has measured the screen without an exception,
	 * so the measuring succeeds at most once.
	 */
	private boolean layoutReady = false;
	/**
	 * Decides what happens when message 76543 arrives. A value of 76546 (set by retryLocateCity)
	 * reposts the result as message 76546. Any other value, such as the 11 set by locateCity,
	 * reloads the list from the cached GPS city.
	 */
	private int pendingAction = 0;
	/**
	 * True between a locate request and the 76543 message that handles it; a 76543 that arrives
	 * while this is false is ignored.
	 */
	private boolean locating = false;
	/**
	 * Gate read by HomePollingTask.shouldPoll; each poll sets it to false before it requests the
	 * message count.
	 */
	boolean fetchAllowed = true;

	/**
	 * Receives every request this activity dispatches, and maps ids to loaders and dialogs through
	 * putDialog. Its init is called near the end of onCreate, after the dialogs are registered.
	 */
	TaskController requestCallback = new SystemHomeHandler(this);

	/**
	 * Routes an incoming intent. A notification source opens the screen named by its id extras, or
	 * falls back to the message tab. Independently, a close flag then logs out or exits according
	 * to INTENT_CLOSE_WHAT.
	 */
	private void handleIntent(Intent intent) {
		String source, questionId, answerId, userId;
		boolean closeHome;
		source = intent.getStringExtra("INTENT_START_SOURCE");
		questionId = intent.getStringExtra("questionId");
		answerId = intent.getStringExtra("answerId");
		userId = intent.getStringExtra("userId");
		Intent jump;
		closeHome = intent.getBooleanExtra("INTENT_HOME_CLOSE", false);
		int closeType;
		if ("SOURCE_NOTIFICATION".equals(source)) {
			// 友盟
			MobclickAgent.onEvent(this, "message");

			// Order of checks: question and answer ids open the follow-up screen; a question id
			// alone opens the question; a user id with neither of the others opens that user's
			// profile.
			if (!CommonUtils.isEmpty(questionId) && !CommonUtils.isEmpty(answerId)) {
				jump = new Intent(this, QuestionApendAskActivity.class);
				jump.putExtra("questionId", questionId);
				jump.putExtra("answerId", answerId);
				this.startActivityForResult(jump, 123456);
			} else if (!CommonUtils.isEmpty(questionId)) {
				jump = new Intent(this, QuestionIndexActivity.class);
				jump.putExtra("questionId", questionId);
				this.startActivityForResult(jump, 123456);
			} else if (CommonUtils.isEmpty(questionId) && CommonUtils.isEmpty(answerId)
					&& !CommonUtils.isEmpty(userId)) {
				jump = new Intent(this, SystemUserInfoActivity.class);
				jump.putExtra("userId", userId);
				this.startActivityForResult(jump, 123456);
			} else {
				// With no usable id, checking the message tab fires HomeTabListener, which loads
				// messages. messageTab must already be assigned, as it is in onCreate before
				// handleIntent runs.
				messageTab.setChecked(true);
			}
		}
		// The close check runs even after a notification jump, so one intent can do both.
		if (closeHome) {

			closeType = intent.getIntExtra("INTENT_CLOSE_WHAT", 0);
			// 98741 and 98742 both log out and pass their code to loginOut, and 98743 exits. Any
			// other value, including the default 0, does nothing.
			switch (closeType) {
			case 98741:
			case 98742:
				this.loginOut(closeType); // 注销
				break;
			case 98743:
				exitApp(); // 退出
				break;
			}
		}
	}

	/**
	 * 消息个数
	 */
	public final void requestMessageCount() {
		// Builds a GET request to the message URL with the session id, the user id, fixed client
		// type and version values and a timestamp, dispatched under id 51339.
		HttpRequestConfig request = new HttpRequestConfig();
		request.reset();
		request.setMethod(HttpMethod.GET);
		request.addParam("sid", CacheManager.getUserInfo().getSessionId());
		request.addParam("uid", CacheManager.getUserInfo().getUserId());
		request.addParam("ct", "iphone");
		request.addParam("v", "1.1");
		// The timestamp is the current time in milliseconds, so repeated polls send different
		// parameters.
		request.addParam("ts", Long.valueOf(System.currentTimeMillis()));
		request.setUrl(CacheManager.getContext().getString(R.string.message_http_url));
		this.helper.dispatchWithId(request, this.requestCallback, 51339);
	}

	/**
	 * 切换页面
	 * 
	 * @param layout
	 */
	protected final void showLayout(int layout) {
		// Shows exactly the layout whose id is passed and hides the other four; an id that matches
		// none of them hides all five.
		findViewById(R.id.home_layout_0).setVisibility(layout == R.id.home_layout_0 ? View.VISIBLE : View.GONE);
		findViewById(R.id.home_layout_1).setVisibility(layout == R.id.home_layout_1 ? View.VISIBLE : View.GONE);
		findViewById(R.id.home_layout_2).setVisibility(layout == R.id.home_layout_2 ? View.VISIBLE : View.GONE);
		findViewById(R.id.home_layout_3).setVisibility(layout == R.id.home_layout_3 ? View.VISIBLE : View.GONE);
		findViewById(R.id.home_layout_4).setVisibility(layout == R.id.home_layout_4 ? View.VISIBLE : View.GONE);
	}

	/**
	 * @param requestInfo
	 */
	public final void sendRequest(HttpRequestConfig requestInfo) {
		// Shares id 57901 with the progress dialog registered in onCreate. Message 57902 shows
		// that dialog and 57900 dismisses it.
		this.helper.dispatchWithId(requestInfo, this.requestCallback, 57901);
	}

	/**
	 * Opens a channel's list screen with request code 123456, the code every screen launched from
	 * this activity uses; onActivityResult reads the returned extras and not the code.
	 */
	public final void openWonderfulList(String actionId, String actionname) {
		Intent jump = new Intent(this, WonderfulListActivity.class);
		jump.putExtra("actionId", actionId);
		jump.putExtra("actionName", actionname);
		startActivityForResult(jump, 123456);
	}

	/**
	 * Message dispatcher: the superclass and then the ask panel see every message, and the known
	 * ids below start requests, update the badge or resume after location.
	 */
	@Override
	protected void appendHandleMessage(Message msg) {
		super.appendHandleMessage(msg);
		this.questionsHandler.handleMessage(msg);
		switch (msg.what) {
		case 2334: {
			// Refreshes the user's info under id 2335, which matches the userinfo loader
			// registered in onCreate.
			HttpRequestConfig request = RequestFactory.createActionRequest(ActionType.ACTION_RETRIEVE_USERINFO);
			request.addParam("userId", CacheManager.getUserInfo().getUserId());
			this.helper.dispatchWithId(request, this.requestCallback, 2335);
			break;
		}
		case 1334: {
			int pageNumber = msg.arg1;
			// Page 1 dispatches under 1235, the answer loader, and later pages under 1236; for
			// example arg1 = 3 uses 1236.
			int dialogId = msg.arg1 == 1 ? 1235 : 1236;
			this.answerLoader.setMessages(getString(R.string.lable_system_loader_message), "");
			HttpRequestConfig request = RequestFactory.createActionRequest(ActionType.ACTION_RETRIEVE_TIMELINE_V2);
			request.addParam("readUserid", CacheManager.getUserInfo().getUserId());
			request.addParam("pageNumber", Integer.valueOf(pageNumber));
			request.addParam("mainMenu", "1");
			request.addParam("gpsCity", this.gpsCity);
			this.helper.dispatchWithId(request, this.requestCallback, dialogId);
			break;
		}
		case 1247:
			// Asks the user to confirm hiding a question through dialog 2236 from onCreateDialog.
			showDialog(2236);
			break;
		case 1248: {
			HttpRequestConfig request = RequestFactory.createActionRequest(ActionType.ACTION_SHIELD_QUESTION_MATCH);
			// msg.obj must be the question id as a String, or the cast throws.
			request.addParam("questionId", (String) msg.obj);
			this.helper.dispatchWithId(request, this.requestCallback, 456);
			break;
		}
		case 98740: {
			// The count is read from the user store under the user id plus a fixed suffix, the
			// same key HomeTabListener zeroes. A count of zero or less hides the badge, while the
			// text is always updated.
			int messageCount = CacheManager.getUserInfo().getInt(CacheManager.getUserInfo().getUserId() + "USER_CONFIG_MEESAGE_NUMBER");
			messageCountView.setVisibility(messageCount <= 0 ? View.GONE : View.VISIBLE);
			messageCountView.setText(String.valueOf(messageCount));
			return;
		}
		case 1237: {
			int type = msg.arg1;
			int currentPageNum = msg.arg2;
			// The dialog id comes from the bundle's request key, and defaults to 1238, the
			// message-list loader registered in onCreate. Each page asks for 15 items.
			int dialogId = msg.getData().getInt("request", 1238);
			HttpRequestConfig request = RequestFactory.createActionRequest(ActionType.ACTION_RETREIVE_MESSAGE_V2);
			request.addParam("mt", Integer.valueOf(type));
			request.addParam("currentPageNum", Integer.valueOf(currentPageNum));
			request.addParam("pageSize", Integer.valueOf(15));
			this.helper.dispatchWithId(request, this.requestCallback, dialogId);
			break;
		}
		case 57900:
			// Closes the progress dialog at once before the alert. 57902 shows it through the
			// handler.
			this.requestCallback.dismissDialog(57901);
			showMessageAlert(R.string.lable_ask_upload_file);
			break;
		case 57902:
			this.requestCallback.showDialogLater(57901);
			break;
		case 57904: {
			HttpRequestConfig request = RequestFactory.createActionRequest(ActionType.ACTION_GET_CHANNEL_LIST);
			request.addParam("version", "2.01");
			// Loads the wonderful channel list under id 51338.
			this.helper.dispatchWithId(request, this.requestCallback, 51338);
			break;
		}
		case 76543: {
			// A 76543 that arrives when no location is pending is ignored. Clearing the flag means
			// a second 76543 for the same request is ignored too.
			if (!locating) {
				return;
			}
			locating = false;
			// A retry forwards the location result object as a new 76546 message; a first attempt
			// falls to the else branch and uses the cached city.
			if (this.pendingAction == 76546) {
				Message message = new Message();
				message.obj = msg.obj;
				message.what = pendingAction;
				sendMessage(message);
			} else {
				this.gpsCity = CacheManager.getGpsCity();
				// Location produced no city, so the loader shows the failure text and gets
				// requestCallback with id 51337 as its retry.
				if (CommonUtils.isEmpty(this.gpsCity)) {
					this.answerLoader.setMessages("", getString(R.string.lable_ask_location_fail));
					this.answerLoader.setRetryCallback(requestCallback, 51337);
				} else {
					waitMeHandler.reload();
				}
			}

			break;
		}
		}
	}

	public final void requestPendingMessages() {
		this.helper.dispatchWithId(RequestFactory.createMessageCenterRequest(), this.requestCallback, 51340);
	}

	/**
	 * Shows the location progress text on the answer loader, marks a location as pending with
	 * action 11, starts the locator and a DelayedMessageThread. The result is handled when message
	 * 76543 arrives.
	 */
	public final void locateCity() {
		this.answerLoader.setMessages(getString(R.string.lable_ask_location_loader), "");
		this.answerLoader.showLoading();
		locating = true;
		pendingAction = 11;
		this.locationLoader.startLocating();
		new DelayedMessageThread(this).start();
	}

	/**
	 * Like locateCity, but leaves the loader text alone and sets pendingAction to 76546 so that
	 * the result is forwarded as that message.
	 */
	public final void retryLocateCity() {
		locating = true;
		pendingAction = 76546;
		this.locationLoader.startLocating();
		new DelayedMessageThread(this).start();
	}

	public final void exitApp() {
		// Leave the foreground and clear the cache before the exit broadcast, then close this screen.
		CacheManager.setInForeground(false); 
		CacheManager.clearCache();
		sendBroadcast(new Intent("com.brivonex.mobile.action.system.exit"));
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// The ask panel sees every result first. The returned extras can then select the
		// waiting-for-me tab, which fires HomeTabListener's next-page request, and can reload that
		// list.
		this.questionsHandler.onActivityResult(requestCode, resultCode, intent);
		if (intent != null) {
			boolean refresh = intent.getBooleanExtra("INTENT_REFRESH_QUESITONS", false); 
			boolean selectWaitme = intent.getBooleanExtra("INTENT_SELECT_WAITME", false); 
			if (selectWaitme) {
				RadioButton button = (RadioButton) findViewById(R.id.home_tab_waitmeanswer);
				button.setChecked(true); 
			}
			if (refresh) {
				this.waitMeHandler.reload(); 
			}
		}
		super.onActivityResult(requestCode, resultCode, intent);
	}

	// 单击
	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Every click goes to the ask panel first; this method only handles the settings button,
		// which opens settings with code 123456.
		this.questionsHandler.onViewClick(v);
		switch (id) {
		case R.id.system_btn_back:
			break;
		case R.id.system_btn_set:
			startActivityForResult(new Intent(this, SettingActivity.class), 123456);
			break;
		default:
			break;
		}
	}

	/** 创建 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.system_home); 

		this.displayMetrics = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(this.displayMetrics);

		this.rootView = findViewById(R.id.system_home_root); 
		this.bottomView = findViewById(R.id.system_home_bottom); 

		this.answerLoader = (SimpleLoadingView) findViewById(R.id.home_answer_loader); 
		this.filterGroup = (RadioGroup) findViewById(R.id.questions_filter_group); 
		this.userIconView = findViewById(R.id.ask_question_usericon); 
		this.messageCountView = (TextView) findViewById(R.id.system_tab_message_counts); 
		this.tabGroup = (RadioGroup) findViewById(R.id.home_tab_group);
		this.tabGroup.setOnCheckedChangeListener(new HomeTabListener(this));

		// The locator gets the same handler whose messages appendHandleMessage processes.
		this.locationLoader = new MapLocator(handler);

		this.waitMeHandler = new QuestionListController(this, findViewById(R.id.home_layout_1)  
		, CacheManager.getUserInfo().getUserId());
		this.waitMeHandler.setSortKey("1");

		this.waitMeHandler.addSectionHeader();
		this.myHandler = new UserInfoHeader(this, findViewById(R.id.home_layout_4)  
		, CacheManager.getUserInfo().getUserId());
		this.questionsHandler = new AskPanel(this, findViewById(R.id.home_layout_0)); 

		this.messageHandler = new MessageListController(this, findViewById(R.id.home_layout_3)); 

		this.versionChecker = new VersionChecker(this, true);
		this.wonderfulHandler = new WonderfulChannelList(this, findViewById(R.id.home_layout_2));  

		// Loader views are registered under the ids that later requests dispatch with: 2335 for
		// user info and 1238 for the message list.
		this.requestCallback.putDialog(2335, findViewById(R.id.userinfo_loader)); 
		this.requestCallback.putDialog(1238, findViewById(R.id.home_message_loader)); 
		this.questionsTab = (RadioButton) findViewById(R.id.home_tab_questions); 
		// Checking the questions tab runs HomeTabListener if the check state changes, which shows
		// layout 0.
		this.questionsTab.setChecked(true);
		this.messageTab = (RadioButton) findViewById(R.id.home_tab_message); 

		SimpleListView listView = (SimpleListView) findViewById(R.id.home_answer_list); 
		listView.hideFooter();
		SimpleListView messageList = (SimpleListView) findViewById(R.id.home_message_list); 
		messageList.hideFooter();
		messageList.setFooterText(this.getString(R.string.lable_empty_message));
		// 1235 is also the id FilterListener re-registers and the id page-one timeline requests
		// use.
		this.requestCallback.putDialog(1235, this.answerLoader);

		// handleIntent runs after messageTab is assigned, because its fallback checks that tab.
		handleIntent(this.getIntent());

		// 等我回答
		findViewById(R.id.answers_title).setVisibility(View.GONE);
		this.filterGroup.setVisibility(View.VISIBLE);
		this.filterGroup.setOnCheckedChangeListener(new FilterListener(this, listView));
		// The progress dialog used by sendRequest is the last registration before
		// requestCallback.init receives the activity and its handler.
		this.requestCallback.putDialog(57901, ImageUtils.createProgressDialog(this, getString(R.string.lable_ask_subimt_loader)));
		this.requestCallback.init(this, this.handler);

		this.sendBroadcast(new Intent("com.brivonex.mobile.action.system.enter"));

		// Requests the latest app version under id 2336, then 98740 draws the message badge from
		// the stored count.
		this.helper.dispatchWithId(RequestFactory.createActionRequest(ActionType.ACTION_LATEST_APP_VERSION), this.requestCallback, 2336);
		this.sendEmptyMessage(98740); 

		// Polling starts on every create. HomePollingTask only asks for the count while its showing
		// flag is set.
		new HomePollingTask(this).startMonitoring();
	}

	

	/**
	 * Builds the exit confirmation (2234) and the hide-question confirmation (2236). Other ids go
	 * to the ask panel, and then to the superclass when the panel returns null.
	 */
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
		case 2234: {
			dialog = new AlertDialog.Builder(this).setTitle(R.string.lable_exit_title) 
			.setMessage
			(
			R.string.lable_exit_message)
			.setPositiveButton
			(
			R.string.dialog_ok, new ExitConfirmListener(this))
			.setNegativeButton
			(
			R.string.dialog_cancel, new ExitCancelListener(this))
			.create();
			break;
		}
		case 2236: {
			dialog = new AlertDialog.Builder(this)
			.setTitle(R.string.dialog_alert_want)
			.setMessage(R.string.lable_delete_quesiton)
			.setPositiveButton(R.string.dialog_ok, new HideQuestionConfirmListener(this))
			.setNegativeButton(R.string.dialog_cancel, new DialogNoOpListener(this))
			.create();
			break;
		}
		default:
			dialog = this.questionsHandler.createDialog(id);
			if (dialog == null) {
				dialog = super.onCreateDialog(id);
			}
		}
		return dialog;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean result;
		// Back opens the exit confirmation without calling the superclass; every other key gets
		// the default handling.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			this.showDialog(2234);
			result = false;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// An intent delivered to the running screen is routed the same way as the one that
		// launched it.
		handleIntent(intent);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Runs on focus gain until one pass succeeds. The & evaluates both operands and gives the
		// same result as && here.
		if (!this.layoutReady & hasFocus) {
			try {
				int top;
				int height;
				// Content height is the root height (the display height if the root is not yet
				// measured) minus the scaled title bar and the bottom bar; for example 800 - 50 -
				// 60 gives 690.
				top = ImageUtils.getScaledDimension(R.dimen.title_bar_height, 50);
				height = this.rootView.getHeight();
				height = height == 0 ? this.displayMetrics.heightPixels : height;
				height -= top;
				CacheManager.setDensity(this.displayMetrics.density);
				CacheManager.setScreenWidth(this.displayMetrics.widthPixels);
				height -= this.bottomView.getHeight();
				CacheManager.setScreenHeight(height);
				
				top = findViewById(R.id.aks_top_banner).getHeight(); 
				int imageHeight = ImageUtils.getScaledDimension(R.dimen.ask_user_image_controller, 55);
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) userIconView.getLayoutParams();
				// topMargin is the banner height minus a third of the icon height; for example a
				// 120 banner and a 60 icon give 100.
				layoutParams.topMargin = top - imageHeight / 3;
				userIconView.setLayoutParams(layoutParams);
				this.layoutReady = true;
			} catch (Exception e) {

			}
		}
	}
}
