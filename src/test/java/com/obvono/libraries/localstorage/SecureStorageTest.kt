/*
 * Checks that the Koin-provided SecureStorage writes a value that a fresh SecureStorage over the
 * same application reads back. It also checks that the backing preferences file holds neither the
 * key name nor the plain text, and that putting null removes the entry, so a third instance reads
 * null.
 */
package com.obvono.libraries.localstorage

import android.content.Context
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SecureStorageTest {
    @Test
    fun valuesAreKeptEncryptedAndReadBackAfterARestartAndNullRemovesThem() {
        val app = RuntimeEnvironment.getApplication()
        GlobalContext.get().get<SecureStorage>().putString("KEY_COOKIE_VALUE", "c00kie-value")
        // A new instance, as after the app restarts, reads the same file with its stored keys.
        val again = SecureStorage(app)
        assertEquals("c00kie-value", again.getStoredValue("KEY_COOKIE_VALUE"))
        val file = app.getSharedPreferences(app.packageName + "_secure_prefs", Context.MODE_PRIVATE).all
        // The key name and every stored value are both checked, so names as well as values must
        // not appear as written.
        assertFalse(file.keys.contains("KEY_COOKIE_VALUE") || file.values.any { "c00kie" in it.toString() })
        again.putString("KEY_COOKIE_VALUE", null)
        // The null write goes through one instance and is read through another, so the removal
        // must reach the file and not just memory.
        assertNull(SecureStorage(app).getStoredValue("KEY_COOKIE_VALUE"))
    }
}
