/*
 * Manages the profile header for one user. The constructor looks up the header's views and
 * attaches click handlers. requestRefresh asks the host activity to fetch data with message 2334,
 * and bindUserInfo fills the views from the response. The display depends on whether the header
 * shows the logged-in user: for other users it shows follow state, gender-specific labels and
 * their nickname as the title, and for the user's own header it writes the fresh data back into
 * the cached user info. A follow result (code 76542) only shows the tip and triggers a refetch, so
 * the header is repainted from new data.
 */
package com.brivonex.mobile.activity.home;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivonex.mobile.R;
import com.brivonex.mobile.app.CacheManager;
import com.brivonex.mobile.base.activity.BaseActivity;
import com.brivonex.mobile.net.response.ResponseHolder;
import com.brivonex.mobile.net.response.json.ResultMap;
import com.brivonex.mobile.polling.CommonUtils;
import com.brivonex.mobile.ui.view.ImageUtils;
import com.brivonex.mobile.ui.view.image.ImageLoader;

public final class UserInfoHeader {
   
    /**
     * Compared with the cached id to set isSelf, and passed to the question and answer screens.
     */
    String userId;

    /**
     * Data requests are messages posted to this activity, and screens are launched from it.
     */
    BaseActivity activity;

    /**
     * Becomes true once a response with request code 2335 has been bound. Together with isSelf, it
     * lets later binds skip reloading an unchanged avatar.
     */
    private boolean fansLoaded = false;

    /**
     * Set from the gender field only when the header shows another user; the question and answer
     * click listeners read it.
     */
    boolean isMale = false;

    private boolean isVisible = true;

    private ImageLoader imageLoader = new ImageLoader();

    /**
     * For other users the title is cleared at construction and later set to their nickname; for
     * the logged-in user it keeps the layout's text.
     */
    private TextView titleView;

    private ImageView iconView;

    private ImageView levelIconView;

    private TextView nickNameView;

    private RelativeLayout questionsLayout;

    private RelativeLayout answersLayout;

    private TextView questionCountView;

    private TextView answerCountView;

    // 添加关注按钮
    Button addFansButton;

    // 当前用户请求统计信息是否为自己发现状态
    private boolean isSelf;

    // 关注结果提示信息
    private TextView fansTipView;
    // 经验值
    private TextView experienceView;

    // 等级值
    private TextView levelView;

    // 财富值
    private TextView wealthView;

    // 关注用户数
    private TextView fansCountView;

    // 性别对于标签
    TextView questionLabelView;

    /**
     * Gender-dependent label; AnswersClickListener passes its text as userName.
     */
    TextView answerLabelView;

    // 微博类型图标
    private ImageView weiboTypeIcon;

    // 微博标签
    private TextView weiboView;

    /**
     * 请求数据
     */
    private ResultMap userData;

    /**
     * Every view is looked up in body, so body must contain all these ids. The click handlers keep
     * a reference to this header, so they see fields that bindUserInfo updates later.
     */
    public UserInfoHeader(Context context, View body, String userId) {
        this.userId = userId;
        this.activity = (BaseActivity) context;
        titleView = (TextView) body.findViewById(R.id.user_title);
        iconView = (ImageView) body.findViewById(R.id.user_icon);
        levelIconView =  (ImageView) body.findViewById(R.id.user_user_level_icon);
        nickNameView = (TextView) body.findViewById(R.id.user_nick_name);
        questionsLayout = (RelativeLayout) body.findViewById(R.id.user_questions_layout);
        answersLayout = (RelativeLayout) body.findViewById(R.id.user_answers_layout);
        questionCountView = (TextView) body.findViewById(R.id.user_question_counts);
        answerCountView = (TextView) body.findViewById(R.id.user_answer_counts);
        addFansButton = (Button) body.findViewById(R.id.user_addfans);
        fansTipView = (TextView) body.findViewById(R.id.user_showfans);
        experienceView = (TextView) body.findViewById(R.id.user_jingyan);
        levelView = (TextView) body.findViewById(R.id.user_level);
        wealthView = (TextView) body.findViewById(R.id.user_caifu);
        fansCountView = (TextView) body.findViewById(R.id.user_fans);
        questionLabelView = (TextView) body.findViewById(R.id.user_question_label);
        answerLabelView = (TextView) body.findViewById(R.id.user_answer_label);
        questionsLayout.setOnClickListener(new QuestionsClickListener(this));
        answersLayout.setOnClickListener(new AnswersClickListener(this));
        addFansButton.setOnClickListener(new AddFansClickListener(this));
        weiboTypeIcon = (ImageView) body.findViewById(R.id.user_weibo_type_iv);
        weiboView = (TextView) body.findViewById(R.id.user_weibo_tv);
        // Fixed at construction; an empty userId never counts as the logged-in user.
        isSelf = !CommonUtils.isEmpty(this.userId) && this.userId.equals(CacheManager.getUserInfo().getUserId());
        if(!isSelf) {
            titleView.setText("");
        }
    }

    /**
     * 显示或刷新头部数据界面
     */
    public void requestRefresh() {
        // Only posts message 2334 to the activity; nothing here changes until bindUserInfo runs.
        activity.sendEmptyMessage(2334);
    }

