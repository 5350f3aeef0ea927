/*
 * Decides where startup goes from the cached login. After a 1.5 second pause it sends 1236 to the
 * init activity's handler when both the session id and the user id are non-empty, and 1235
 * otherwise. An exception is printed, and if it happens before a send, no message goes out.
 */
package com.brivonex.mobile.activity;

import com.brivonex.mobile.app.CacheManager;
import com.brivonex.mobile.app.UserInfo;
import com.brivonex.mobile.polling.CommonUtils;

final class LoginCheckThread extends Thread
{

    final SystemInitActivity activity;

    LoginCheckThread(SystemInitActivity systeminitactivity)
    {
        activity = systeminitactivity;
    }

    public final void run()
    {
        try
        {
            UserInfo userinfo = CacheManager.getUserInfo();
            Thread.sleep(1500L);
            if (!CommonUtils.isEmpty(userinfo.getSessionId()) && !CommonUtils.isEmpty(userinfo.getUserId()))
                activity.handler.sendEmptyMessage(1236);
            else
                activity.handler.sendEmptyMessage(1235);
            return;
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }
    }
}
