/*
 * Shows a list of MenuItem in a RecyclerView, using a header row or an item row for each position.
 * On each bind it sets the row's text, starts an IconLoader coroutine when the item has an image
 * or icon, and wires row clicks to clickListener. The adapter also gives each IconLoader access to
 * its lazily resolved logger.
 */
package com.obvono.libraries.common.menu

import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.V
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import com.fasterxml.jackson.databind.util.MenuHeaderViewBinding
import com.obvono.libraries.common.menu.model.MenuItem
import com.obvono.libraries.common.menu.model.MenuItemType
import com.obvono.libraries.common.menu.model.MenuModelDefaults
import com.obvono.libraries.logging.LevelLogger
import ie.webdoctor.prod.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.component.KoinComponent
import java.util.ArrayList

/**
 * RecyclerView.Adapter implementation that backs the menu
 */
class MenuAdapter(private val items: ArrayList<MenuItem>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>(),
    KoinComponent {

    /**
     * Only two view types exist. Items of type "header" get HEADER, and every other item,
     * including one with a null type, gets ITEM.
     */
    companion object {
        private const val ITEM = 0
        private const val HEADER = 1
    }

    /**
     * The callback is read when the click happens, so a listener set after binding still applies;
     * while it is null, clicks do nothing.
     */
    var clickListener: ((MenuItem) -> Unit)? = null
    /**
     * The logger is resolved from the root Koin scope on first access to value. The synchronized
     * mode means concurrent first reads, from IconLoader coroutines on background threads, share
     * one instance.
     */
    @OptIn(KoinInternalApi::class)
    val logger: Lazy<LevelLogger> = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        getKoin().scopeRegistry.rootScope.get<LevelLogger>()
    }

    /**
     * For example, type "header" maps to HEADER (1), while "link", "jsAction" or null map to ITEM
     * (0).
     */
    override fun getItemViewType(position: Int): Int =
        when (items[position].getType()) {
            MenuItemType.HEADER -> HEADER
            else -> ITEM
        }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]

        // The two holder checks are separate; a holder of neither type only gets the click
        // listener.
        if (holder is MenuHeaderViewHolder) {
            (holder.binding.label as TextView).text = item.title
        }
        if (holder is MenuItemViewHolder) {
            (holder.binding.d_2 as TextView).text = item.title
            (holder.binding.c_2 as ImageView).visibility = View.GONE
            val icon = item.icon
            val img = item.imageUrl
            // A non-blank imageUrl takes precedence over icon. For example, with imageUrl "" and
            // icon "x", icon is resolved; with both null or blank, nothing is loaded.
            val menuImage = if (img.isNullOrBlank()) {
                if (icon.isNullOrBlank()) {
                    null
                } else Uri.parse(MenuModelDefaults.resolveUrl(icon, null)).toString()
            } else Uri.parse(MenuModelDefaults.resolveUrl(img, null)).toString()
            if (menuImage != null) {
                logger.value.info("MENU ADAPTER:: Have image url for $position " + menuImage)
                CoroutineScope(Dispatchers.Default).launch {
                    IconLoader(menuImage,  holder.binding, this@MenuAdapter).invoke()
                }
            }
        }

        // The lambda captures this bind's item, so a click reports whatever item was bound last to
        // this row.
        holder.itemView.setOnClickListener {
            clickListener?.invoke(item)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // A header row inflates menu_header_view and requires a label child. If it is absent, a
        // NullPointerException naming that id is thrown.
        if (viewType == HEADER) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.menu_header_view, parent, false)
            val label = ViewBindings.findChildViewById<TextView>(view, R.id.label)
                ?: throw NullPointerException(
                    "Missing required view with ID: " + view.resources.getResourceName(R.id.label)
                )
            val binding = MenuHeaderViewBinding(1, view as ConstraintLayout, label)
            return MenuHeaderViewHolder(binding)
        }
        val view = LayoutInflater.from(parent.context).inflate(R.layout.menu_item_view, parent, false)
        // Id of the first required child view that could not be found
        var missingId = R.id.menu_icon
        // The icon is looked up before the label, and missingId follows the step that failed. For
        // example, if the icon is found but the label is not, the exception names menu_label.
        val icon = ViewBindings.findChildViewById<ImageView>(view, R.id.menu_icon)
        if (icon != null) {
            missingId = R.id.menu_label
            val label = ViewBindings.findChildViewById<TextView>(view, R.id.menu_label)
            if (label != null) {
                val binding = V(view as ConstraintLayout, 18, icon, label)
                return MenuItemViewHolder(binding)
            }
        }
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

}
