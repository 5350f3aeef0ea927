/*
 * Dialog confirm handler for SystemHomeActivity that forwards the click to the activity's
 * waitMeHandler.
 */
package com.brivonex.mobile.activity;

import android.content.DialogInterface;

final class HideQuestionConfirmListener
    implements android.content.DialogInterface.OnClickListener
{

    /**
     * waitMeHandler is read from this activity at click time, not when the listener is built.
     */
    final SystemHomeActivity activity;

    HideQuestionConfirmListener(SystemHomeActivity systemhomeactivity)
    {
        activity = systemhomeactivity;
    }

    /**
     * Confirming passes straight to waitMeHandler.shieldPressedQuestion; this listener keeps no state.
     */
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        activity.waitMeHandler.shieldPressedQuestion();
    }
}
