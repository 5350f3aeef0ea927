/*
 * Routes the home activity's network task callbacks by request id to the panel handlers the
 * activity holds. dismissDialog ends loading states when a request's dialog closes, and
 * handleResult passes each reply to the part that asked for it. showError drops errors for two
 * requests, and runTask turns 51337 into city location while other ids go to the base class.
 */
package com.brivonex.mobile.activity;

import com.brivonex.mobile.app.CacheManager;
import com.brivonex.mobile.base.controller.BaseTaskHandler;
import com.brivonex.mobile.net.response.ResponseHolder;
import com.brivonex.mobile.net.response.json.ErrorResult;
import com.brivonex.mobile.polling.CommonUtils;

final class SystemHomeHandler extends BaseTaskHandler
{

    final SystemHomeActivity activity;

    SystemHomeHandler(SystemHomeActivity systemhomeactivity)
    {
        activity = systemhomeactivity;
    }

    @Override
    public final void dismissDialog(int requestId)
    {
        // The base dismissal runs first. For 1235 and 1236 the waiting list then stops loading,
        // and the dialog stored under 1235 is cleared.
        super.dismissDialog(requestId);
        if (requestId == 1235 || requestId == 1236)
        {
            activity.waitMeHandler.finishLoading();
            activity.requestCallback.putDialog(1235, null);
        } else
        if (requestId == 1239)
        {
            activity.messageHandler.finishLoading();
        } else
        if (requestId == 1238)
        {
            activity.messageHandler.finishLoading();
        } else
        if (requestId == 2335)
        {
            activity.requestCallback.putDialog(2335, null);
        } else
        if (requestId == 57901)
        {
            // 57901 is the question submission, and the 57903 sent here is what lets the ask panel
            // accept another submit tap.
            uiHandler.sendEmptyMessage(57903);
        } else
        if (requestId == 51339)
        {
            // A new 51339 fetch is allowed again only once the previous one's dialog closes.
            activity.fetchAllowed = true;
            return;
        }
    }

    @Override
    public final void handleResult(ResponseHolder responseholder, int requestId)
    {
        if (requestId == 1235 || requestId == 1236)
        {
            activity.waitMeHandler.onQuestionsLoaded(responseholder);
            return;
        }
        if (requestId == 2335 || requestId == 2337)
        {
            activity.myHandler.bindUserInfo(responseholder, requestId);
            return;
        }
        if (requestId == 1238 || requestId == 1239)
        {
            activity.messageHandler.onMessagesLoaded(responseholder);
            return;
        }
        if (requestId == 2336)
        {
            activity.versionChecker.checkVersion(responseholder);
            return;
        }
        if (requestId == 57901)
        {
            activity.questionsHandler.onSubmitResult(responseholder);
            return;
        }
        if (requestId == 51338)
        {
            activity.wonderfulHandler.onChannelDataReceived(responseholder);
            return;
        }
        // A 51339 reply with a non-empty message adds one to a per-user counter keyed by user id
        // followed by USER_CONFIG_MEESAGE_NUMBER, for example 3 to 4, stores it and sends 98740 to
        // the activity. A reply with an empty message, and any id not listed above, is ignored.
        if (requestId == 51339 && !CommonUtils.isEmpty(responseholder.getMessage()))
        {
            int messageCount = CacheManager.getUserInfo().getInt((new StringBuilder()).append(CacheManager.getUserInfo().getUserId()).append("USER_CONFIG_MEESAGE_NUMBER").toString()) + 1;
            CacheManager.putUserValue((new StringBuilder()).append(CacheManager.getUserInfo().getUserId()).append("USER_CONFIG_MEESAGE_NUMBER").toString(), Integer.valueOf(messageCount));
            activity.sendEmptyMessage(98740);
            return;
        }
    }

    @Override
    public final void showError(ResponseHolder responseholder, ErrorResult errorresult, int requestId)
    {
        // Errors for 2336, the version check, and for 51340 are dropped without display; every
        // other id goes to the base error display.
        if (requestId != 2336)
            if (requestId != 51340)
            {
                super.showError(responseholder, errorresult, requestId);
                return;
            }
    }

    @Override
    public final void runTask(int requestId)
    {
        if (requestId == 51337)
        {
            activity.locateCity();
            return;
        } else
        {
            super.runTask(requestId);
            return;
        }
    }
}
