// Stand-in for the Turbo library (dev.hotwire.turbo), written from the app's callers; not the published library.
package dev.hotwire.turbo.activities

import dev.hotwire.turbo.delegates.TurboActivityDelegate

/** An activity that hosts session nav hosts and navigates through its [delegate]. */
interface TurboActivity {
    var delegate: TurboActivityDelegate
}
