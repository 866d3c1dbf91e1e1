// Stand-in for the Turbo library (dev.hotwire.turbo), written from the app's callers; not the published library.
package dev.hotwire.turbo.nav

/**
 * Names the destination a registered fragment or activity is in a session's nav graph; path-configuration rules
 * choose it with their `uri` property.
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS)
annotation class TurboNavGraphDestination(val uri: String)
