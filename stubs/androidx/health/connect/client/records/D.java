// Stand-in for a helper of the push-marketing SDK that the shrinker moved into this package (no Health Connect
// class), written from the app's caller (NuaFirebaseInstanceIdService.onMessageReceived). It is not the vendor's
// code. e() reads a push message's "message" entry: the SDK's messages carry a JSON object there.
package androidx.health.connect.client.records;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.ref.WeakReference;

public final class D {
    /**
     * The message's payload; null when there is no text or the app's context is gone. Text that is not a JSON
     * object throws. The flag is taken as the caller passes it.
     */
    public static JSONObject e(String message, WeakReference<Context> reference, boolean flag) throws JSONException {
        if (message == null || message.isEmpty() || reference.get() == null) return null;
        return new JSONObject(message);
    }
}
