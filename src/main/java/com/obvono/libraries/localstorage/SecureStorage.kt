/*
 * Stores string values in an EncryptedSharedPreferences file named after the app's package, opened
 * lazily the first time preferences is read. The file is protected by an AES256_GCM MasterKey. If
 * building that key throws a GeneralSecurityException, the default master key alias is removed
 * from the Android Keystore and the key is built once more, so a second failure reaches the
 * caller.
 */
package com.obvono.libraries.localstorage

import android.content.Context
import android.content.SharedPreferences
import android.util.Log

import androidx.core.content.edit
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey

import java.security.GeneralSecurityException
import java.security.KeyStore

/**
 * Thin encrypted-preferences wrapper backed by AndroidX Security.
 */
class SecureStorage(
  private val context: Context
) {

  /**
   * The private, encrypted SharedPreferences instance.
   */
  val preferences: SharedPreferences by lazy {
    // Creation runs on the first read of preferences, so Keystore work and any exception it throws
    // happen in the first getStoredValue or putString call, not in the constructor.
    createEncryptedPrefs(context)
  }

  /**
   * Returns the stored value for the given SharedPreferences key.
   */
  fun getStoredValue(key: String): String? = preferences.getString(key, null)

  /**
   * Persist a plain text value in the encrypted shared preferences.
   */
  fun putString(key: String, value: String?) {
    // The edit extension applies the change asynchronously by default, and passing null as value
    // removes the key, as SharedPreferences defines.
    preferences.edit { putString(key, value) }
  }

  companion object {
    @JvmStatic
    fun getString(storage: SecureStorage, key: String): String? = storage.getStoredValue(key)
  }

  private fun createEncryptedPrefs(context: Context): SharedPreferences {
    // Build the default MasterKey; if that fails, delete the stored alias and build it again.
    val masterKey = try {
      MasterKey.Builder(context)
        .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
        .build()
    } catch (error: GeneralSecurityException) {
      Log.w("SecureStorage", "MasterKey generation failed, deleting old alias", error)
      deleteMasterKeyAlias()
      MasterKey.Builder(context)
        .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
        .build()
    }

    return EncryptedSharedPreferences.create(
      context,
      prefsName,
      masterKey,
      EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
      EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
    )
  }

  private fun deleteMasterKeyAlias() {
    try {
      val keyStore = KeyStore.getInstance("AndroidKeyStore").apply {
        // The AndroidKeyStore must be loaded before it can be queried; any failure here is only
        // logged, so createEncryptedPrefs still goes on to rebuild the key.
        load(null)
      }
      if (keyStore.containsAlias(MasterKey.DEFAULT_MASTER_KEY_ALIAS)) {
        keyStore.deleteEntry(MasterKey.DEFAULT_MASTER_KEY_ALIAS)
        Log.i("SecureStorage", "Deleted invalid MasterKey alias: ${MasterKey.DEFAULT_MASTER_KEY_ALIAS}")
      }
    } catch (error: Exception) {
      Log.w("SecureStorage", "Unable to delete MasterKey alias: ${MasterKey.DEFAULT_MASTER_KEY_ALIAS}", error)
    }
  }

  /**
   * For a package com.example.app the file is named com.example.app_secure_prefs.
   */
  private val prefsName: String
      get() = context.applicationContext.packageName + "_secure_prefs"
}
