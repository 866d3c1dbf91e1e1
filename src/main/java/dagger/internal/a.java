package dagger.internal;

import com.google.firebase.perf.FirebasePerformance_Factory;

// Caches the first value produced by the factory; fails if a recursive call produced a different one.
public final class a implements b {
    public static final Object c = new Object();
    public volatile FirebasePerformance_Factory a;
    public volatile Object b;

    @Override
    public final Object get() {
        Object result = this.b;
        // c marks an empty cache; it is checked again under the lock because another thread may
        // have stored a value in between.
        if (result == c) {
            synchronized (this) {
                result = this.b;
                if (result == c) {
                    result = this.a.get();
                    Object reentrant = this.b;
                    // The factory may re-enter get on this thread and store a value first; only
                    // the same result is accepted.
                    if (reentrant != c && reentrant != result) {
                        throw new IllegalStateException("Scoped provider was invoked recursively returning different results: " + reentrant + " & " + result + ". This is likely due to a circular dependency.");
                    }
                    this.b = result;
                    // The factory is released and never called again, since b no longer equals c.
                    this.a = null;
                }
            }
        }
        return result;
    }
}
