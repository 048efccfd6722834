// Stand-in for io.rong.imlib.model.UserInfo (RongCloud IM SDK, which no registry serves): a chat
// user as the app hands it to RongIM.refreshUserInfoCache. The avatar is not shown anywhere here
// (no chat screen is rebuilt), so only the id and name are kept.
package io.rong.imlib.model;

import android.net.Uri;

public class UserInfo {

    private final String userId;
    private final String name;

    /**
     * There is no getPortraitUri here, unlike the SDK's UserInfo.
     */
    public UserInfo(String userId, String name, Uri portraitUri) {
        this.userId = userId;
        this.name = name;
    }

    public String getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }
}
