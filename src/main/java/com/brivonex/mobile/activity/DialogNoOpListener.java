/*
 * Dialog button listener that does nothing on click, so only the dialog's own default handling
 * runs; the stored activity is never read.
 */
package com.brivonex.mobile.activity;

import android.content.DialogInterface;

final class DialogNoOpListener implements DialogInterface.OnClickListener
{
    final SystemHomeActivity activity;

    DialogNoOpListener(SystemHomeActivity systemhomeactivity)
    {
        activity = systemhomeactivity;
    }

    public final void onClick(DialogInterface dialoginterface, int i)
    {
    }
}
