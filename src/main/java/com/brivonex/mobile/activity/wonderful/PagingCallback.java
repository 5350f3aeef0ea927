/*
 * Drives refresh and load-more paging through the activity's shared pageNumber field.
 * QuestionListCallback also reads that field.
 */
package com.brivonex.mobile.activity.wonderful;

import com.brivonex.mobile.ui.view.PullListener;

final class PagingCallback implements PullListener {
    final WonderfulListActivity activity;

    PagingCallback(WonderfulListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        this.activity.pageNumber = 1;
        this.activity.requestPage(this.activity.pageNumber);
    }

    @Override
    public void onLoadMore() {
        // The page is incremented before the request, so after page 3 this asks for page 4.
        this.activity.pageNumber = this.activity.pageNumber + 1;
        this.activity.requestPage(this.activity.pageNumber);
    }

    @Override
    public boolean canLoadMore() {
        // QuestionListCallback sets hasMore from the size of the last page.
        return this.activity.hasMore;
    }

    @Override
    public boolean canPullUp() {
        return true;
    }
}