    public void bindUserInfo(ResponseHolder response, int requestCode) {
        // 处理添加关注记录
        if (76542 == requestCode) {
            // The follow response body is not read. The tip is shown at once and the whole header
            // is refetched.
            fansTipView.setVisibility(View.VISIBLE);
            requestRefresh();
        }
        else {
            try {
                // All binding sits in one try, so a missing data map or any failing field stops
                // the remaining views from updating and only prints the stack trace.
                userData = (ResultMap) response.getData().get("data");
                // 设置头像
                String photoUrl = userData.getString("photoPicURL");
                // The avatar reload is skipped only for the logged-in user, after fans have been
                // loaded, when the cached photo URL equals the new one.
                boolean sameHeader = isSelf && fansLoaded
                        && CacheManager.getUserInfo().getPhotoUrl().equals(photoUrl);
                if (!sameHeader) {
                    ImageUtils.loadSmallAvatar(iconView, photoUrl);
                }
                String weiboType = userData.getString("weiboType");
                String weiboText = "";
                String weiboUrl = null;
                // Any weiboType other than "QQ", including null, takes the second branch and
                // builds the link from weiboUid.
                if ("QQ".equals(weiboType)) {
                    weiboTypeIcon.setImageResource(R.drawable.login_qq_icon);
                    weiboText = activity.getString(R.string.lable_tecent_weibo);
                    weiboUrl = "http://t.qq.com/" + userData.getString("weiboUserName");
                }
                else {
                    weiboTypeIcon.setImageResource(R.drawable.login_sina_icon);
                    weiboText = activity.getString(R.string.lable_sina_weibo);
                    weiboUrl = "http://m.weibo.cn/u/" + userData.getString("weiboUid");
                }
                // This layout is looked up on the activity, not on body.
                View weiboHomePageLayout = activity.findViewById(R.id.user_weibo_homepage_layout);
                String homePageUrl = userData.getString("homePageURLLite");
                // A non-empty homePageURLLite takes precedence over the link built above.
                if(!CommonUtils.isEmpty(homePageUrl))
                {
                    weiboUrl = homePageUrl;
                }
                if (!CommonUtils.isEmpty(weiboUrl)) {
                    weiboHomePageLayout.setOnClickListener(new WeiboHomePageClickListener(this, weiboUrl));
                }
                // 非自己用户
                if (!isSelf) {
                    // 关注
                    int followState = userData.getInt("sign");
                    // The tip is hidden first so that a rebind with a new sign value does not
                    // leave an old tip showing.
                    fansTipView.setVisibility(View.GONE);
                    // sign为2或3时隐藏关注按钮并显示提示
                    if (followState == 2 || followState == 3) {
                        addFansButton.setVisibility(View.GONE);
                        fansTipView.setVisibility(View.VISIBLE);
                    }
                    // 不是同一微博登录类型的不能关注
                    else if (!CommonUtils.isEmpty(weiboType)
                            && weiboType.equals(CacheManager.getUserInfo().getWeiboType())) {
                        // 注册类型为FAKE的用户不能添加关注
                        if (!userData.equalsString("userRigisterType", "FAKE")) {
                            // bindUserInfo never hides the button outside the sign 2 or 3 case, so
                            // otherwise it keeps its earlier visibility.
                            addFansButton.setVisibility(View.VISIBLE);
                        }
                    }
                    
                    // Only "M" counts as male; any other value, including a missing field, selects
                    // the female labels.
                    isMale = userData.equalsString("gender", "M");
                    titleView.setText(userData.getString("nickName"));
                    // 非自己主页提问回答标签
                    if (isMale) {
                        questionLabelView.setText(R.string.lable_user_questions_m);
                        answerLabelView.setText(R.string.lable_user_answers_m);
                        weiboView.setText(activity.getString(R.string.lable_user_his) + weiboText);
                    }
                    else {
                        questionLabelView.setText(R.string.lable_user_questions_f);
                        answerLabelView.setText(R.string.lable_user_answers_f);
                        weiboView.setText(activity.getString(R.string.lable_user_her) + weiboText);
                    }
                }
                // 自己用户
                else {
                    // 更新缓存用户信息
                    CacheManager.getUserInfo().update(userData);
                    // Only the logged-in user's branch writes to the cache; another user's data
                    // never touches it.
                    CacheManager.saveUserInfo();
                    weiboView.setText(activity.getString(R.string.lable_user_mine) + weiboText);
                }
                // 用户等级图标
                ImageUtils.setLevelIcon(levelIconView, userData.getString("type"));
                nickNameView.setText(userData.getString("nickName"));

                // 提问回答数量信息
                questionCountView.setText(userData.getString("numOfQuest"));
                answerCountView.setText(userData.getString("numOfAnswer"));

                // 经验值等级值财富值
                experienceView.setText(userData.getString("experience"));
                levelView.setText(userData.getString("experienceRank|rank"));
                wealthView.setText(userData.getString("propertyValue"));
                // 粉丝
                int fansNum = userData.getInt("fansNum");
                // Positive counts get a plus sign, so 5 shows as +5 while 0 shows as 0.
                fansCountView.setText((fansNum > 0 ? "+" : "") + fansNum);
                // 设置己加载粉丝数标识
                if (requestCode == 2335) {
                    // Only request code 2335 sets the flag; any other code leaves it as it was.
                    fansLoaded = true;
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
