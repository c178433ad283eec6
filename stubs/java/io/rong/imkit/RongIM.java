/*
 * Stand-in for RongCloud IM (a chat service that can't be had here): it keeps the connection
 * token, and opens the app's conversation screen by the Uri that
 * ConversationActivity's intent filter takes (rong://<package>/conversation/private?targetId=&title=).
 */
package io.rong.imkit;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import io.rong.imlib.model.UserInfo;

public class RongIM {
    private static final RongIM INSTANCE = new RongIM();

    private String token;

    public static RongIM getInstance() {
        return INSTANCE;
    }

    /** Connects with the token that the app's backend issued (rong_token). */
    public static void connect(String token) {
        INSTANCE.token = token;
    }

    public void disconnect() {
        token = null;
    }

    public boolean isConnected() {
        return token != null;
    }

    /** No one else sees this user here. */
    public void setCurrentUserInfo(UserInfo user) {
    }

    /** The conversation screen takes its title from the Uri, so nothing is cached. */
    public void refreshUserInfoCache(UserInfo user) {
    }

    public void startPrivateChat(Context context, String targetId, String title) {
        Uri uri = Uri.parse("rong://" + context.getPackageName()).buildUpon()
                .appendPath("conversation").appendPath("private")
                .appendQueryParameter("targetId", targetId)
                .appendQueryParameter("title", title).build();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri).setPackage(context.getPackageName());
        if (!(context instanceof android.app.Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
