/*
 * Wraps ChangeCityActivity.hideFloatingLetter as a Runnable, so the hide can be handed to code
 * that takes Runnables.
 */
package com.brivonex.mobile.activity.wonderful;

/**
 * Hides the floating letter overlay when run.
 */
final class HideLetterRunnable implements Runnable {
    final ChangeCityActivity activity;

    HideLetterRunnable(ChangeCityActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.hideFloatingLetter();
    }
}
