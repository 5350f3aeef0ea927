/*
 * Shows a single question with its asker, image, status, answers and suggested users, and lets the
 * viewer answer, agree, thank, choose a best answer, filter the answers and page through more of
 * them. onCreate binds the views, maps request ids to progress dialogs on requestListener and
 * calls loadData, which sends the first request. Responses go to requestListener, a
 * QuestionIndexCallback built with this activity, and the package-visible methods here
 * (bindQuestion, showAnswers, showTelents, showBestAnswer) draw the results. The answers and
 * telentUsers lists, the bestButtons registry and the resolved, isMine and closed flags are shared
 * by these methods. finishWithResult tells the calling screen whether it should refresh.
 */
package com.brivonex.mobile.activity.question;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivonex.mobile.R;
import com.brivonex.mobile.app.CacheManager;
import com.brivonex.mobile.base.activity.BaseActivity;
import com.brivonex.mobile.base.controller.TaskController;
import com.brivonex.mobile.location.ActionType;
import com.brivonex.mobile.location.RequestFactory;
import com.brivonex.mobile.location.UserIdentity;
import com.brivonex.mobile.image.request.http.HttpRequestConfig;
import com.brivonex.mobile.net.response.ResponseHolder;
import com.brivonex.mobile.net.response.json.ResultMap;
import com.brivonex.mobile.polling.CommonUtils;
import com.brivonex.mobile.ui.view.ImageUtils;
import com.brivonex.mobile.ui.view.SimpleScrollView;
import com.brivonex.mobile.ui.view.image.ImageLoader;
import com.brivonex.mobile.ui.view.listview.SimpleFooter;
import com.brivonex.mobile.ui.view.listview.SimpleHeader;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class QuestionIndexActivity extends BaseActivity {

	private ImageView userIcon;

	private ImageView userLevelIcon;

	private TextView nickNameText;

	private TextView createTimeText;

	private ImageView statusIcon;

	private TextView contentText;

	private ImageView questionImage;

	/**
	 * Holds one inflated row per answer; showAnswers only appends to it, and refreshAnswers
	 * empties it before redrawing.
	 */
	private LinearLayout answersList;

	/**
	 * Holds the row of up to ten suggested-user images built by showTelents.
	 */
	LinearLayout telentsList;

	private View submitLayout;

	private View emptyView;

	Button filterButton;

	Button thankButton;

	Button agreeButton;

	Button bestButton;

	TextView answerCountText;

	ImageView bestStatusIcon;

	private ImageView transIcon;

	private ImageLoader imageLoader;

	PullRefreshController refreshController;

	/**
	 * Raw answer entries (ResultMap) from the last question response; bindQuestion replaces its
	 * contents from "snsAnswers".
	 */
	List answers = new ArrayList();

	/**
	 * Suggested users taken from the response's "persons" list; only the first ten are drawn.
	 */
	List telentUsers = new ArrayList();

	private TextView transfDescText;

	private Button changeButton;

	TextView answerInput;

	private View rewardView;

	SimpleScrollView scrollView;

	String questionId;

	private String userId;

	Dialog loadingDialog;

	int agreedCount;

	/**
	 * Every best button that showAnswers creates, so showBestAnswer can hide the buttons of the
	 * other answers; cleared together with the rows.
	 */
	private List bestButtons = new ArrayList();

	/**
	 * Decides what loadData requests: ALL reloads the whole question, and any other value repeats
	 * a filtered answer request.
	 */
	UserIdentity answerFilter = UserIdentity.ALL;

	/**
	 * Request id of the last filtered load; it starts at 1234, which onCreate maps to
	 * loadingDialog.
	 */
	int requestCode = 1234;

	/**
	 * Paging cursor: the answererId of the last answer on a full page, sent by loadMoreAnswers and
	 * then reset to "".
	 */
	String nextAnswerId = "";

	private boolean resolved = false;

	/**
	 * Set from the response's "isMine"; it controls sharing, the submit area, best and thank
	 * buttons, and the follow-up area.
	 */
	private boolean isMine = false;

	private boolean closed = false;

	/**
	 * Taken from the intent extra "number"; it picks the empty view and whether the result carries
	 * the wait-me flag.
	 */
	private int waitMeNumber = 0;

	/**
	 * anonymous and syncEnabled are passed to QuestionAnswerActivity as "anno" and "sync" and read
	 * back from its result.
	 */
	private boolean anonymous = false;

	private boolean syncEnabled = true;

	/**
	 * Cleared to "" when the question is closed, so no question image is shown then.
	 */
	String bigImageUrl;

	boolean hasMoreAnswers = false;

	/**
	 * Set by onAnswerSubmitted; finishWithResult reads it.
	 */
	boolean needRefresh = false;

	/**
	 * When it equals "list", bindQuestion opens the answer editor once and then clears it.
	 */
	private String fromPage = "";
	
	TaskController requestListener = new QuestionIndexCallback(this);

	/**
	 * Puts an image into a view according to kind. USERICON and TELENT get corners rounded with
	 * radius 8, and ANSWER is scaled into a square whose side comes from
	 * ImageUtils.getScaledDimension. A null drawable gives no_pic for ANSWER and a rounded
	 * no_pic_header for USERICON, and leaves a TELENT view as it is. Non-null drawables are cast
	 * to BitmapDrawable.
	 */
	final void loadImageInto(ImageView view, Drawable drawable, String kind) {
		if (view == null) {
			return;
		}
		if (drawable != null) {
			if ("USERICON".equals(kind)
					|| "TELENT".equals(kind)) {
				view.setImageBitmap(ImageUtils.toRoundedCorners(
						((BitmapDrawable)drawable).getBitmap(), 8.0F));
			} else if ("ANSWER".equals(kind)) {
				Bitmap bmp = ((BitmapDrawable) drawable).getBitmap();
				int length = ImageUtils.getScaledDimension(R.dimen.question_item_pic_height, 120);
				view.setImageBitmap(ImageUtils.scaleToFit(bmp, length, length));
			}
		} else if ("ANSWER".equals(kind)) {
			view.setImageResource(R.drawable.no_pic);
		} else if ("USERICON".equals(kind)) {
			view.setImageBitmap(ImageUtils.toRoundedCorners(
					((BitmapDrawable) getResources().getDrawable(
							R.drawable.no_pic_header)).getBitmap(),
					8.0F));
		}
	}

	/**
	 * Adds one row per entry to answersList without clearing it first, so it can append a further
	 * page; an empty or null list returns before the empty view is touched.
	 */
	final void showAnswers(List list) {
		if (CommonUtils.isEmpty(list)) {
			return;
		}
		emptyView.setVisibility(View.GONE);
		int size = list.size();
		for (int i = 0; i < size; i++) {
			ResultMap answer = (ResultMap) list.get(i);
			View view = LayoutInflater.from(this).inflate(
					R.layout.list_item_qanswer, null);

			ImageView itemIcon = (ImageView) view
					.findViewById(R.id.answer_user_icon);

			ImageView itemUserLevel = (ImageView) view
					.findViewById(R.id.answer_user_level);

			TextView itemNickName = (TextView) view
					.findViewById(R.id.answer_name);

			TextView itemTime = (TextView) view.findViewById(R.id.answer_time);

			TextView itemContent = (TextView) view
					.findViewById(R.id.answer_content);

			Button thankButton = (Button) view
					.findViewById(R.id.answer_thank_btn);

			Button bestButton = (Button) view
					.findViewById(R.id.answer_best_btn);

			Button agreeButton = (Button) view
					.findViewById(R.id.answer_agree_btn);

			View answerAppend = view.findViewById(R.id.question_append_layout);

			TextView subQuestNumText = (TextView) view
					.findViewById(R.id.answer_subquestnum);

			ImageView bestImage = (ImageView) view
					.findViewById(R.id.answer_best_image);

			String userId = answer.getString("userId");

			String userIcon = answer.getString("answererPic");

			String answerId = answer.getString("answererId");

			// The tag joins url, kind and row index, for example url + "USERICON" + "3" for the
			// fourth row, so rows that share an icon url still have different tags.
			itemIcon.setTag(new StringBuilder().append(userIcon)
					.append("USERICON").append(i)
					.toString());

			Drawable cachedDrawable = null;

			boolean isAnon = "Y".equals(answer.getString("anon"));

			// 他人的匿名回答显示匿名头像，自己的回答显示真实头像
			String myUserId = CacheManager.getUserInfo().getUserId();
			if (!myUserId.equals(userId) && isAnon) {
				cachedDrawable = getResources().getDrawable(
						R.drawable.anon_user_photo);
			} else {
				// A drawable that is already available is applied at once below; a null result
				// makes loadImageInto show the default header for now.
				cachedDrawable = imageLoader.loadDrawable(userIcon,
						"USERICON",
						new AnswerIconLoadCallback(this, i));
			}

			// The anonymous marker is shown on every anonymous answer, including the viewer's own,
			// even though the viewer's own answer keeps the real avatar.
			if (isAnon) {
				view.findViewById(R.id.question_anonimag).setVisibility(
						View.VISIBLE);
			}

			loadImageInto(itemIcon, cachedDrawable,
					"USERICON");

			if (!CommonUtils.isEmpty(userId)) {
				itemIcon.setOnClickListener(new UserInfoClickListener(this,
						userId));
			}

			int numTotal = answer.getInt("subQuestNum");

			ImageUtils.setLevelIcon(itemUserLevel, answer.getString("userType"));
			itemNickName.setText(answer.getString("answererNick"));
			itemTime.setText(answer.getString("time"));
			itemContent.setText(answer.getString("answererContent"));
			// Counts above nine are shortened: 12 shows "9+", 4 shows "4".
			subQuestNumText.setText(numTotal > 9 ? "9+" : String.valueOf(numTotal));

			boolean isOwnAnswer = CacheManager.getUserInfo().getUserId().equals(userId);

			boolean isThanked = answer.equalsString("thanked", "Y");

			boolean isBest = answer.equalsString("best", "Y");

			boolean isAgreed = answer.equalsString("agreed", "Y");

			int count = answer.getInt("agreedCount");

			// An answer not yet agreed stays clickable, and its listener is given the current
			// count. Its label carries the count only when it is positive: count 0 shows the plain
			// label, and count 3 shows label + "(3)".
			if (!isAgreed) {
				agreeButton
						.setOnClickListener(new AgreeButtonClickListener(
								this, count, answerId, agreeButton));
				if (count > 0) {
					agreeButton.setText(getString(R.string.system_btn_agree)
							+ "(" + count + ")");
				} else {
					agreeButton.setText(getString(R.string.system_btn_agree));
				}

				agreeButton.setCompoundDrawablesWithIntrinsicBounds(
						getResources().getDrawable(R.drawable.answer_agree_s),
						null, null, null);
			} else {
				// An agreed answer always shows its count, even "(0)", and gets no listener.
				agreeButton.setText(getString(R.string.system_btn_agreeed)
						.toString()
						+ "(" + count + ")");
				agreeButton.setCompoundDrawablesWithIntrinsicBounds(
						getResources().getDrawable(R.drawable.answer_agree),
						null, null, null);
			}

			if (!isThanked) {
				thankButton.setOnClickListener(new ThankButtonClickListener(
						this, answerId, thankButton));
				thankButton.setText(R.string.system_btn_thank);
				thankButton.setCompoundDrawablesWithIntrinsicBounds(
						getResources().getDrawable(R.drawable.answer_thank_s),
						null, null, null);
			} else {
				thankButton.setText(R.string.system_btn_thanked);
				thankButton.setCompoundDrawablesWithIntrinsicBounds(
						getResources().getDrawable(R.drawable.answer_thank),
						null, null, null);
			}
			// 处理最佳按钮
			bestButton.setText(R.string.system_btn_best);
			// On a resolved question the best button ends hidden in both branches; the best answer
			// shows bestImage instead.
			if (resolved) {
				if (isBest) {
					bestButton.setText(this
							.getString(R.string.system_btn_bested));
					bestButton.setCompoundDrawablesWithIntrinsicBounds(
							getResources().getDrawable(R.drawable.answer_best),
							null, null, null);
					bestButton.getLayoutParams().width = 150;
					bestImage.setVisibility(View.VISIBLE);
				} else {
					bestButton.setVisibility(View.GONE);
				}

				bestButton.setVisibility(View.GONE);
			} else {
				bestButton.setOnClickListener(new BestButtonClickListener(
						this, bestImage, answerId, bestButton));
				bestButton
						.setCompoundDrawablesWithIntrinsicBounds(getResources()
								.getDrawable(R.drawable.answer_best_s), null,
								null, null);
			}

			// Registered whether visible or not, so showBestAnswer can reach every row's button.
			bestButtons.add(bestButton);
			// 最下面的 设置区域
			answerAppend.setVisibility(View.GONE);
			// The follow-up area is shown to the question owner, or to anyone when the answer
			// already has follow-up questions.
			if (isMine || numTotal > 0) {
				answerAppend.setVisibility(View.VISIBLE);
				answerAppend.setOnClickListener(new AppendAskClickListener(this,
						answerId, subQuestNumText));
			}

			// For viewers other than the asker: the best button is hidden, and the thank button is
			// hidden unless the answer was already thanked. The viewer's own answer, if not yet
			// agreed, is shown as agreed with its listener removed, so they cannot agree with
			// themselves.
			if (!isMine) {
				bestButton.setVisibility(View.GONE);
				if (!isThanked) {
					thankButton.setVisibility(View.GONE);
				}
				if (isOwnAnswer && !isAgreed) {
					agreeButton.setOnClickListener(null);
					agreeButton.setText(getString(R.string.system_btn_agreeed)
							.toString());
					agreeButton.setCompoundDrawablesWithIntrinsicBounds(
							getResources().getDrawable(R.drawable.answer_agree),
							null, null, null);
				}
			}
			answersList.addView(view);
		}
	}

	private void submitAnswer() {
		// An empty input shows its own hint text as the alert message and sends nothing.
		if (CommonUtils.isEmpty(answerInput.getText().toString())) {
			showMessageAlert(answerInput.getHint().toString());
		} else {
			String content = answerInput.getText().toString();
			HttpRequestConfig request = RequestFactory.createActionRequest(ActionType.ACTION_SUBMITANSWER);
			request.addParam("questionId", questionId);
			request.addParam("answer", content);
			request.addParam("anon", anonymous ? "Y" : "N");
			boolean tencentBound = CacheManager.getUserInfo().isQq();
			boolean sinaBound = CacheManager.getUserInfo().isSina();
			// Each sync flag sends the platform value only when sync is on and that account is
			// linked. With sync on but no QQ link, "AQQ" is sent.
			request.addParam("syncTencent", syncEnabled && tencentBound ? "QQ" : "AQQ");
			request.addParam("synSina", syncEnabled && sinaBound ? "SINA" : "ASINA");
			// Id 2242 is mapped in onCreate to the progress dialog that shows the submit-answer
			// label.
			helper.dispatchWithId(request, requestListener, 2242);
		}
	}

	/**
	 * Rebuilds the list from answers. Clearing bestButtons here keeps it matched to the rows that
	 * are on screen.
	 */
	final void refreshAnswers() {
		bestButtons.clear();
		answersList.removeAllViews();
		if (!CommonUtils.isEmpty(answers)) {
			showAnswers(answers);
		} else {
			emptyView.setVisibility(View.VISIBLE);
		}
	}

	final void showTelents() {
		// 回答少于3条时显示推荐达人
		boolean canDisplay = CommonUtils.isEmpty(answers) || answers.size() < 3;
		findViewById(R.id.question_telents_layout).setVisibility(
				canDisplay ? View.VISIBLE : View.GONE);
		if (canDisplay) {
			telentsList.setVisibility(View.VISIBLE);
			telentsList.removeAllViews();
			if (!CommonUtils.isEmpty(telentUsers)) {
				// Always lays out ten slots, each with weight 1 so they share the row equally and
				// with a 3px right margin except the last. With four users, four slots get images
				// and six stay empty.
				for (int i = 0; i < 10; i++) {
					ImageView itemTelentImage = new ImageView(this);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT,
							1F);
					if (i != 9) {
						params.setMargins(0, 0, 3, 0);
					}
					params.gravity = Gravity.LEFT;
					itemTelentImage.setLayoutParams(params);
					String url = null;
					if (i < telentUsers.size()) {
						ResultMap person = (ResultMap) telentUsers.get(i);
						url = person.getString("picUrl");
					}

					telentsList.addView(itemTelentImage);
					// Slots with no user or an empty picUrl are added as blank views and get no
					// tag or load.
					if (!CommonUtils.isEmpty(url)) {
						itemTelentImage.setTag(new StringBuilder().append(url)
								.append("TELENT")
								.append(i).toString());
						Drawable icon = imageLoader.loadDrawable(url,
								"TELENT",
								new TalentImageLoadCallback(this, i));
						loadImageInto(itemTelentImage, icon,
								"TELENT");
					}
				}
			}
		}
	}

	private void finishWithResult() {
		Intent intent = new Intent();
		// A refresh request takes precedence over the wait-me selection; only one extra is ever
		// set.
		if (needRefresh) {
			intent.putExtra("INTENT_REFRESH_QUESITONS", true);
		} else if (waitMeNumber > 0) {
			intent.putExtra("INTENT_SELECT_WAITME", true);
		}
		// RESULT_OK is returned even when neither extra is set.
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * Only marks that a refresh is needed; the caller learns of it through finishWithResult.
	 */
	final void onAnswerSubmitted() {
		needRefresh = true;
	}

	protected final void loadMoreAnswers() {
		HttpRequestConfig request = RequestFactory.createActionRequest(ActionType.ACTION_READ_QUESTION_ANSWERS_MORE);
		request.addParam("questionId", questionId);
		request.addParam("answerId", nextAnswerId);
		// Sent under id 2241. The cursor is cleared right after dispatch, so a second call before
		// a new cursor is stored sends an empty answerId.
		helper.dispatchWithId(request, requestListener, 2241);
		nextAnswerId = "";
	}

	/**
	 * Fills the header from the question response and resets the answer state. The order matters:
	 * resolved is set before refreshAnswers, because showAnswers reads it for each row.
	 */
	protected final void bindQuestion(ResponseHolder holder) {
		ResultMap resultMap = holder.getData();
		String userIcon = resultMap.getString("picUrl");
		userId = resultMap.getString("userId");
		bigImageUrl = resultMap.getString("imgUrl_big");
		String status = resultMap.getString("dealStatus");
		isMine = resultMap.getBoolean("isMine");
		boolean anon = resultMap.equalsString("anon", "Y");
		// A closed question drops its image URL here, before the tags and the load below use it.
		closed = ImageUtils.isQuestionClosed(status);
		if (closed) {
			bigImageUrl = "";
		}
		boolean invalid = CommonUtils.isEmpty(resultMap);
		// Share and answer submission are offered only on open questions that came back with data
		// and that the viewer did not ask.
		if (!closed && !invalid && !isMine) {
			findViewById(R.id.system_btn_share_line).setVisibility(View.VISIBLE);
			findViewById(R.id.system_btn_share).setVisibility(View.VISIBLE);
			submitLayout.setVisibility(View.VISIBLE);
		}
		this.userIcon.setTag(userIcon + "USERICON");
		this.questionImage.setTag(bigImageUrl
				+ "ANSWER");

		Drawable cachedDrawable = null;
		// Other viewers see the anonymous photo on an anonymous question; the asker still sees
		// their own avatar and, below, the anonymous marker.
		if (!isMine && anon) {
			cachedDrawable = getResources().getDrawable(
					R.drawable.anon_user_photo);
		} else {
			cachedDrawable = imageLoader.loadDrawable(userIcon,
					"USERICON",
					new AskerIconLoadCallback(this));
		}

		if (anon && isMine) {
			findViewById(R.id.question_anonimag).setVisibility(View.VISIBLE);
		}

		loadImageInto(this.userIcon, cachedDrawable,
				"USERICON");

		String userId = resultMap.getString("userId");
		if (!CommonUtils.isEmpty(userId)) {
			this.userIcon.setOnClickListener(new ProfileClickListener(
					this, userId));
		}

		Drawable imageDrawable =
				imageLoader.loadDrawable(bigImageUrl,
						"ANSWER",
						new QuestionImageLoadCallback(this));

		// Without an image URL, which is always the case for a closed question, the image view is
		// hidden.
		if (!CommonUtils.isEmpty(bigImageUrl)) {
			questionImage.setOnClickListener(new ShowImageClickListener(this));
			loadImageInto(questionImage, imageDrawable,
					"ANSWER");
		} else {
			questionImage.setVisibility(View.GONE);
		}

		ImageUtils.setLevelIcon(userLevelIcon, resultMap.getString("userType"));
		// Must be read before refreshAnswers below, which draws each row's best button from this
		// flag.
		resolved = resultMap.equalsString("resolved", "Y");
		nickNameText.setText(resultMap.getString("nickName"));
		createTimeText.setText(resultMap.getString("time"));
		ImageUtils.setAnswerStatus(statusIcon, resultMap.getInt("totalNum"), resolved);
		contentText.setText(resultMap.getString("content"));
		// Cleared in every case, so a closed question keeps no answers from an earlier response.
		answers.clear();
		if (!closed) {
			transfDescText.setText(resultMap.getString("speExt"));
			if (!CommonUtils.isEmpty(resultMap.getString("speExt"))) {
				transIcon.setVisibility(View.VISIBLE);
			}
			List snsAnswers = (List) resultMap.get("snsAnswers");
			if (!CommonUtils.isEmpty(snsAnswers)) {
				answers.addAll(snsAnswers);
			}
			hasMoreAnswers = false;
			// A page of exactly 15 is taken to mean more may exist. With 15 answers, the last
			// answererId becomes nextAnswerId and hasMoreAnswers becomes true; with 14, paging
			// stops.
			if (answers.size() == 15) {
				ResultMap answer = (ResultMap) answers.get(answers.size() - 1);
				nextAnswerId = answer.getString("answererId");
				hasMoreAnswers = true;
			}
			telentUsers.clear();
			List persons = (List) resultMap.get("persons");
			if (!CommonUtils.isEmpty(persons)) {
				telentUsers.addAll(persons);
			}
			if (isMine && !closed) {
				changeButton.setVisibility(View.VISIBLE);
			}
			// The reward banner shows only when "reward" equals 20.
			boolean reward = resultMap.equalsInt("reward", 20);
			rewardView.setVisibility(reward ? View.VISIBLE : View.GONE);
			refreshAnswers();
			showTelents();
		} else {
			findViewById(R.id.question_filter_answers_layout).setVisibility(
					View.GONE);
			findViewById(R.id.question_telents_layout)
					.setVisibility(View.GONE);
			transfDescText.setText("");
			transIcon.setVisibility(View.GONE);
		}

		// fromPage is cleared first, so a later rebind does not open the editor again.
		if ("list".equals(fromPage)) {
			fromPage = "";
			openAnswerEditor();
		}
	}

	/**
	 * Stores the filter and the request id, so loadData and the refresh path in onActivityResult
	 * can repeat the same query; filter.label is sent as answerType.
	 */
	protected final void loadAnswersOfType(UserIdentity filter,
			int requestCode) {
		answerFilter = filter;
		this.requestCode = requestCode;
		HttpRequestConfig request = RequestFactory.createActionRequest(ActionType.ACTION_READ_MORE_ANSWER);
		request.addParam("questionId", questionId);
		request.addParam("answerType", filter.label);
		helper.dispatchWithId(request, requestListener, requestCode);
	}

	protected final void agreeAnswer(String answerId) {
		HttpRequestConfig request = RequestFactory.createActionRequest(ActionType.ACTION_ANSWER_AGREE);
		request.addParam("answerId", answerId);
		// agreeAnswer, thankAnswer and bestAnswer each send one answerId under their own id: 1239,
		// 1240 and 1241.
		helper.dispatchWithId(request, requestListener, 1239);
	}

	/**
	 * Marks the field bestButton as chosen and then hides it, shows the best status icon, and
	 * hides every other registered row button. The loop ends only through the return once the
	 * iterator is used up.
	 */
	protected final void showBestAnswer() {
		bestButton.setText(this.getString(R.string.system_btn_bested));
		bestButton.setCompoundDrawablesWithIntrinsicBounds(getResources()
				.getDrawable(R.drawable.answer_best), null, null, null);
		bestButton.getLayoutParams().width = 150;
		bestButton.setOnClickListener(null);
		bestButton.setVisibility(View.GONE);
		bestStatusIcon.setVisibility(View.VISIBLE);
		statusIcon.setImageResource(R.drawable.answer_status_best);

		Iterator iterator = bestButtons.iterator();
		while (true) {
			if (!iterator.hasNext()) {
				return;
			}
			Button button = (Button) iterator.next();
			if (button != bestButton) {
				button.setVisibility(View.GONE);
			}
		}
	}

	protected final void thankAnswer(String answerId) {
		HttpRequestConfig request = RequestFactory.createActionRequest(ActionType.ACTION_ANSWER_THANK);
		request.addParam("answerId", answerId);
		helper.dispatchWithId(request, requestListener, 1240);
	}

	public final void openAnswerEditor() {
		// Sends the current draft, with null or empty sent as "", together with the sync and
		// anonymous choices. The result arrives under 656565 in onActivityResult.
		String content = answerInput.getText().toString();
		Intent intent = new Intent(this, QuestionAnswerActivity.class);
		intent.putExtra("questionId", questionId);
		intent.putExtra("content", CommonUtils.isEmpty(content) ? ""
				: content);
		intent.putExtra("sync", syncEnabled);
		intent.putExtra("anno", anonymous);
		startActivityForResult(intent, 656565);
	}

	protected final void bestAnswer(String answerId) {
		HttpRequestConfig request = RequestFactory.createActionRequest(ActionType.ACTION_ANSWER_BEST);
		request.addParam("answerId", answerId);
		helper.dispatchWithId(request, requestListener, 1241);
	}

	public final boolean hasMoreAnswers() {
		return hasMoreAnswers;
	}

	/**
	 * Counts the answers loaded so far, not the question's total.
	 */
	public final int answerCount() {
		return answers.size();
	}

	@Override
	protected void loadData() {
		// The default ALL filter reloads the whole question through dispatch without an id. Any
		// other filter repeats the filtered request after putDialog maps its id to null.
		if (answerFilter == UserIdentity.ALL) {
			HttpRequestConfig request = RequestFactory.createActionRequest(ActionType.ACTION_READ_QUESTION_ANSWERS);
			request.addParam("questionId", questionId);
			helper.dispatch(request, requestListener);
		} else {
			requestListener.putDialog(requestCode, null);
			loadAnswersOfType(answerFilter, requestCode);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 数据有效性
		if (data == null) {
			// 不处理
		} else if (44444 == requestCode) {
			// Answer count update under 44444; zero or a missing "number" leaves the text as it
			// is.
			int number = data.getIntExtra("number", 0);
			if (number > 0) {
				if (answerCountText != null) {
					answerCountText.setText(String.valueOf(number));
				}
			}
		} else if (656565 == requestCode) {
			// Editor result codes: 57898 acts like Back and 57897 like Share. 57896 only restores
			// the draft and the options, and 57899 restores them and then submits.
			if (resultCode == 57898) {
				onClick(findViewById(R.id.system_btn_back));
			} else if (resultCode == 57897) {
				onClick(findViewById(R.id.system_btn_share));
			} else if (resultCode == 57896 || resultCode == 57899) {
				String content = data.getStringExtra("content");
				syncEnabled = data.getBooleanExtra("sync", true);
				anonymous = data.getBooleanExtra("anno", false);
				answerInput.setText(content);
				if (resultCode == 57899) {
					submitAnswer();
				}
			}
		} else if (data.getBooleanExtra("INTENT_REFRESH_QUESITONS", false)) {
			loadAnswersOfType(answerFilter, this.requestCode);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.system_btn_back) {
			finishWithResult();
		} else if (id == R.id.question_change_btn) {
			// Asks for different suggested people for this question under id 1238.
			HttpRequestConfig request = RequestFactory.createActionRequest(ActionType.ACTION_CHANGEFITPEOPLE);
			request.addParam("questionId", questionId);
			helper.dispatchWithId(request, requestListener, 1238);
		} else if (id == R.id.system_btn_share) {
			Intent intent = new Intent(this, QuestionTransActivity.class);
			intent.putExtra("questionId", questionId);
			intent.putExtra("content", contentText.getText().toString());
			startActivityForResult(intent, 123456);
		} else if (id == R.id.question_answers_btn_commit) {
			submitAnswer();
		} else if (id == R.id.question_answer_filter_btn) {
			// Opens the filter list built by onCreateDialog under 1245.
			showDialog(1245);
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.question_index);

		// Intent extras are read before anything else, because waitMeNumber chooses emptyView
		// below and fromPage is read during binding.
		fromPage = getIntent().getStringExtra("from");
		questionId = getIntent().getStringExtra("questionId");
		userId = getIntent().getStringExtra("userId");
		waitMeNumber = getIntent().getIntExtra("number", 0);

		imageLoader = new ImageLoader();
		userIcon = (ImageView) findViewById(R.id.user_icon);
		userLevelIcon = (ImageView) findViewById(R.id.user_user_level_icon);
		nickNameText = (TextView) findViewById(R.id.user_nick_name);
		createTimeText = (TextView) findViewById(R.id.question_create_time);
		statusIcon = (ImageView) findViewById(R.id.question_status_icon);
		contentText = (TextView) findViewById(R.id.question_content);
		questionImage = (ImageView) findViewById(R.id.question_image);
		transIcon = (ImageView) findViewById(R.id.tran_icon);
		rewardView = findViewById(R.id.question_reword);
		transfDescText = (TextView) findViewById(R.id.question_transf_desc);
		answersList = (LinearLayout) findViewById(R.id.question_answers_list);
		changeButton = (Button) findViewById(R.id.question_change_btn);
		telentsList = (LinearLayout) findViewById(R.id.question_telents_list);
		scrollView = (SimpleScrollView) findViewById(R.id.question_container);
		refreshController = new PullRefreshController(this, scrollView,
				(SimpleHeader) findViewById(R.id.question_index_header),
				(SimpleFooter) findViewById(R.id.question_index_footer));
		// Uses a separate empty view when the screen was opened with a positive "number".
		emptyView = findViewById(waitMeNumber > 0 ? R.id.myquestion_answers_empty_view
				: R.id.question_answers_empty_view);
		filterButton = (Button) findViewById(R.id.question_answer_filter_btn);
		submitLayout = findViewById(R.id.question_answer_submit_layout);
		answerInput = (TextView) findViewById(R.id.question_answers_input_show);
		answerInput.setOnClickListener(new OpenAnswerEditorClickListener(this));
		loadingDialog = ImageUtils.createProgressDialog(this);
		// Dialog mappings must be registered before loadData sends its first request. Id 0 maps to
		// the inline loader view, and 1234 matches the starting requestCode.
		requestListener.putDialog(0, findViewById(R.id.question_index_loader));
		requestListener.putDialog(1234,
				loadingDialog);
		requestListener.putDialog(1235,
				loadingDialog);
		requestListener.putDialog(1237,
				loadingDialog);
		requestListener.putDialog(1236,
				loadingDialog);
		requestListener
				.putDialog(
						2242,
						ImageUtils
								.createProgressDialog(this,
										getString(R.string.lable_question_submit_answer_loader)));
		loadData();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		// 1245 lists the answer filters, 1243 the item "more" options, and 1244 confirms a
		// successful answer with a button handled by ClearFilterDialogListener.
		case 1245:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setItems(R.array.question_index_filters,
					new FilterDialogListener(this));
			dialog = builder.create();
			break;
		case 1243:
			AlertDialog.Builder moreBuilder = new AlertDialog.Builder(this);
			moreBuilder.setItems(R.array.question_item_mores,
					new SystemHomeDialogListener(this));
			dialog = moreBuilder.create();
			break;
		case 1244:
			AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
			alertBuilder.setTitle(R.string.dialog_alert_title)
					.setMessage(R.string.lable_question_answer_sucess)
					.setPositiveButton(R.string.dialog_ok,
							new ClearFilterDialogListener(this));
			dialog = alertBuilder.create();
			break;
		default:
			dialog = super.onCreateDialog(id);
		}
		return dialog;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// Keys other than Back go straight to the superclass.
		default:
			break;
		// On KEYCODE_BACK the result is set and the activity finished before the
		// superclass also handles the key.
		case KeyEvent.KEYCODE_BACK:
			finishWithResult();
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
}
