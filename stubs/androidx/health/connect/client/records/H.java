// Stand-in for a helper of the push-marketing SDK that the shrinker moved into this package (no Health Connect
// class), written from the app's caller (MainCallback type 5, the user switch). It is not the vendor's code.
// The recorded user sessions live in the SDK's preferences (J.PREFS) under SESSIONS, a JSON object from a session's
// start (in seconds) to the session's JSON text.
package androidx.health.connect.client.records;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;

public final class H {
    /** When the running session started (ms): when the SDK was loaded, until J.D starts one. */
    public static volatile long b = System.currentTimeMillis();

    /** How many recorded sessions the user switch keeps before it drops the oldest. */
    public static int d = 20;

    /** The recorded sessions (empty when there are none or the context is gone). */
    public static HashMap<Long, String> d(WeakReference<Context> reference) {
        HashMap<Long, String> sessions = new HashMap<>();
        Context context = reference.get();
        if (!J.a(context)) return sessions;
        try {
            JSONObject stored = new JSONObject(J.r(context).getString("SESSIONS", "{}"));
            for (Iterator<String> keys = stored.keys(); keys.hasNext(); ) {
                String start = keys.next();
                sessions.put(Long.parseLong(start), stored.getString(start));
            }
        } catch (JSONException e) {
            ie.imobile.extremepush.util.g.b("H", e);
        }
        return sessions;
    }
}
