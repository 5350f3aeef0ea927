/*
 * Sends message 76543 to the home activity ten seconds after start. An interruption or any other
 * exception during the wait drops the message.
 */
package com.brivonex.mobile.activity;

final class DelayedMessageThread extends Thread
{

    final SystemHomeActivity activity;

    DelayedMessageThread(SystemHomeActivity systemhomeactivity)
    {
        activity = systemhomeactivity;
    }

    public final void run()
    {
        try
        {
            Thread.sleep(10000L);
            activity.sendEmptyMessage(76543);
            return;
        }
        catch (Exception exception)
        {
            return;
        }
    }
}
