// Stand-in for a holder of the push-marketing SDK that the shrinker moved into this package (no Health Connect
// class), written from the app's caller (PinnedTrustManager: the public-key check writes its failure here, then
// throws it). It is not the vendor's code.
package androidx.health.connect.client.records;

public final class F {
    /** The last public-key mismatch the trust manager reported; null before the first. */
    public static volatile String a_2;
}
