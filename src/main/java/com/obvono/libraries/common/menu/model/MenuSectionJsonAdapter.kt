/*
 * Turns a JSON object into a MenuSection, reading a title, a type, two display flags and a list of
 * items, and skipping unknown keys. As in the item adapter, each key read clears one bit of a
 * mask. When all five keys were present, the constructor is called directly. Otherwise a cached
 * reflective constructor applies MenuSection's declared defaults for the keys still marked.
 * Writing always throws.
 */
package com.obvono.libraries.common.menu.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class MenuSectionJsonAdapter(
    moshi: Moshi
) : JsonAdapter<MenuSection>() {
    private val options: JsonReader.Options = JsonReader.Options.of("title", "type",
        "hideTitle", "fixToBottom", "items")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "title")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
        emptySet(), "hideTitle")

    /**
     * Built from a parameterized List<MenuItem> type, so Moshi supplies an adapter that decodes
     * each element as a MenuItem.
     */
    private val listAdapter: JsonAdapter<List<MenuItem>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, MenuItem::class.java), emptySet(),
        "items")

    @Volatile
    private var constructorRef: Constructor<MenuSection>? = null

    /**
     * Capacity 33 covers the 21-character prefix, 11 for the name and 1 for the parenthesis.
     */
    public override fun toString(): String = buildString(33) {
            append("GeneratedJsonAdapter(").append("MenuSection").append(')')
        }

    public override fun fromJson(reader: JsonReader): MenuSection {
        var title: String? = null
        var type: String? = null
        // These false starting values are placeholders: for an absent hideTitle, the default
        // constructor uses its declared true, not this false.
        var hideTitle: Boolean? = false
        var fixToBottom: Boolean? = false
        var items: List<MenuItem>? = null
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    title = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    type = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    hideTitle = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("hideTitle",
                        "hideTitle", reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    fixToBottom = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("fixToBottom",
                        "fixToBottom", reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                4 -> {
                    // Unlike title and type, items rejects an explicit null and throws, since the
                    // property is a non-null list.
                    items = listAdapter.fromJson(reader) ?: throw Util.unexpectedNull("items", "items",
                        reader)
                    mask0 = mask0 and 0xffffffef.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xffffffe0 is the mask with bits 0 to 4 clear, which is reached only when all five keys
        // were read.
        if (mask0 == 0xffffffe0.toInt()) {
            return MenuSection(
                title = title,
                type = type,
                hideTitle = hideTitle!!,
                fixToBottom = fixToBottom!!,
                items = items!!
            )
        } else {
            // Looks up the constructor that takes the five properties followed by the int mask and
            // the marker. Example: for {"title":"A"} the mask is 0xfffffffe, so this path runs and
            // the result gets hideTitle true, fixToBottom false and an empty items list from the
            // declared defaults.
            val localConstructor: Constructor<MenuSection> = this.constructorRef ?:
                    MenuSection::class.java.getDeclaredConstructor(String::class.java, String::class.java,
                        Boolean::class.javaPrimitiveType, Boolean::class.javaPrimitiveType, List::class.java,
                        Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef =
                            it }
            return localConstructor.newInstance(
                title,
                type,
                hideTitle,
                fixToBottom,
                items,
                mask0,
                null
            )
        }
    }

    public override fun toJson(writer: JsonWriter, value: MenuSection?) {
        // Writing is not supported by this adapter.
        throw UnsupportedOperationException("Writing MenuSection is not supported")
    }
}
