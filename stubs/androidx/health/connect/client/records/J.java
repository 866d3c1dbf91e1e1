// Stand-in for a helper of the push-marketing SDK that the shrinker moved into this package (it is no Health Connect
// class: the served connect-client has no J), written from the app's callers (MainCallback type 5,
// NuaFirebaseInstanceIdService). It is not the vendor's code. It keeps the SDK's state in the SDK's own
// SharedPreferences (PREFS):
// - SHARED_USER_ID: the user id the app handed over last (s); the app writes it through r().
// - SESSION_USER_ID: the user whose session is running (g), set when a session starts (D). It is not
//   SHARED_USER_ID, so while a user switch is recorded, g still names the user whose session ends.
// - TOKEN: the push token (B stores it, o reads it).
// Every reader gives "" for a missing value or a null context.
package androidx.health.connect.client.records;

import android.content.Context;
import android.content.SharedPreferences;

public final class J {
    public static final String PREFS = "ie.imobile.extremepush.prefs";

    /** Whether the SDK's preferences can be opened with this context. */
    public static boolean a(Context context) {
        return context != null;
    }

    public static SharedPreferences r(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static String read(Context context, String key) {
        return a(context) ? r(context).getString(key, "") : "";
    }

    public static String g(Context context) {
        return read(context, "SESSION_USER_ID");
    }

    public static String s(Context context) {
        return read(context, "SHARED_USER_ID");
    }

    public static String o(Context context) {
        return read(context, "TOKEN");
    }

    public static void B(Context context, String token) {
        r(context).edit().putString("TOKEN", token).apply();
    }

    /** Starts the session of userId, from now (H.b). */
    public static void D(Context context, String userId) {
        if (!a(context)) return;
        H.b = System.currentTimeMillis();
        r(context).edit().putString("SESSION_USER_ID", userId).apply();
    }
}
