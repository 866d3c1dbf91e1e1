// Stand-in for the push-marketing SDK's logger (ie.imobile.extremepush.util.g), written from the app's callers
// (PinnedTrustManager, NuaFirebaseInstanceIdService, MainCallback type 5). It is not the vendor's code.
// Lines go to android.util.Log (under Robolectric: ShadowLog).
package ie.imobile.extremepush.util;

import android.util.Log;

public final class g {
    /** A message. */
    public static void c(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }

    /** An error, with its stack trace. */
    public static void b(String tag, Throwable error) {
        Log.e(tag, String.valueOf(error.getMessage()), error);
    }
}
