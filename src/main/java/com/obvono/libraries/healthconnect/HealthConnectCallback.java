/*
 * Declares no methods; an empty type that other code can implement or refer to.
 */
package com.obvono.libraries.healthconnect;

public interface HealthConnectCallback {
}
