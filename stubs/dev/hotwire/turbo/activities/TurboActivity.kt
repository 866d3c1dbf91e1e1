// Stand-in for the Turbo library (dev.fenlario.turbo), written from the app's callers; not the published library.
package dev.fenlario.turbo.activities

import dev.fenlario.turbo.delegates.TurboActivityDelegate

/** An activity that hosts session nav hosts and navigates through its [delegate]. */
interface TurboActivity {
    var delegate: TurboActivityDelegate
}
