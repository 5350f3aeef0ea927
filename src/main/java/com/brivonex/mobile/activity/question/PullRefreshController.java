/*
 * Tracks pull gestures on a SimpleScrollView: the constructor attaches a PullTouchListener, and
 * the static helpers, each given the controller, resize the header or footer and set their states
 * against a pixel threshold. The refreshing and loadingMore flags mark a request sent to the
 * QuestionIndexActivity. refreshState must run once that data has arrived. It clears the flag,
 * collapses the view that was held open and recomputes whether the footer may load more.
 */
package com.brivonex.mobile.activity.question;

import android.os.Handler;

import com.brivonex.mobile.R;
import com.brivonex.mobile.base.task.ResponseHandler;
import com.brivonex.mobile.ui.view.ImageUtils;
import com.brivonex.mobile.ui.view.SimpleScrollView;
import com.brivonex.mobile.ui.view.listview.SimpleFooter;
import com.brivonex.mobile.ui.view.listview.SimpleHeader;

import java.util.Date;

/**
 * 问题详情页的可拉动刷新控制器
 */
public final class PullRefreshController {
    SimpleScrollView scrollView;
    SimpleHeader header;
    SimpleFooter footer;

    QuestionIndexActivity activity;

    int headerThreshold;
    int footerThreshold;

    float lastRawY;

    boolean headerEnabled = true;
    boolean refreshing = false;
    boolean footerEnabled = true;
    boolean footerShown = true;
    boolean loadingMore = false;
    Handler handler;

    public PullRefreshController(QuestionIndexActivity activity,
                                 SimpleScrollView scrollView, SimpleHeader header, SimpleFooter footer) {
        this.activity = activity;
        this.scrollView = scrollView;
        this.header = header;
        this.footer = footer;
        // Both thresholds read the header-height dimension, with 62 as the second argument, so the
        // header and the footer trip at the same drag distance.
        this.headerThreshold = ImageUtils.getScaledDimension(R.dimen.list_view_header_height, 62);
        this.footerThreshold = ImageUtils.getScaledDimension(R.dimen.list_view_header_height, 62);
        this.scrollView.setOnTouchListener(new PullTouchListener(this));
        // Used by releaseHeader to post the delayed ScrollTopRunnable.
        this.handler = new ResponseHandler(activity);
    }

    // Grows the header by the dragged distance and updates its state against the threshold.
    static void pullHeader(PullRefreshController controller, float distance) {
        // The cast truncates the drag toward zero, so a pull of 3.7 adds 3 pixels; a negative
        // distance shrinks the header.
        controller.header.setVisibleHeight((int) distance + controller.header.getVisibleHeight());
        // While a refresh is pending the header still resizes but keeps its state.
        if (controller.headerEnabled && !controller.refreshing) {
            // Only the part of the header below the scroll offset counts: a visible height of 100
            // at scrollY 30 gives 70 to compare with the threshold.
            if (controller.header.getVisibleHeight() - controller.scrollView.getScrollY() > controller.headerThreshold) {
                controller.header.setState(124);
            } else {
                controller.header.setState(123);
            }
        }
    }

    static boolean canPullHeader(PullRefreshController controller) {
        // The header can be pulled at the top of the content, or while some of it is still shown
        // below the current scroll offset.
        return controller.scrollView.isAtTop() || controller.header.getVisibleHeight() > controller.scrollView.getScrollY();
    }

    // Grows the footer by the dragged distance and updates its state against the threshold.
    static void pullFooter(PullRefreshController controller, float distance) {
        // When footerShown is false, footer drags are ignored entirely.
        if (controller.footerShown) {
            controller.footer.setVisibleHeight((int) distance + controller.footer.getVisibleHeight(),
                    controller.scrollView.getMaxScrollY());
            if (controller.footerEnabled && !controller.loadingMore) {
                if (controller.footer.getVisibleHeight() > controller.footerThreshold) {
                    controller.footer.setState(124);
                } else {
                    controller.footer.setState(123);
                }
            }
        }
    }

    /**
     * Sets the flag without asking the activity for data, unlike refresh.
     */
    static boolean markRefreshing(PullRefreshController controller) {
        controller.refreshing = true;
        return true;
    }

    static void refresh(PullRefreshController controller) {
        controller.refreshing = true;
        // The flag stays set until refreshState clears it after the data arrives.
        controller.activity.loadData();
    }

    // Scrolls the header back when released below the threshold, or keeps it at the threshold while refreshing.
    static void releaseHeader(PullRefreshController controller) {
        // The same visible-part measure as pullHeader, so a release compares against the threshold
        // in the same way.
        int visibleHeight = controller.header.getVisibleHeight() - controller.scrollView.getScrollY();
        if (visibleHeight != 0) {
            if (visibleHeight <= controller.headerThreshold) {
                // Scrolling to the header's full height moves the header out of view.
                controller.scrollView.smoothScrollTo(0, controller.header.getVisibleHeight());
                controller.handler.postDelayed(new ScrollTopRunnable(controller), 200L);
            }
            // A refresh released past the threshold shrinks the header to exactly the threshold,
            // which keeps it visible while loading.
            if (controller.refreshing && visibleHeight > controller.headerThreshold) {
                controller.header.setVisibleHeight(controller.headerThreshold);
            }
        }
    }

    static void loadMore(PullRefreshController controller) {
        controller.loadingMore = true;
        // The flag stays set until refreshState clears it after the answers arrive.
        controller.activity.loadMoreAnswers();
    }

    // Keeps the footer at the threshold while loading more, otherwise collapses it.
    static void releaseFooter(PullRefreshController controller) {
        int visibleHeight = controller.footer.getVisibleHeight();
        if (visibleHeight != 0) {
            if (controller.loadingMore && visibleHeight > controller.footerThreshold) {
                controller.footer.updateVisibleHeight(controller.footerThreshold, true);
            } else {
                controller.footer.updateVisibleHeight(0, true);
                // Posted so that it runs after the collapse has been applied to the layout.
                controller.scrollView.post(new ScrollDownRunnable(controller));
            }
        }
    }

    public final void refreshState() {
        footer.setRefreshTime(new Date());
        header.setRefreshTime(new Date());
        int answers = activity.answerCount();
        footerEnabled = activity.hasMoreAnswers();
        footerShown = true;
        // With nothing more to load, the footer can only be pulled when at least 3 answers are
        // shown; with 2 it stays hidden.
        if (!activity.hasMoreAnswers()) {
            footerShown = answers >= 3;
            footer.setState(127);
        }
        // Only one pending flag is cleared per call, and a refresh is cleared first.
        if (refreshing) {
            refreshing = false;
            header.setVisibleHeight(0);
            scrollView.smoothScrollTo(0, 0);
        } else if (loadingMore) {
            loadingMore = false;
            footer.updateVisibleHeight(0, true);
        }
    }
}
