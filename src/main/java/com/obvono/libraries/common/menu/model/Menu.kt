package com.obvono.libraries.common.menu.model

import android.util.Log
import com.squareup.moshi.JsonClass
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import java.lang.reflect.ParameterizedType

/**
 * KotlinModel for a menu from JSON
 */
@JsonClass(generateAdapter = true)
data class Menu(
    val name: String,
    val data: Data
): KoinComponent {
    /**
     * Kotlin data class for the data of the menu JSON
     *
     * @property menu the menu structure as a JSON string (see @link Menu)
     */
    @JsonClass(generateAdapter = true)
    data class Data(
        val menu: String
    )

    companion object {
        /**
         * Converts a list of menu sections to a flat list of menu items
         *
         * @param sections list of menu sections from JSON
         * @return a flat list of menu items
         */
        fun flattenSections(sections: ArrayList<MenuSection>): ArrayList<MenuItem> {
            // Output order per section is an optional header followed by its items. For example,
            // A(title "T", items a1, a2) and B(hideTitle, item b1) give [header T, a1, a2, b1].
            val allItems = arrayListOf<MenuItem>()
            for (section in sections) {
                // Header
                if (!section.hideTitle) {
                    // The header is left out if hideTitle is set or the title is null or blank.
                    // The header's type is the section's type, so it renders as a header only when
                    // that type is "header".
                    section.title?.let {
                        if (it.isNotBlank())
                            allItems.add(MenuItem(section.type, section.title))
                    }
                }
                // items
                allItems.addAll(section.items)
            }
            return allItems
        }
    }

    /**
     * Resolved from Koin at construction, so creating a Menu needs a running Koin with a Moshi.
     */
    val moshi: Moshi = get()

    /**
     * Sequence with all sections in the menu data
     */
    private val sections: List<MenuSection>
        get() {
            val noSections = listOf<MenuSection>()
            // data.menu is parsed again on every access. A JSON null or a JsonDataException gives
            // an empty list. Malformed syntax raises JsonEncodingException, an IOException, which
            // is not caught.
            return try {
                val type: ParameterizedType =
                    Types.newParameterizedType(List::class.java, MenuSection::class.java)
                moshi.adapter<List<MenuSection>>(type).fromJson(data.menu) ?: run {
                    Log.i("MENU DETAILS", "menu data is null")
                    noSections
                }
            }
            catch (e: JsonDataException) {
                Log.e("MENU DETAILS", "menu JsonDataException json = $data")
                noSections
            }
        }

    /**
     * Every item in the menu, in the order of its sections
     */
    val items: ArrayList<MenuItem>
        get() = flattenSections(ArrayList(sections))

    /**
     * Pinned sections in the menu only
     *
     * Note: a list is returned as the section is translated into a flat list
     */
    val pinnedSections: ArrayList<MenuItem>
        get() {
            // Pinned and unpinned sections together split the parsed sections, and each keeps the
            // original order.
            val pinned = arrayListOf<MenuSection>()
            for (it in sections){
                if(it.fixToBottom) pinned.add(it)
            }
            return flattenSections(pinned)
        }

    /**
     * Unpinned sections in the menu only
     *
     * Note: a list is returned as the section is translated into a flat list
     */
    val unpinnedSections: ArrayList<MenuItem>
        get() {
            val unpinned = arrayListOf<MenuSection>()
            for (it in sections){
                if(!it.fixToBottom) unpinned.add(it)
            }
            return flattenSections(unpinned)
        }


}
