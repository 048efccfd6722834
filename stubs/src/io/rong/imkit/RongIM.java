// Stand-in for io.rong.imkit.RongIM (RongCloud IM kit, which no registry serves). The chat service
// is not rebuilt. What is kept: the user cache, and opening the chat screens the way the kit
// does, with a VIEW intent on rong://<package>/conversation/private?targetId=..&title=.. (the
// app's HuiHuaActivity declares that intent-filter) or rong://<package>/conversationlist.
package io.rong.imkit;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import io.rong.imlib.model.UserInfo;

import java.util.HashMap;
import java.util.Map;

public class RongIM {

    private static final RongIM instance = new RongIM();

    private final Map<String, UserInfo> users = new HashMap<String, UserInfo>();

    private RongIM() {
    }

    public static RongIM getInstance() {
        return instance;
    }

    /**
     * Keeps (or replaces) the user under its id; chats with that id are titled with its name.
     */
    public synchronized void refreshUserInfoCache(UserInfo userInfo) {
        users.put(userInfo.getUserId(), userInfo);
    }

    /**
     * Opens the private chat with targetId. A null title falls back to the cached user's name.
     */
    public void startPrivateChat(Context context, String targetId, String title) {
        if (title == null) {
            synchronized (this) {
                UserInfo user = users.get(targetId);
                if (user != null) {
                    title = user.getName();
                }
            }
        }
        Uri.Builder uri = Uri.parse("rong://" + context.getApplicationInfo().packageName).buildUpon()
                .appendPath("conversation").appendPath("private")
                .appendQueryParameter("targetId", targetId);
        if (title != null) {
            uri.appendQueryParameter("title", title);
        }
        context.startActivity(new Intent(Intent.ACTION_VIEW, uri.build()));
    }

    /**
     * Opens the list of chats, if the app declares a screen for it.
     */
    public void startConversationList(Context context) {
        Uri uri = Uri.parse("rong://" + context.getApplicationInfo().packageName).buildUpon()
                .appendPath("conversationlist").build();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // The kit starts this intent directly; here it is skipped when no screen handles the URI,
        // so no ActivityNotFoundException is thrown.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        }
    }
}
