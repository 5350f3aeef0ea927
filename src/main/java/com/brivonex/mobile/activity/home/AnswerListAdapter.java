/*
 * Binds rows of the question list whose data sits in QuestionListController.items, where each
 * ResultMap is either a section header or a question entry. transformValue shortens long nicknames
 * before the base binder shows them. onItemBound switches the row between its header and content
 * parts and attaches listeners for the user profile, the picture and the answer button, all of
 * which launch activities through the controller's activity. For open questions it hands the
 * answers to owner.bindAnswers, and bindImage styles each loaded bitmap according to the key it
 * was loaded for.
 */
package com.brivonex.mobile.activity.home;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivonex.mobile.R;
import com.brivonex.mobile.app.CacheManager;
import com.brivonex.mobile.net.response.json.ResultMap;
import com.brivonex.mobile.polling.CommonUtils;
import com.brivonex.mobile.ui.view.ImageUtils;
import com.brivonex.mobile.ui.view.adapter.binder.DefaultAdapterCallback;

import java.util.List;

final class AnswerListAdapter extends DefaultAdapterCallback {
	
    final QuestionListController owner;  
    final String[] keys;
	
    AnswerListAdapter(QuestionListController owner, String[] keys){
    	this.owner = owner;
    	this.keys = keys; 
    }
	 
	/**
	 * Only "user|nickName" is handled here. A name longer than 12 characters becomes its first 8
	 * plus "...", so a 15-character name turns into 11 characters, and names of 12 or fewer pass
	 * unchanged. If data.toString() throws, for example on null data, the raw data is returned.
	 * Every other key goes to the base class.
	 */
	@Override
	public Object transformValue(Object data, List items, int position, String key, View view) {
		Object value;

		if ("user|nickName".equals(key)) {
			try{
				String text = data.toString();
				value = text;

				if (!CommonUtils.isEmpty(value) && text.length() >12)
					value = text.substring(0,8)+"...";
			} 
			catch (Exception e) {
				value = data;
			}
		} else {
			value = super.transformValue(data, items, position, key, view);
		}
		return value;
	}
	
