// Stand-in for the push-marketing SDK's tag-hit request (ie.imobile.extremepush.network.h), written from the app's
// callers (MainCallback type 1, ExtremePushSender.sendPushMessage). It is not the vendor's code.
package ie.imobile.extremepush.network;

public final class h {
    /** The user the connection had registered the token for when the tag was hit; null before any. */
    public final String userId;
    public final String text;

    public h(String userId, String text) {
        this.userId = userId;
        this.text = text;
    }
}
