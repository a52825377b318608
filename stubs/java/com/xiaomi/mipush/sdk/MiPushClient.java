// Stand-in for the Xiaomi push SDK's MiPushClient (the Xiaomi push service can't be had).
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

/**
 * The aliases this device is registered under are kept in the shared preferences "mipush_stand_in" (string set
 * "aliases").
 */
public class MiPushClient {

    private static final String KEY = "aliases";

    public static void setAlias(Context context, String alias, String category) {
        Set<String> aliases = aliases(context);
        aliases.add(alias);
        prefs(context).edit().putStringSet(KEY, aliases).apply();
    }

    public static void unsetAlias(Context context, String alias, String category) {
        Set<String> aliases = aliases(context);
        aliases.remove(alias);
        prefs(context).edit().putStringSet(KEY, aliases).apply();
    }

    private static Set<String> aliases(Context context) {
        return new HashSet<>(prefs(context).getStringSet(KEY, new HashSet<String>()));
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences("mipush_stand_in", Context.MODE_PRIVATE);
    }
}
