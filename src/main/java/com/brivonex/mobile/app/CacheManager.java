/*
 * Keeps the user record in memory and on disk. getUserInfo loads it once from userinfo.obj in the
 * app's config folder, or starts an empty one, while setUserInfo, putUserValue and saveUserInfo
 * write the whole record back through CommonUtils.saveObject. Screen size, density, the foreground
 * flag and the GPS city are plain static values with no persistence. getCacheDir prefers external
 * storage, falls back to the internal config image folder, and creates each directory it returns.
 */
package com.brivonex.mobile.app;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.brivonex.mobile.polling.CommonUtils;

import java.io.File;

/**
 * Process-wide static holder for the context, screen metrics, channel, GPS city and the persisted user
 * record. Every path helper reads context, so setContext must run before any of them.
 */
public final class CacheManager {



    private static UserInfo userInfo;
    static Context context = null;
    private static Object sharedObject = null;
    private static String channel = null;
    private static String gpsCity = "";

    private static int screenWidth = 0;

    private static int screenHeight = 0;


    private static float density;

    public static Context getContext()
    {
        return context;
    }

    public static void setDensity(float density)
    {
        CacheManager.density = density;
    }

    public static void setScreenWidth(int screenWidth)
    {
        CacheManager.screenWidth = screenWidth;
    }

    /**
     * Only the first non-null context is kept; later calls leave it unchanged.
     */
    public static void setContext(Context context)
    {
        if (CacheManager.context == null)
        {
            CacheManager.context = context;
        }
    }


    public static void setUserInfo(UserInfo info) {
        userInfo = info;
        CommonUtils.saveObject(userInfo, getConfigPath("userinfo.obj"));
    }


    public static void setGpsCity(String gpsCity) {
        CacheManager.gpsCity = gpsCity;
    }

    /**
     * Loads the record if needed and rewrites the entire file on every call.
     */
    public static void putUserValue(String key, Object value)
    {
        UserInfo userInfo = getUserInfo();
        userInfo.put(key, value);

    
        CommonUtils.saveObject(userInfo, getConfigPath("userinfo.obj"));
    }

    private static boolean inForeground = false;
    public static void setInForeground(boolean inForeground)
    {
        CacheManager.inForeground = inForeground;
    }

    public static String getChannel()
    {
        // The meta-data is looked up while channel is empty. A missing key stores an empty string,
        // so the lookup repeats on the next call. If the lookup throws, channel keeps its old
        // value, which may be null.
        if (CommonUtils.isEmpty(channel))
        {
            try
            {
                Object value = context.getPackageManager().getApplicationInfo(
                        context.getPackageName(), PackageManager.GET_META_DATA).metaData.get("UMENG_CHANNEL");

                channel = value == null ? "" : value.toString();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        System.out.println("chanelNO=======" + channel);
        return channel;
    }

    /**
     * Example: getConfigPath("userinfo.obj") returns /data/data/<package>/config/userinfo.obj,
     * creating the config folder first if it is missing.
     */
    private static String getConfigPath(String fileName)
    {
        StringBuilder path = new StringBuilder();

        String savePath = "/data/data/" + context.getPackageName() + "/config/";

        File saveFile = new File(savePath);
        if (!saveFile.exists())
        {
            saveFile.mkdirs();
        }
        path.append(savePath).append(fileName);
        return path.toString();
    }

    public static void setScreenHeight(int screenHeight)
    {
        CacheManager.screenHeight = screenHeight;
    }

    public static UserInfo getUserInfo() {
        // When readObject returns null, as when no file exists yet, a fresh empty record is used;
        // a stored object is cast, so it must be a UserInfo.
        if (userInfo == null) {
            Object obj = CommonUtils.readObject(getConfigPath("userinfo.obj"));
            if (obj == null) {
                userInfo = new UserInfo();
            } else {
                userInfo = (UserInfo) obj;
            }
        }
        return userInfo;
    }




    /**
     * Writes the in-memory record without loading it, so getUserInfo or setUserInfo must have run
     * first.
     */
    public static void saveUserInfo()
    {
        CommonUtils.saveObject(userInfo, getConfigPath("userinfo.obj"));
    }




    public static String getImageDir()
    {
        String savePath = getConfigPath("image/");

        File saveFile = new File(savePath);
        if (!saveFile.exists())
        {
            saveFile.mkdirs();
        }
        return savePath;
    }





    public static String getCacheDir()
    {
        String cacheDir = "";
        // Mounted external storage gives <external>/Android/data/<package>/download/; otherwise
        // config/image/ under the app data folder is used.
        if (isSdCardMounted())
        {
            cacheDir = Environment.getExternalStorageDirectory().getPath()
                    + File.separator + "Android/data/"
                    + context.getPackageName() + "/download/";
        }
        else
        {
            String savePath = getConfigPath("image/");

            File saveFile = new File(savePath);
            if (!saveFile.exists())
            {
                saveFile.mkdirs();
            }

            cacheDir = savePath;
        }

        File appNoDownloadDir = new File(cacheDir);
        if (!appNoDownloadDir.exists())
        {
            appNoDownloadDir.mkdirs();
        }

        // A cache subfolder is added under either base and created if it is missing.
        cacheDir += File.separator + "cache" + File.separator;
        File cacheDirFile = new File(cacheDir);

        if (!cacheDirFile.exists())
        {
            cacheDirFile.mkdirs();
        }

        return cacheDir;
    }





    public static boolean isSdCardMounted()
    {
        return Environment.MEDIA_MOUNTED.equals(
                Environment.getExternalStorageState());
    }


    public static int getScreenWidth() {
        return screenWidth;
    }

    public static int getScreenHeight() {
        return screenHeight;
    }

    public static float getDensity() {
        return density;
    }

    public static boolean isInForeground() {
        return inForeground;
    }

    public static String getGpsCity() {
        return gpsCity;
    }

    /**
     * The deletion runs on a separate thread, so files can still exist after this returns. The city
     * is reset immediately.
     */
    public static void clearCache() {
        new CacheClearThread().start();
        gpsCity = "";
    }
}
