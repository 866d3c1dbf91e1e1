// Stand-in for the video-session SDK's SubscriberKit (package com.opentok.android), written from the app's callers
// (VideoConsultationService, androidx/activity/k.kt, VideoConsultationRoomActivity). It is not the vendor's code.
// Java, because the Kotlin callers use both `subscriber.subscribeToAudio = false` and `setSubscribeToAudio(true)`.
// A subscriber is a plain View, a renderer that keeps its style and the remote Stream it shows; Session.subscribe
// attaches it and calls SubscriberListener.onConnected. subscribeToAudio is kept as state.
package com.opentok.android;

import android.content.Context;
import android.view.View;

public class SubscriberKit {

    public interface SubscriberListener {
        void onConnected(SubscriberKit subscriber);
        void onDisconnected(SubscriberKit subscriber);
        void onError(SubscriberKit subscriber, OpentokError error);
    }

    private final View view;
    private final BaseVideoRenderer renderer = new BaseVideoRenderer();
    private final Stream stream;
    private boolean subscribeToAudio = true;
    SubscriberListener listener;
    Session session;

    SubscriberKit(Context context, Stream stream) {
        this.view = new View(context);
        this.stream = stream;
    }

    public void setSubscriberListener(SubscriberListener listener) { this.listener = listener; }

    public View getView() { return view; }

    public BaseVideoRenderer getRenderer() { return renderer; }

    public Stream getStream() { return stream; }

    public boolean getSubscribeToAudio() { return subscribeToAudio; }

    public void setSubscribeToAudio(boolean subscribeToAudio) { this.subscribeToAudio = subscribeToAudio; }
}
