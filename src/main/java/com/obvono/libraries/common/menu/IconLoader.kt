package com.obvono.libraries.common.menu

import android.graphics.BitmapFactory
import android.view.View
import android.widget.ImageView
import android.graphics.Bitmap
import com.obvono.libraries.common.databinding.MenuItemViewBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.io.FileNotFoundException
import java.net.URL

/**
 * Performs a blocking network read and decode on the calling coroutine's thread. MenuAdapter
 * launches it on Dispatchers.Default, so the main thread is never blocked.
 */
class IconLoader(private val imageUrl: String, private val binding: MenuItemViewBinding, private val adapter: MenuAdapter) {
    suspend operator fun invoke() {
        val logger = adapter.logger
        try {
            val stream = URL(imageUrl).openConnection().getInputStream()
            val img = BitmapFactory.decodeStream(stream)
            setIcon(binding.menuIcon, img)
            // bringToFront changes the view hierarchy, so it is posted to the main dispatcher
            // instead of running on the loading thread.
            CoroutineScope(Dispatchers.Main).launch {
                binding.menuIcon.bringToFront()
            }
        } catch (e: FileNotFoundException) {
            // Failures are logged and end with setIcon called with null instead of a bitmap. Nothing
            // is rethrown to the launching coroutine.
            logger.value.error("MENU ADAPTER:: Icon image file not found exception: " + e.message)
            setIcon(binding.menuIcon, null)
        } catch (e: Exception) {
            logger.value.error("MENU ADAPTER:: Exception " + e.message)
            setIcon(binding.menuIcon, null)
        }
    }

    /**
     * Shows [bitmap] as the row's icon, or no icon for null; the view is changed on its own thread.
     */
    private fun setIcon(view: ImageView, bitmap: Bitmap?) {
        view.post {
            view.setImageBitmap(bitmap)
            view.visibility = if (bitmap == null) View.GONE else View.VISIBLE
        }
    }
}
