/* Stand-in for RongCloud IM's UserInfo: who a chat is with. */
package io.rong.imlib.model;

import android.net.Uri;

public class UserInfo {
    public UserInfo(String userId, String name, Uri portraitUri) {
    }
}
