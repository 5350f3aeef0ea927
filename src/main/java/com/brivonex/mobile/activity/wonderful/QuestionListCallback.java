/*
 * Merges one page of questions from the response into questionList and updates the paging state.
 * Page 1 replaces the list and later pages append to it. Every entry is then adjusted for display,
 * and hasMore records whether the page was full at 15 items. dismissDialog ends the list's loading
 * indicator.
 */
package com.brivonex.mobile.activity.wonderful;

import com.brivonex.mobile.R;
import com.brivonex.mobile.base.controller.BaseTaskHandler;
import com.brivonex.mobile.net.response.ResponseHolder;
import com.brivonex.mobile.net.response.json.ResultMap;
import com.brivonex.mobile.polling.CommonUtils;
import com.brivonex.mobile.ui.view.ImageUtils;

import java.util.List;

final class QuestionListCallback extends BaseTaskHandler {
    final WonderfulListActivity activity;

    QuestionListCallback(WonderfulListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void dismissDialog(int whichTask) {
        super.dismissDialog(whichTask);
        putDialog(whichTask, null);
        this.activity.listView.finishLoading();
    }

    @Override
    public void handleResult(ResponseHolder response, int whichTask) {
        ResultMap data = response.getData();
        // PagingCallback sets pageNumber before the request, so a value of 1 marks a refresh
        // rather than a load-more.
        if (this.activity.pageNumber == 1) {
            this.activity.questionList.clear();
        }
        if (data != null) {
            List<ResultMap> list = (List) data.get("questions");
            if (!CommonUtils.isEmpty(list)) {
                this.activity.questionList.addAll(list);
                // The loop covers the whole list, not only the new page, but repeating these
                // rewrites on older entries gives the same values.
                for (ResultMap question : (List<ResultMap>) this.activity.questionList) {
                    String anon = question.getString("anon");
                    boolean isMine = question.getBoolean("isMine");
                    String dealStatus = question.getString("dealStatus");
                    // Anonymous questions from other users show the anonymous photo resource, so
                    // picUrl then holds an Integer rather than a URL.
                    if ("Y".equals(anon) && !isMine) {
                        question.put("picUrl", Integer.valueOf(R.drawable.anon_user_photo));
                    }
                    // A closed question shows no picture.
                    if (ImageUtils.isQuestionClosed(dealStatus)) {
                        question.put("imgUrl", "");
                    }
                }
                // For example, 15 items sets hasMore to true, while 14 items or none sets it to
                // false. When data is null, hasMore keeps its old value.
                if (list.size() == 15) {
                    this.activity.hasMore = true;
                }
            }
            if (CommonUtils.isEmpty(list) || list.size() < 15) {
                this.activity.hasMore = false;
            }
        }
        // This runs even when data is null, so a failed first page still shows the cleared list.
        this.activity.updateList();
    }
}
