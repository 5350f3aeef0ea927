/*
 * Connects the list's pull gestures to the controller. A refresh resets pageNum to 1, and a
 * load-more advances it by one; both send request code 1239. Load-more is allowed only while
 * hasMore is set, and pull-up only once messages exist.
 */
package com.brivonex.mobile.activity.home;

import com.brivonex.mobile.polling.CommonUtils;
import com.brivonex.mobile.ui.view.PullListener;

final class MessageListPageListener implements PullListener {
    final MessageListController owner;

    MessageListPageListener(MessageListController owner) {
        this.owner = owner;
    }

    @Override
    public final void onRefresh() {
        owner.pageNum = 1;
        owner.sendRequest(owner.pageNum, 1239);
    }

    @Override
    public final void onLoadMore() {
        owner.pageNum++;
        owner.sendRequest(owner.pageNum, 1239);
    }

    @Override
    public final boolean canLoadMore() {
        return owner.hasMore;
    }

    @Override
    public final boolean canPullUp() {
        return !CommonUtils.isEmpty(owner.messageList);
    }
}