	/**
	 * Chooses between two layouts inside the same row view: a header when the entry is flagged
	 * isLabel and the controller has sections, otherwise the full question content. Each branch
	 * sets the visibility of every part it uses, so nothing depends on state left in the view by
	 * an earlier bind.
	 */
	@Override
	public void onItemBound(View v, int position) {
		v.setVisibility(View.VISIBLE);
		
		ResultMap entity = (ResultMap)owner.items.get(position);
		
		String userId = ((ResultMap)owner.items.get(position)).getString("user|id");
		String gender = ((ResultMap)owner.items.get(position)).getString("user|gender");
		String imgUrl_big = ((ResultMap)owner.items.get(position)).getString("imgUrl_big");
		String qImage = ((ResultMap)owner.items.get(position)).getString("qImage");		
		String questionId = ((ResultMap)owner.items.get(position)).getString("questionId");
		String lableType = ((ResultMap)owner.items.get(position)).getString("labal_type");
		boolean isLable = ((ResultMap)owner.items.get(position)).getBoolean("isLabel");
		// True only for the last entry, where the bottom divider is shown.
		boolean isBottom = (position==owner.items.size()-1);

		// section header
		View listTitleView = v.findViewById(R.id.list_waitme_title_layout);
		View listWaitContent = v.findViewById(R.id.list_waitme_content);
		TextView contentTitle = (TextView)v.findViewById(R.id.list_waitme_title_label);
		TextView contentTitleChar = (TextView)v.findViewById(R.id.list_waitme_title_char);
		View topDividerView = v.findViewById(R.id.list_wait_empty_start);
		View bottomDividerView = v.findViewById(R.id.list_wait_empty_end);
	
		// Label type "P" selects the pipeiinfo strings and any other type the tuijianlabel
		// strings. The top divider appears only for non-"P" headers that are not at position 0.
		if (isLable && owner.hasSections){
			listTitleView.setVisibility(View.VISIBLE);
			listWaitContent.setVisibility(View.GONE);
			contentTitle.setText("P".equals(lableType)?R.string.lable_list_pipeiinfo:R.string.lable_list_tuijianlabel);
			contentTitleChar.setText("P".equals(lableType)?R.string.lable_list_pipeiinfo_char:R.string.lable_list_tuijianlabel_char);
			topDividerView.setVisibility((!"P".equals(lableType) && position!=0)?View.VISIBLE:View.GONE);
		} else {
			topDividerView.setVisibility(View.GONE);
			bottomDividerView.setVisibility(isBottom?View.VISIBLE:View.GONE);
			listWaitContent.setVisibility(View.VISIBLE);
			listTitleView.setVisibility(View.GONE);
		
			// bind listener, set values to views
			boolean isAnon = entity.equalsString("anon", "Y");
			boolean isMine = entity.getBoolean("isMine");
			if(!isMine){
				isMine = CacheManager.getUserInfo().getUserId().equals(userId);
			}
			boolean noReward = entity.equalsInt("reward", 0);
		
			ImageView imgview = (ImageView)v.findViewById(R.id.answer_user_icon);
			// The avatar opens a profile unless the entry is anonymous and belongs to someone
			// else, and it needs a non-empty id. Otherwise the listener is cleared, so one set for
			// an earlier entry does not stay on the view.
			if ((!isAnon || isMine) && !CommonUtils.isEmpty(userId)){
				imgview.setOnClickListener(new AnswerUserClickListener(this, userId , gender));
			} else {
				imgview.setOnClickListener(null);
			}
			
			// The anonymous marker is shown only on the user's own anonymous entries.
			if (isMine&&isAnon){
				v.findViewById(R.id.question_anonimag).setVisibility(View.VISIBLE);
			}else{
				v.findViewById(R.id.question_anonimag).setVisibility(View.GONE);
			}
			
			ImageView answerImageView = (ImageView)v.findViewById(R.id.answer_pic);
			// The picture is shown when qImage is non-empty, but tapping it opens imgUrl_big
			// instead.
			if (!CommonUtils.isEmpty(qImage)){
				
				answerImageView.setOnClickListener(new AnswerImageClickListener(this, imgUrl_big));
				answerImageView.setVisibility(View.VISIBLE);
			}else{
				answerImageView.setVisibility(View.GONE);
			}
			
			Button answerBtn = (Button)v.findViewById(R.id.answer_btn);
			// Hidden on the user's own entries, and on every entry when the controller is in
			// isMine mode with sortKey "2".
			answerBtn.setVisibility((!isMine&&!(owner.isMine&&"2".equals(owner.sortKey)))?View.VISIBLE:View.GONE);
			
			answerBtn.setOnClickListener(new AnswerQuestionClickListener(this, questionId));
			ImageUtils.setAnswerStatus((ImageView)v.findViewById(R.id.answer_status), 
				entity.getInt("totalNum"), entity.equalsString("best", "Y"));
			ImageUtils.setLevelIcon((ImageView)v.findViewById(R.id.answer_user_level), entity.getString("user|type"));
			
			v.findViewById(R.id.answer_reword).setVisibility(noReward?View.GONE:View.VISIBLE);
		
			// This check runs after the answer-button setting above so that a closed question
			// wins. Its answer list is emptied and both the button and the reply count are hidden,
			// while open questions get their answers bound by the controller.
			if (ImageUtils.isQuestionClosed(entity.getString("dealStatus"))){
				((LinearLayout)v.findViewById(R.id.answer_list_layout)).removeAllViews();
				answerBtn.setVisibility(View.GONE);
				v.findViewById(R.id.answer_recounts).setVisibility(View.GONE);
			} else {
				v.findViewById(R.id.answer_recounts).setVisibility(View.VISIBLE);
				owner.bindAnswers(v, this, position);
			}

			v.setVisibility(View.VISIBLE);
			// Drops any animation still attached to this view so it is not carried into the new
			// binding.
			v.clearAnimation();

			boolean isSameCity = ImageUtils.isSameCity(entity.getString("askCity"), CacheManager.getGpsCity());
			// The same-city marker needs isSameCity to match the asked city against the GPS city,
			// and it also needs a sectioned list.
			v.findViewById(R.id.answer_same_city).setVisibility(isSameCity&&owner.hasSections?View.VISIBLE:View.GONE);
		}
	}
	
	/**
	 * Images whose tag equals keys[0] get a border, and all others get corners rounded with radius
	 * 8. A null drawable means nothing loaded, and the same tag test then picks the no_pic or
	 * no_pic_header placeholder. A non-null drawable must be a BitmapDrawable for the cast to
	 * succeed.
	 */
	@Override
	public void bindImage(ImageView imageView, Drawable drawable, String tag) {
		if (drawable != null) {
			Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();

			if (keys[0].equals(tag))
				imageView.setImageBitmap(ImageUtils.addBorder(bitmap));
			else
				imageView.setImageBitmap(ImageUtils.toRoundedCorners(bitmap, 8.0F));
		} else {
		 	if (keys[0].equals(tag))	
				imageView.setImageResource(R.drawable.no_pic);
			else
				imageView.setImageResource(R.drawable.no_pic_header);
		 }
	}
}
