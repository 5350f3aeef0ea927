/*
 * Adds floatingLetterView to the window as a wrap-sized, translucent application overlay. It takes
 * neither focus nor touches, so the screen under it keeps receiving input.
 */
package com.brivonex.mobile.activity.wonderful;

import android.graphics.PixelFormat;
import android.view.WindowManager.LayoutParams;

final class ShowOverlayRunnable implements Runnable {
    final ChangeCityActivity activity;

    ShowOverlayRunnable(ChangeCityActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                LayoutParams.TYPE_APPLICATION, LayoutParams.FLAG_NOT_FOCUSABLE | LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSLUCENT);
        this.activity.windowManager.addView(this.activity.floatingLetterView, lp);
    }
}
