// Stand-in for the push-marketing SDK's context holder (ie.imobile.extremepush.a), written from the app's callers
// (MainCallback type 5 reads e). It is not the vendor's code. The SDK starts itself with the app: androidx.startup
// runs create() (the manifest names this class under InitializationProvider), which keeps the application context.
package ie.imobile.extremepush;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.startup.Initializer;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.List;

public final class a implements Initializer<WeakReference<Context>> {

    /** The application context the SDK works with; null until the app has started. */
    public static WeakReference<Context> e;

    @NonNull
    @Override
    public WeakReference<Context> create(@NonNull Context context) {
        e = new WeakReference<>(context.getApplicationContext());
        return e;
    }

    @NonNull
    @Override
    public List<Class<? extends Initializer<?>>> dependencies() {
        return Collections.emptyList();
    }
}
