/*
 * Fetches an image from imageUrl, decodes it into a bitmap and passes it, with the binding's c_2
 * view, to MenuIcons.show, then asks the main thread to bring that view to the front. MenuAdapter
 * creates one loader for each bound row that has an image and invokes it on Dispatchers.Default;
 * the adapter is passed in only so the loader can use its logger.
 */
package com.obvono.libraries.common.menu

import android.graphics.BitmapFactory
import android.widget.ImageView
import androidx.appcompat.app.V
import androidx.health.connect.client.records.MenuIcons
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.io.FileNotFoundException
import java.net.URL

class IconLoader(private val imageUrl: String, private val binding: V, private val adapter: MenuAdapter) {
    suspend operator fun invoke() {
        val logger = adapter.logger
        try {
            // The connection is opened and read on whatever dispatcher invoke runs on.
            val stream = URL(imageUrl).openConnection().getInputStream()
            // use closes the stream even if decoding throws; decodeStream returns null for data it
            // cannot decode, and that null is passed on.
            val img = stream.use { BitmapFactory.decodeStream(it) }
            MenuIcons.show(binding.c_2 as ImageView, img)
            // bringToFront runs in a separate coroutine on Main that is not awaited.
            CoroutineScope(Dispatchers.Main).launch {
                (binding.c_2 as ImageView).bringToFront()
            }
        } catch (e: FileNotFoundException) {
            // Failures are logged and end with MenuIcons.show called with null instead of a bitmap. Nothing
            // is rethrown to the launching coroutine.
            logger.value.error("MENU ADAPTER:: Icon image file not found exception: " + e.message)
            MenuIcons.show(binding.c_2 as ImageView, null)
        } catch (e: Exception) {
            logger.value.error("MENU ADAPTER:: Exception " + e.message)
            MenuIcons.show(binding.c_2 as ImageView, null)
        }
    }
}
