package com.obvono.libraries.common.turbo.fragments

import android.Manifest
import android.os.Build

/**
 * The storage permissions the file viewer asks for before it saves a file.
 */
object StorageUtil {
    /**
     * Read access to shared storage. From Android 13, API 33, images have their own permission.
     */
    @JvmStatic
    fun getStorageReadPermission(): String =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            Manifest.permission.READ_MEDIA_IMAGES
        } else {
            Manifest.permission.READ_EXTERNAL_STORAGE
        }

    /**
     * Write access to shared storage. It is a runtime permission only up to Android 9, API 28;
     * later DownloadManager writes to Downloads without it, so the read permission is asked again.
     */
    @JvmStatic
    fun getStorageWritePermission(): String =
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        } else {
            getStorageReadPermission()
        }
}
