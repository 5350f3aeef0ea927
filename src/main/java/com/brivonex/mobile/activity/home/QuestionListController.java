/*
 * Drives a paged question list: it requests a page by sending message 1334 with the page number to
 * the activity, turns each returned batch into adapter rows, and binds each question's nested
 * answers into its row. When sections are enabled, buildItems puts a label row before the first
 * matched ("P") and the first recommended ("T") question. The latest raw batch is also kept per
 * filter, so changeFilter and deleteItem can rebuild rows without waiting for a response. items is
 * the one row list shared by the adapter and every method that reads or rebuilds rows.
 */
package com.brivonex.mobile.activity.home;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.webkit.URLUtil;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivonex.mobile.R;
import com.brivonex.mobile.app.CacheManager;
import com.brivonex.mobile.base.activity.BaseActivity;
import com.brivonex.mobile.base.controller.TaskController;
import com.brivonex.mobile.net.response.ResponseHolder;
import com.brivonex.mobile.net.response.json.ResultMap;
import com.brivonex.mobile.polling.CommonUtils;
import com.brivonex.mobile.ui.view.ImageUtils;
import com.brivonex.mobile.ui.view.SimpleListView;
import com.brivonex.mobile.ui.view.adapter.SectionInfo;
import com.brivonex.mobile.ui.view.adapter.SectionListAdapter;
import com.brivonex.mobile.ui.view.adapter.binder.ViewBinder;

import java.util.ArrayList;
import java.util.List;

public final class QuestionListController {

	/**
	 * Cast from the constructor's Context; used for strings, inflation and posting request
	 * messages.
	 */
	BaseActivity activity;

	SimpleListView answerList;

	String sortKey;

	/**
	 * Set after the first response; from then on requestNextPage sends nothing.
	 */
	private boolean loaded = false;

	/**
	 * Rows given to the adapter: question maps plus any label rows. Later pages append, and page 1
	 * or a rebuild clears it first.
	 */
	List items = new ArrayList();

	/**
	 * Latest raw batch for the non-city filter; filled only when hasSections is set.
	 */
	private List defaultQuestions = new ArrayList();

	/**
	 * Latest raw batch for the city filter; filled only when hasSections is set.
	 */
	private List cityQuestions = new ArrayList();

	SectionListAdapter adapter = null;

	/**
	 * Sent as arg1 of message 1334; reload and changeFilter set it back to 1.
	 */
	int page = 1;

	/**
	 * Decides whether bindAnswers shows thank buttons; set only by setSortKey.
	 */
	private boolean canThank = false;

	boolean hasMore = true;

	private String userId;

	private String myUserId;

	boolean isMine = false;

	/**
	 * Set by addSectionHeader; buildItems and onQuestionsLoaded read it when data arrives, so rows
	 * built earlier get no labels.
	 */
	boolean hasSections = false;

	View pressedRow;

	AdapterView listView;

	/**
	 * Chooses which cached batch onQuestionsLoaded, changeFilter and deleteItem use.
	 */
	private int filterId = R.id.questions_filter_all;

	/**
	 * Index in items of the pressed question; its adapter position in the list is one more.
	 */
	int anchorPosition;

	String pressedQuestionId;

	/**
	 * The Context must be a BaseActivity. isMine compares the cached signed-in user id with the
	 * viewed userId, and all three listeners keep a reference to this controller.
	 */
	public QuestionListController(Context context, View parent, String userId) {
		activity = (BaseActivity) context;
		answerList = (SimpleListView) parent.findViewById(R.id.home_answer_list);
		this.userId = userId;
		myUserId = CacheManager.getUserInfo().getUserId();
		isMine = myUserId.equals(userId);
		answerList.setOnItemClickListener(new QuestionItemClickListener(this));
		answerList.setOnItemLongClickListener(new QuestionItemLongClickListener(this));
		answerList.setListener(new PagingCallback(this));
	}

