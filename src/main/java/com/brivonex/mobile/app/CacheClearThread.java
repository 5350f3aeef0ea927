/*
 * Background thread that clears the app's on-disk caches off the calling thread, using
 * CommonUtils.deleteDir on paths from CacheManager.
 */
package com.brivonex.mobile.app;

import com.brivonex.mobile.polling.CommonUtils;

/**
 * Deletes the cache, image and apps directories in that order. An exception silently skips the
 * remaining deletes.
 */
final class CacheClearThread extends Thread {

    @Override
    public final void run() {
        try {
            CommonUtils.deleteDir(CacheManager.getCacheDir());
            CommonUtils.deleteDir(CacheManager.getImageDir());
            // This path is built from the package name, not taken from a CacheManager getter.
            CommonUtils.deleteDir("/data/data/" + CacheManager.context.getPackageName()
                    + "/apps/");

        } catch (Exception e) {
        }
    }
}
