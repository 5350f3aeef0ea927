/*
 * Pages a question list for a pull-to-refresh view by setting the owner's page number and
 * requesting that page. A refresh goes back to page 1, and load-more asks for the current page
 * plus one. Both are off while the list has sections; load-more also needs hasMore, and pull-up
 * needs items.
 */
package com.brivonex.mobile.activity.home;

import com.brivonex.mobile.polling.CommonUtils;
import com.brivonex.mobile.ui.view.PullListener;

final class PagingCallback implements PullListener
{

    final QuestionListController owner;

    @Override
    public final void onRefresh()
    {
        owner.page = 1;
        owner.sendPageRequest(owner.page);
    }

    @Override
    public final void onLoadMore()
    {
        owner.page = 1 + owner.page;
        owner.sendPageRequest(owner.page);
    }

    @Override
    public final boolean canLoadMore()
    {
        boolean flag;
        if (owner.hasSections || !owner.hasMore)
            flag = false;
        else
            flag = true;
        return flag;
    }

    @Override
    public final boolean canPullUp()
    {
        boolean flag;
        if (owner.hasSections || CommonUtils.isEmpty(owner.items))
            flag = false;
        else
            flag = true;
        return flag;
    }

    PagingCallback(QuestionListController questionlistcontroller)
    {
        owner = questionlistcontroller;
    }
}