	/**
	 * Stamps a row with its section index, the matched or recommended title and type strings, and
	 * the SectionInfo shared by the whole batch.
	 */
	private void addSection(ResultMap answer, int answerIndex, boolean matched, SectionInfo section) {
		answer.put("SECTION_INDEX", answerIndex);
		answer.put("SECTION_TITLE", activity.getString(matched ? R.string.lable_list_pipeiinfo : R.string.lable_list_tuijianlabel));
		answer.put("SECTION_TYPE", activity.getString(matched ? R.string.lable_list_pipeiinfo_char : R.string.lable_list_tuijianlabel_char));
		answer.put("SECTION", section);
	}

	/**
	 * Appends one row per cached map to items, changing each map in place. Example with
	 * hasSections, flags P, P, T and items empty at the start: rows become label P, P, P, label T,
	 * T, with firstCount 0 and secondCount 3. The counts start from 0 on each call, so they match
	 * items indices only when items starts empty. Without sections both counts stay -1.
	 */
	@SuppressWarnings("unchecked")
	private void buildItems(List cache) {
		if (!CommonUtils.isEmpty(cache)) {
			boolean matchedLabelAdded = false;
			boolean recommendedLabelAdded = false;
			// running position in items; label positions are recorded in the section info
			int itemIndex = 0;
			int firstCount = -1;
			int secondCount = -1;
			SectionInfo section = new SectionInfo();
			int length = cache.size();
			for (int i = 0; i < length; i++) {
				ResultMap map = (ResultMap) cache.get(i);
				String dealStatus = map.getString("dealStatus");
				String anon = map.getString("anon");
				boolean mine = map.getBoolean("isMine");
				// When isQuestionClosed accepts dealStatus, qImage is blanked. Otherwise an anonymous
				// question shows the viewer's own photo and type if it is theirs, and the
				// placeholder drawable id if not.
				if (ImageUtils.isQuestionClosed(dealStatus)) {
					map.put("qImage", "");
				} else if ("Y".equals(anon)) {
					ResultMap user = (ResultMap) map.get("user");
					user.put("photoPicURL", mine ? CacheManager.getUserInfo().getPhotoUrl() : R.drawable.anon_user_photo);
					if (mine) {
						user.put("type", CacheManager.getUserInfo().getUserType());
					}
				}
				// Only maps flagged "P" or "T" get a SECTION entry; a map with any other flag gets
				// none.
				boolean matched = map.equalsString("typeFlag", "P");
				if (matched) {
					addSection(map, 0, true, section);
				}
				// The label row is added before its first question, so the label takes itemIndex
				// and the question takes the next slot.
				if (matched && !matchedLabelAdded && hasSections) {
					matchedLabelAdded = true;
					ResultMap answer = new ResultMap();
					answer.put("isLabel", true);
					answer.put("labal_type", "P");
					addSection(answer, 0, true, section);
					items.add(answer);
					firstCount = itemIndex;
					itemIndex = firstCount + 1;
				}
				boolean recommended = map.equalsString("typeFlag", "T");
				if (recommended) {
					addSection(map, 1, false, section);
				}
				if (recommended && !recommendedLabelAdded && hasSections) {
					recommendedLabelAdded = true;
					ResultMap answer = new ResultMap();
					answer.put("isLabel", true);
					answer.put("labal_type", "T");
					addSection(answer, 1, false, section);
					items.add(answer);
					secondCount = itemIndex;
					itemIndex = secondCount + 1;
				}
				// Index in cache, which deleteItem uses to remove this map from the per-filter
				// list.
				map.put("deleteIndex", i);
				items.add(map);
				itemIndex++;
			}
			section.setFirstCount(firstCount);
			section.setSecondCount(secondCount);
		}
	}

