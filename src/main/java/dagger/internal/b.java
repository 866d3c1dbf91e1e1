/*
 * Gives the Provider interface the local name b and adds no members.
 */
package dagger.internal;

import javax.inject.Provider;

public interface b extends Provider {
}
