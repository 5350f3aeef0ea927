package com.brivonex.mobile.activity.wonderful;

/**
 * Hides the floating letter overlay when run.
 */
final class CityRefreshRunnable implements Runnable {
    final ChangeCityActivity activity;

    CityRefreshRunnable(ChangeCityActivity activity2) {
        this.activity = activity2;
    }

    CityRefreshRunnable(ChangeCityActivity activity2, byte unused) {
        this(activity2);
    }

    @Override
    public void run() {
        this.activity.hideFloatingLetter();
    }
}
