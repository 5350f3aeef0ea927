/*
 * Drives the home screen's message list. It asks the host activity for pages of messages, appends
 * each response to one shared messageList, and filters by message type through a drop-down popup.
 * sendRequest only posts message 1237 to the activity; the response comes back through
 * onMessagesLoaded, and finishLoading stops the list's loading state. The package's listener
 * classes read and write this controller's package-private fields (pageNum, currentType, hasMore,
 * popupWindow, typeViews) directly, so pageNum has to be set before each request.
 */
package com.brivonex.mobile.activity.home;

import android.content.Context;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brivonex.mobile.R;
import com.brivonex.mobile.app.CacheManager;
import com.brivonex.mobile.base.activity.BaseActivity;
import com.brivonex.mobile.net.response.ResponseHolder;
import com.brivonex.mobile.net.response.json.ResultMap;
import com.brivonex.mobile.polling.CommonUtils;
import com.brivonex.mobile.ui.view.SimpleListView;
import com.brivonex.mobile.ui.view.adapter.SectionListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 短消息列表界面管理类
 * 
 */
public final class MessageListController {

    /**
     * Every request and screen launch goes through this activity; the constructor casts the
     * context, so the context must be a BaseActivity.
     */
    BaseActivity activity;

    /**
     * Set once the first response has been handled; after that loadFirstPage does nothing.
     */
    private boolean loaded = false;

    /**
     * The adapter is built over this list once, and the binder and click listeners index into it;
     * afterwards the list is only cleared and appended, never replaced.
     */
    List messageList = new ArrayList();

    private SectionListAdapter messageAdapter = null;

    /**
     * 列表控件
     */
    private SimpleListView listView;

    private boolean reloading = false;

    private boolean refreshing = false;

    // 当前可加载更多
    boolean hasMore = true;

    /* 当前页数 */
    int pageNum = 1;

    /* 当前站内信类型 */
    int currentType = -1;

    /**
     * 弹出菜单显示控件
     */
    PopupWindow popupWindow;

    private View popupView;

    /**
     * Title-bar label that shows the selected type; the popup also drops down from it.
     */
    TextView typeTextView;

    ImageView arrowIcon;

    /**
     * 切换类型的选择按钮
     */
    List typeViews;

    /**
     * One shared instance lets both the title area and the arrow open or close the popup.
     */
    private View.OnClickListener toggleListener = new PopupToggleListener(this);

    /**
     * 消息列表控制器
     * 
     * @param context 上下文
     * @param container 界面控件
     */
    public MessageListController(Context context, View container) {
        this.activity = (BaseActivity) context;
        this.listView = (SimpleListView) container.findViewById(R.id.home_message_list);
        // 点击列表项查看问题或回答
        listView.setOnItemClickListener(new MessageItemClickListener(this));
        listView.setListener(new MessageListPageListener(this));
        // initPopup looks up title-bar views on the activity, so the activity's layout must
        // already be set when this controller is built.
        initPopup();
    }

    /**
     * 初始化弹出菜单
     */
    private void initPopup() {
        popupView = LayoutInflater.from(activity).inflate(R.layout.message_type_pop_up, null);
        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupView.setOnClickListener(new PopupDismissListener(this));
        // 默认显示全部
        popupView.findViewById(R.id.msg_type_tv_all).setSelected(true);
        // The title views come from the activity, while the type entries come from the inflated
        // popup.
        typeTextView = (TextView) activity.findViewById(R.id.message_type_tv);
        arrowIcon = (ImageView) activity.findViewById(R.id.message_down_iv);
        activity.findViewById(R.id.title_mid_layout).setOnClickListener(toggleListener);
        arrowIcon.setOnClickListener(toggleListener);
        typeViews = new ArrayList();
        typeViews.add(popupView.findViewById(R.id.msg_type_tv_all));
        typeViews.add(popupView.findViewById(R.id.msg_type_tv_system));
        typeViews.add(popupView.findViewById(R.id.msg_type_tv_quest));
        typeViews.add(popupView.findViewById(R.id.msg_type_tv_answer));
        typeViews.add(popupView.findViewById(R.id.msg_type_tv_sub_quest));
        for (View typeTextView : (List<View>) typeViews) {
            typeTextView.setOnClickListener(new MessageTypeClickListener(this));
        }
    }

