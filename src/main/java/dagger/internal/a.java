package dagger.internal;

import com.google.firebase.perf.FirebasePerformance_Factory;

// Caches the first value produced by the factory; fails if a recursive call produced a different one.
public final class a implements b {
    public static final Object UNINITIALIZED = new Object();
    public volatile FirebasePerformance_Factory provider;
    public volatile Object instance;

    @Override
    public final Object get() {
        Object result = this.instance;
        // UNINITIALIZED marks an empty cache; it is checked again under the lock because another thread may
        // have stored a value in between.
        if (result == UNINITIALIZED) {
            synchronized (this) {
                result = this.instance;
                if (result == UNINITIALIZED) {
                    result = this.provider.get();
                    Object reentrant = this.instance;
                    // The factory may re-enter get on this thread and store a value first; only
                    // the same result is accepted.
                    if (reentrant != UNINITIALIZED && reentrant != result) {
                        throw new IllegalStateException("Scoped provider was invoked recursively returning different results: " + reentrant + " & " + result + ". This is likely due to a circular dependency.");
                    }
                    this.instance = result;
                    // The factory is released and never called again, since instance no longer equals UNINITIALIZED.
                    this.provider = null;
                }
            }
        }
        return result;
    }
}
