/*
 * Builds each row of the answer conversation list, choosing a left or right bubble layout per
 * answer and binding it through the superclass's bindItem. Rows are read from the activity's
 * answers list by position. Each row also gets a user icon that opens a profile only for
 * non-anonymous answers with a user id, a level badge and an empty-state view that only the first
 * row shows.
 */
package com.brivonex.mobile.activity.question;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brivonex.mobile.R;
import com.brivonex.mobile.net.response.json.ResultMap;
import com.brivonex.mobile.polling.CommonUtils;
import com.brivonex.mobile.ui.view.ImageUtils;
import com.brivonex.mobile.ui.view.adapter.SectionListAdapter;
import com.brivonex.mobile.ui.view.adapter.ViewHolder;

import java.util.List;

final class AnswerListAdapter extends SectionListAdapter {
	final QuestionApendAskActivity activity;

	AnswerListAdapter(QuestionApendAskActivity activity, Context context,
			List<?> dataList, String[] from, int[] to) {
		super(context, dataList, R.layout.list_item_askleft, from, to);
		this.activity = activity;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		// The row data comes from activity.answers at this position, not from the dataList given
		// to the constructor.
		ResultMap resultMap = (ResultMap) activity.answers.get(position);
		int layoutId = R.layout.list_item_askleft;
		// Only type "s" selects the right-hand layout; any other value, or no type, keeps the left
		// layout.
		if (resultMap.equalsString("type", "s")) {
			layoutId = R.layout.list_item_askright;
		}

		// A new view is inflated on every call and convertView is never reused, so each row starts
		// with no listeners or tags left over.
		View view = LayoutInflater.from(activity).inflate(layoutId, null);
		ViewHolder viewHolder = new ViewHolder();
		// viewIds is a superclass field; holder slots match it index for index, and an id absent
		// from the chosen layout leaves a null slot.
		if (viewIds != null && viewIds.length > 0) {
			viewHolder.views = new View[viewIds.length];
			for (int i = 0; i < viewIds.length; i++) {
				viewHolder.views[i] = view.findViewById(viewIds[i]);
			}
		}

		view.setTag(viewHolder);

		// item bind
		bindItem(position, view, viewHolder);

		view.setBackgroundColor(activity.getResources().getColor(
				android.R.color.transparent));
		final ImageView iconView = (ImageView) view
				.findViewById(R.id.answer_user_icon);
		iconView.setOnClickListener(null);
		final String userId = resultMap.getString("userId");
		// Clickable when the answer is not anonymous and carries a user id.
		if (!resultMap.equalsString("anon", "Y")
				&& !CommonUtils.isEmpty(userId)) {
			iconView.setOnClickListener(new AnswerUserInfoClickListener(this,
					userId));
		}

		final ImageView levelView = (ImageView) view
				.findViewById(R.id.answer_user_level);
		// The key is read exactly as "user|type" and handed to setLevelIcon as it comes back.
		final String userType = resultMap.getString("user|type");
		ImageUtils.setLevelIcon(levelView, userType);

		View emptyView = view.findViewById(R.id.answer_empty_view);
		if (emptyView != null) {
			// Only position 0 shows the empty view; every later row hides it with GONE so it takes
			// no space.
			emptyView.setVisibility((position != 0) ? View.GONE : View.VISIBLE);
		}

		return view;
	}
}
