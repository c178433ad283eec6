/* Stand-in for JPush (a push service that can't be had here): the one call the app makes. */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

    /** Nothing is pushed here, so there is nothing to stop. */
    public static void stopPush(Context context) {
    }
}
