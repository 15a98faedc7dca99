// Stand-in for the JPush Android client (push service, not served): keeps the alias and tags it was given.
package cn.jpush.android.api;

import android.content.Context;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class JPushInterface {

    private static String alias;
    private static Set<String> tags = Collections.emptySet();

    public static void init(Context ctx) {
    }

    /** 设置别名与标签; alias 为 null 时保留原别名 */
    public static synchronized void setAliasAndTags(Context ctx, String alias, Set<String> tags) {
        if (alias != null) JPushInterface.alias = alias;
        if (tags != null) JPushInterface.tags = Collections.unmodifiableSet(new HashSet<>(tags));
    }

    public static synchronized Set<String> getTags() {
        return tags;
    }

    public static void onPause(Context ctx) {
    }

    public static void onResume(Context ctx) {
    }
}
