package com.brivonex.mobile.activity.wonderful;

import android.view.WindowManager.LayoutParams;

/**
 * Adds the floating letter view to the window. Adding a view that is already attached fails, so
 * run this at most once per removal.
 */
final class ShowOverlayRunnable implements Runnable {
    final ChangeCityActivity activity;

    ShowOverlayRunnable(ChangeCityActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        LayoutParams lp = new LayoutParams(-2, -2, 2, 24, -3);
        this.activity.windowManager.addView(this.activity.floatingLetterView, lp);
    }
}
