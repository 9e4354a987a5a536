/* Stand-in for the JPush push service's JPushInterface: init does nothing, setAliasAndTags keeps the alias and
   reports success (code 0); the names of the notification-opened action and of its JSON extra. */
package cn.jpush.android.api;

import android.content.Context;

import java.util.Set;

public class JPushInterface {
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

    private static String alias;

    private JPushInterface() {
    }

    public static void init(Context context) {
    }

    public static void setAliasAndTags(Context context, String alias, Set<String> tags, TagAliasCallback callback) {
        JPushInterface.alias = alias;
        // Calls back at once, unlike asynchronous JPush.
        callback.gotResult(0, alias, tags);
    }
}
