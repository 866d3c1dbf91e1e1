/*
 * Empty marker type for splash listeners, which the shown code casts to SplashActivity when it
 * uses them.
 */
package com.obvono.libraries.common.splash;

public interface SplashTarget {
}
