/*
 * Wraps a value so that it is handed out once: the first getContentIfNotHandled call returns the
 * content, and later calls return null.
 */
package com.obvono.libraries.components.livedata;

public final class Event<T> {
    public final T content;
    public boolean handled;

    public Event(T obj) {
        this.content = obj;
    }

    public final T getContentIfNotHandled() {
        if (this.handled) {
            return null;
        }
        this.handled = true;
        return this.content;
    }
}
