/*
 * Holds the signed-in user as a ResultMap plus typed copies of selected keys. setState takes a
 * full login result, including wwId and sessionId. update refreshes the profile fields only and
 * keeps both ids, which isLoggedIn requires to be non-empty. clear empties the ids in the fields
 * and in the map, then has CacheManager write its record to disk.
 */
package com.brivonex.mobile.app;

import com.brivonex.mobile.net.response.json.ResultMap;
import com.brivonex.mobile.polling.CommonUtils;

public final class UserInfo extends ResultMap {

    private String wwId = "";
    private String sessionId = "";
    
    private String photoPicUrl = "";
    private String weiboType = "";
    private String nickName = "";
    private String gender = "";
    private int propertyValue = 0;
    
    private String type = "";
    
    private String uploadImageUrl = "";


    public final void clear() {
        wwId = "";
        sessionId = "";
        // Writing into the map as well keeps the persisted entries in step with the emptied
        // fields.
        put("wwId", wwId);
        put("sessionId", sessionId);
        CacheManager.saveUserInfo();
    }

    public final void setPropertyValue(int propertyValue) {
        // Changes only the field; the map entry and the file stay as they were.
        this.propertyValue = propertyValue;

    }

    @Override
    public final void setState(ResultMap result) {
        super.setState(result);
        wwId = result.getString("wwId");
        sessionId = result.getString("sessionId");
        
        // The key is read as photoPicURL, with upper-case URL.
        photoPicUrl = result.getString("photoPicURL");
        weiboType = result.getString("weiboType");
        nickName = result.getString("nickName");
        gender = result.getString("gender");
        propertyValue = result.getInt("propertyValue");
        
        type = result.getString("type");
        uploadImageUrl = result.getString("uploadImageUrl");
    }

    public final void update(ResultMap result) {
        // wwId, sessionId and uploadImageUrl keep their values, so a profile refresh does not sign
        // the user out.
        super.setState(result);
        photoPicUrl = result.getString("photoPicURL");
        weiboType = result.getString("weiboType");
        nickName = result.getString("nickName");
        gender = result.getString("gender");
        propertyValue = result.getInt("propertyValue");
       
        type = result.getString("type");
    }

    public final boolean isLoggedIn() {
        return !CommonUtils.isEmpty(wwId) && !CommonUtils.isEmpty(sessionId);
    }

    public final boolean hasEnoughProperty() {
        // The threshold is inclusive: 20 passes, 19 fails.
        return propertyValue >= 20;
    }

    public final String getUserId() {
        return wwId;
    }

    public final String getSessionId() {
        return sessionId;
    }

    public final String getPhotoUrl() {
        return photoPicUrl;
    }

    public final String getWeiboType() {
        return weiboType;
    }

    public final boolean isSina() {
        // Exact, case-sensitive match; an empty weiboType is neither SINA nor QQ.
        return "SINA".equals(weiboType);
    }

    public final boolean isQq() {
        return "QQ".equals(weiboType);
    }

    public final int getPropertyValue() {
        return propertyValue;
    }

    public final String getUserType() {
        return type;
    }
    
    private String localPhotoPath;
    
    /**
     * Stores localPhotoPath, which setState and update never set, so getLoginName returns null
     * until this is called.
     */
    public final void setLoginName(String localPhotoPath) {
        this.localPhotoPath = localPhotoPath;
    }
    
    public final String getLoginName() {
        return localPhotoPath;
    }
    
    public final String getUploadImageUrl() {
        return uploadImageUrl;
    }
}
