// Stand-in for a helper of the push-marketing SDK that the shrinker moved into this package (no fragment class: the
// served fragment library has no G0), written from the app's caller (MainCallback type 5 runs it with
// AsyncTask.execute). It is not the vendor's code. Kind 2, the one the app runs, ends a user switch: it stores the
// recorded sessions where H.d reads them (SESSIONS in the SDK's preferences) and starts the new user's session.
// The kind and the last argument are taken as the caller passes them; this helper has no other job.
package androidx.fragment.app;

import android.content.Context;

import androidx.health.connect.client.records.J;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.ref.WeakReference;
import java.util.Map;

public final class G0 implements Runnable {
    private final WeakReference<Context> reference;
    private final Map<Long, String> sessions;
    private final String userId;

    public G0(WeakReference<Context> reference, Map<Long, String> sessions, int kind, String userId, Object unused) {
        this.reference = reference;
        this.sessions = sessions;
        this.userId = userId;
    }

    @Override
    public void run() {
        Context context = reference.get();
        if (!J.a(context)) return;
        JSONObject stored = new JSONObject();
        try {
            for (Map.Entry<Long, String> session : sessions.entrySet()) {
                stored.put(String.valueOf(session.getKey()), session.getValue());
            }
        } catch (JSONException e) {
            ie.imobile.extremepush.util.g.b("G0", e);
        }
        J.r(context).edit().putString("SESSIONS", stored.toString()).apply();
        J.D(context, userId);
    }
}