    public void loadFirstPage() {
        if (!loaded) {
            // Uses whatever pageNum currently holds, which starts at 1, with request code 1238.
            sendRequest(pageNum, 1238);
        }
    }

    /**
     * 获得短消息列表
     * 
     * @param pageNum 页码
     */
    protected void sendRequest(int pageNum, int requestCode) {
        // arg1 carries the type filter (-1 means all) and arg2 the page. The bundle holds the
        // request code: 1238 from loadFirstPage and type switches, 1239 from refresh and
        // load-more. The pageNum parameter shadows the field, so callers update the field
        // themselves.
        Message m = new Message();
        m.arg1 = currentType;
        m.arg2 = pageNum;
        m.what = 1237;
        m.getData().putInt("request", requestCode);
        activity.sendMessage(m);
    }

    public void onMessagesLoaded(ResponseHolder response) {
        ResultMap result = response.getData();
        // Page 1 means a fresh list, whether from the first load, a refresh or a type change, so
        // the old rows are dropped before the new ones are appended.
        if (pageNum == 1) {
            this.messageList.clear();
            this.hasMore = true;
        }
        if (result != null) {
            List messages = (List) result.get("dataList");
            int results = result.getInt("results");
            int currentPageNum = result.getInt("currentPageNum");
            if (!CommonUtils.isEmpty(messages)) {
                for (ResultMap message : (List<ResultMap>) messages) {
                    int messageType = message.getInt("messageType");
                    boolean anonymous = message.getBoolean("anonymous");
                    String sourceUid = message.getString("sourceUid");
                    String uid = CacheManager.getUserInfo().getUserId();
                    boolean isSelf = uid != null && uid.equals(sourceUid);
                    // System messages and other users' anonymous messages get a local drawable in
                    // place of a photo URL and an empty level type. The user's own anonymous
                    // messages keep their real photo; a null current user id means no message
                    // counts as the user's own.
                    if (messageType == 1) {
                        message.put("sourceUserPhotoURL", R.drawable.system_msg_photo); // 系统消息
                        message.put("sourceUserType", "");
                    }
                    else {
                        if (anonymous && !isSelf) // 匿名消息
                        {
                            message.put("sourceUserPhotoURL", R.drawable.anon_user_photo);
                            message.put("sourceUserType", "");
                        }
                    }
                    this.messageList.add(message);
                }
                if (messages.size() == 15) {
                    hasMore = true;
                }
            }
            // The page size is 15. A full page leaves hasMore true; an empty or short page turns
            // it off, as does reaching the last page reported by results. For example, results 3
            // with currentPageNum 3 and 15 items still ends paging.
            if (CommonUtils.isEmpty(messages) || messages.size() < 15
                    || (results != 0 && currentPageNum == results)) {
                hasMore = false;
            }
        }
        // The three field names map to the three row views by array position;
        // MessageAdapterCallback fills the rest of each row.
        if (messageAdapter == null) {
            String[] dataName = new String[] {
                    "pureMessageContent", "createTime", "sourceUserPhotoURL"
            };
            int[] layoutId = new int[] {
                    R.id.message_item_content_tv, R.id.message_item_time_tv, R.id.message_user_icon
            };
            messageAdapter = new SectionListAdapter(activity, this.messageList,
                    R.layout.list_item_message, dataName, layoutId);
            messageAdapter.setHostView(listView); // 设置分页及下拉刷新父容器
            messageAdapter.setBinder(new MessageAdapterCallback(this));
            listView.setAdapter(messageAdapter);
        }
        else {
            messageAdapter.notifyDataSetChanged();
        }
        // Set even when the response had no data, so loadFirstPage does not retry.
        loaded = true;
    }

    /**
     * 结束加载更多信息操作
     */
    public void finishLoading() {
        listView.finishLoading();
    }

}