	/**
	 * Rebuilds the nested answer views of the row at index on every bind: old children are
	 * removed, then a freshly inflated list_item_answer view is filled for each answer. Any
	 * exception is printed and leaves the row as far as it was built.
	 */
	protected final void bindAnswers(View view, ViewBinder binder, int index) {
		try {
			LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.answer_list_layout);
			ResultMap question = (ResultMap) items.get(index);
			List answers = (List) question.get("answers");
			linearLayout.removeAllViews();
			if (!CommonUtils.isEmpty(answers)) {
				linearLayout.setVisibility(View.VISIBLE);
				for (int i = 0; i < answers.size(); i++) {
					ResultMap answer = (ResultMap) answers.get(i);
					View answerView = LayoutInflater.from(activity).inflate(R.layout.list_item_answer, null);
					ImageView iconView = (ImageView) answerView.findViewById(R.id.answer_item_user_icon);
					ImageView levelView = (ImageView) answerView.findViewById(R.id.answer_item_user_level);
					TextView nameView = (TextView) answerView.findViewById(R.id.answer_item_name);
					TextView addTimeView = (TextView) answerView.findViewById(R.id.answer_item_date);
					ImageView anonView = (ImageView) answerView.findViewById(R.id.answer_item_niming);
					ImageView onlyToHostView = (ImageView) answerView.findViewById(R.id.answer_item_xxh);
					TextView contentView = (TextView) answerView.findViewById(R.id.answer_item_content);
					Button thankView = (Button) answerView.findViewById(R.id.answer_thank_btn);
					ImageView bestView = (ImageView) answerView.findViewById(R.id.answer_best_image);
					View emptyView = answerView.findViewById(R.id.answer_bg_lin);
					nameView.setText(answer.getString("user|nickName"));
					addTimeView.setText(answer.getString("time"));
					contentView.setText(answer.getString("content"));
					ImageUtils.setLevelIcon(levelView, answer.getString("user|type"));
					String answerId = answer.getString("answerId");
					boolean anon = answer.equalsString("anon", "Y");
					boolean onlyToHost = answer.equalsString("onlyToHost", "Y");
					boolean best = answer.equalsString("best", "Y");
					boolean thanked = answer.equalsString("thanked", "Y");
					anonView.setVisibility(anon ? View.VISIBLE : View.GONE);
					onlyToHostView.setVisibility(onlyToHost ? View.VISIBLE : View.GONE);
					String userId = answer.getString("user|userId");
					String photoUrl = answer.getString("user|photoPicURL");
					// The tag joins the URL, the answer position and the field key, so the loader
					// callback for answer i can find this icon.
					iconView.setTag(photoUrl + i + "user|photoPicURL");
					iconView.setOnClickListener(null);
					Drawable defaultImg = null;
					// An anonymous answer by someone else gets the placeholder and no click. Any
					// other answer gets a profile click when it has a user id, and its photo loads
					// only for an http URL; otherwise defaultImg stays null.
					if (!myUserId.equals(userId) && anon) {
						defaultImg = activity.getResources().getDrawable(R.drawable.anon_user_photo);
					} else {
						iconView.setOnClickListener(null);
						if (!CommonUtils.isBlank(userId)) {
							iconView.setOnClickListener(new UserInfoClickListener(this, userId));
						}
						if (!CommonUtils.isBlank(photoUrl) && URLUtil.isHttpUrl(photoUrl)) {
							defaultImg = adapter.getImageLoader().loadDrawable(photoUrl, "user|photoPicURL", new ImageLoadCallback(this, i, binder));
						}
					}
					binder.bindImage(iconView, defaultImg, "user|photoPicURL");
					if (best) {
						bestView.setVisibility(View.VISIBLE);
					}
					// A thanked answer shows the thanked text and icon and gets no click. An
					// unthanked one passes its answer id, row index and answer position to the
					// listener.
					if (canThank) {
						thankView.setVisibility(View.VISIBLE);
						int iconid = thanked ? R.drawable.answer_thank : R.drawable.answer_thank_s;
						thankView.setText(thanked ? R.string.system_btn_thanked : R.string.system_btn_thank);
						Drawable db = CacheManager.getContext().getResources().getDrawable(iconid);
						thankView.setCompoundDrawablesWithIntrinsicBounds(db, null, null, null);
						thankView.setOnClickListener(null);
						if (!thanked) {
							thankView.setOnClickListener(new ThankClickListener(this, answerId, index, i));
						}
					}
					// Only the separator under the last answer is hidden.
					if (i == answers.size() - 1) {
						emptyView.setVisibility(View.GONE);
					}
					linearLayout.addView(answerView);
				}
			} else {
				linearLayout.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Creates the adapter once, binding the six fields to the six view ids by position. Later
	 * calls only notify it, because it already holds items.
	 */
	private void setupAdapter() {
		if (adapter == null) {
			String[] fields = new String[] { "qImage", "user|nickName", "totalNum", "content", "postDate", "user|photoPicURL" };
			int[] ids = new int[] { R.id.answer_pic, R.id.answer_name, R.id.answer_recounts, R.id.answer_question, R.id.answer_time,
				R.id.answer_user_icon };
			adapter = new SectionListAdapter(activity, items, R.layout.list_item_waitanswer, fields, ids);
			adapter.setHostView(answerList);
			adapter.setBinder(new AnswerListAdapter(this, fields));
			answerList.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Acts only until the first response arrives, because onQuestionsLoaded sets loaded and
	 * nothing shown clears it.
	 */
	public final void requestNextPage() {
		if (!loaded) {
			Message msg = new Message();
			msg.arg1 = page;
			// 1334: request the page given in arg1
			msg.what = 1334;
			activity.sendMessage(msg);
		}
	}

	/**
	 * Unlike requestNextPage, this sends whatever loaded is and leaves page unchanged.
	 */
	protected final void sendPageRequest(int page) {
		Message msg = new Message();
		msg.arg1 = page;
		msg.what = 1334;
		activity.sendMessage(msg);
	}

	/**
	 * Marks answer answerIndex of the row at position as thanked, so the next bind shows it with
	 * no click. The adapter is notified even when an index is negative or the lookup fails.
	 */
	@SuppressWarnings("unchecked")
	public final void markAnswerThanked(int position, int answerIndex) {
		if (position >= 0 && answerIndex >= 0)
			try {
				List answers = (List) ((ResultMap) items.get(position)).get("answers");
				if (!CommonUtils.isEmpty(answers)) {
					ResultMap answer = (ResultMap) answers.get(answerIndex);
					answer.put("thanked", "Y");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		adapter.notifyDataSetChanged();
	}

	/**
	 * Page 1 replaces items and later pages append. With sections, the batch also replaces the
	 * current filter's cache, so that cache holds only the latest page.
	 */
	public final void onQuestionsLoaded(ResponseHolder holder) {
		ResultMap results = holder.getData();
		boolean isFirstPage = page == 1;
		if (isFirstPage) {
			items.clear();
		}
		if (results != null) {
			List list = (List) results.get("questions");
			if (!CommonUtils.isEmpty(list)) {
				if (hasSections) {
					if (filterId == R.id.questions_filter_city) {
						cityQuestions.clear();
						cityQuestions.addAll(list);
					} else {
						defaultQuestions.clear();
						defaultQuestions.addAll(list);
					}
				}
				buildItems(list);
				// 15 is a full page: exactly 15 questions keep hasMore true, while 9 questions or
				// an empty list set it false. A null result leaves hasMore as it was.
				if (list.size() == 15) {
					hasMore = true;
				}
			}
			if (CommonUtils.isEmpty(list) || list.size() < 15) {
				hasMore = false;
			}
		}
		setupAdapter();
		loaded = true;
	}

	/**
	 * Thank buttons appear only for sort key "0" on the signed-in user's own list.
	 */
	public final void setSortKey(String sortKey) {
		this.sortKey = sortKey;
		canThank = "0".equals(sortKey) && CacheManager.getUserInfo().getUserId().equals(userId);
	}

	/**
	 * If the chosen filter has a cached batch, rows are rebuilt at once from a copy and dialog
	 * 1235 is put. In every case page 1 is requested again.
	 */
	public final void changeFilter(int checkedId, TaskController taskController) {
		filterId = checkedId;
		List data = checkedId == R.id.questions_filter_city ? cityQuestions : defaultQuestions;
		if (!CommonUtils.isEmpty(data)) {
			items.clear();
			List cache = new ArrayList();
			cache.addAll(data);
			buildItems(cache);
			setupAdapter();
			taskController.putDialog(1235, null);
		}
		page = 1;
		Message msg = new Message();
		msg.arg1 = page;
		msg.what = 1334;
		activity.sendMessage(msg);
	}

	public final void reload() {
		page = 1;
		Message msg = new Message();
		msg.arg1 = page;
		msg.what = 1334;
		activity.sendMessage(msg);
	}

	public final void finishLoading() {
		answerList.finishLoading();
	}

	/**
	 * Must run before data loads for label rows and filter caches to be made, since both check
	 * hasSections at that point.
	 */
	public final void addSectionHeader() {
		hasSections = true;
		View stickyHeaderSection = LayoutInflater.from(activity).inflate(R.layout.list_view_section, answerList, false);
		answerList.setStickyView(stickyHeaderSection);
	}

	public final void shieldPressedQuestion() {
		Message msg = new Message();
		// Message 1248 with pressedQuestionId is sent before the pressed row is hidden, and it is
		// sent even when there is no row.
		msg.what = 1248;
		msg.obj = pressedQuestionId;
		activity.sendMessage(msg);
		if (pressedRow != null) {
			// The first row below the pressed one moves up by this height.
			float translate = pressedRow.getHeight();
			pressedRow.setVisibility(View.GONE);
			try {
				// The rows below the anchor slide up. The first moves by the pressed row's height and
				// each later row moves by the height of the row before it. position is the list's
				// adapter position: its child index counts from the first visible row, and its
				// index in items is one less, for the list's header.
				for (int position = anchorPosition + 2; position < listView.getCount(); position++) {
					View child = listView.getChildAt(position - listView.getFirstVisiblePosition());
					try {
						ResultMap result = (ResultMap) items.get(position - 1);
						// A row whose map has no SECTION throws here and falls through to be
						// animated like a question.
						SectionInfo info = (SectionInfo) result.get("SECTION");
						// section labels are hidden instead of being moved
						if (position - 1 == info.getFirstCount() || position - 1 == info.getSecondCount()) {
							child.setVisibility(View.GONE);
							continue;
						}
					} catch (Exception e) {
					}
					TranslateAnimation animation = new TranslateAnimation(0, 0, 0, -translate);
					animation.setDuration(400);
					// A null child is a row outside the visible range; the list is refreshed after
					// 500 ms and the loop stops.
					if (child != null) {
						child.setAnimation(animation);
						translate = child.getHeight();
					} else {
						new Handler().postDelayed(new RefreshRunnable(this), 500);
						break;
					}
					// Only the last row's animation gets the end listener.
					if (position == listView.getCount() - 1) {
						animation.setAnimationListener(new AnimationEndListener(this));
					}
					animation.start();
				}
			} catch (Exception t) {
			}
		}
	}

	/**
	 * Removes the pressed question from the current filter's cached batch by its deleteIndex, then
	 * rebuilds items from a copy, which renumbers deleteIndex for the maps that remain.
	 * deleteIndex matches the cached list only when items was built from that same list.
	 */
	protected final void deleteItem() {
		try {
			ResultMap deleteResultMap = (ResultMap) items.get(anchorPosition);
			int deleteIndex = deleteResultMap.getInt("deleteIndex");
			List data = filterId == R.id.questions_filter_city ? cityQuestions : defaultQuestions;
			data.remove(deleteIndex);
			List cache = new ArrayList();
			cache.addAll(data);
			items.clear();
			buildItems(cache);
		} catch (Exception e) {
		}
	}
}
