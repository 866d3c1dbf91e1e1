package com.obvono.libraries.components.livedata;

public final class Event {
    public final Object content;
    public boolean handled;

    public Event(Object obj) {
        this.content = obj;
    }

    /**
     * Returns content once; every later call returns null.
     */
    public final Object getContentIfNotHandled() {
        if (this.handled) {
            return null;
        }
        this.handled = true;
        return this.content;
    }
}
