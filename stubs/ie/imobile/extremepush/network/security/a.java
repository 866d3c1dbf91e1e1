// Stand-in for the push-marketing SDK's public-key pinning class (ie.imobile.extremepush.network.security.a). It is
// not the vendor's code. The check itself is the app's PinnedTrustManager (its type 1, a Set of keys in pins), which
// the shrinker joined with the app's own pinning; its lines carry this class's name as their tag.
package ie.imobile.extremepush.network.security;

public final class a {
}
