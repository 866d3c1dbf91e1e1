/*
 * Turns a JSON object into a MenuItem, reading twelve optional keys by name and skipping any
 * others. Each key read clears its own bit in a mask. If all twelve were seen, the public
 * constructor is called directly. Otherwise a cached reflective constructor that also takes the
 * mask lets the properties whose bits are still set take their declared defaults. Writing always
 * throws.
 */
package com.obvono.libraries.common.menu.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class MenuItemJsonAdapter(
    moshi: Moshi
) : JsonAdapter<MenuItem>() {
    /**
     * selectName returns a key's position in this list, so this order must match the numbered
     * branches in fromJson; a key that is not listed yields -1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("type", "title", "action", "url",
        "handle_id", "turbolinks_enabled", "open_in_browser", "authenticate_before_load",
        "authentication_code_provider", "imageUrl", "icon", "method")

    /**
     * One string adapter serves every text field, and its result may be null. A JSON null clears
     * the field's bit, so it is passed as an explicit null rather than replaced by a default.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "type")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
        emptySet(), "turbolinks_enabled")

    /**
     * Filled on the first parse that lacks a key and reused afterwards; concurrent first calls may
     * each do the lookup and store an equivalent constructor.
     */
    @Volatile
    private var constructorRef: Constructor<MenuItem>? = null

    /**
     * Capacity 30 matches the output length: 21 characters of prefix, 8 for the name and 1 for the
     * closing parenthesis.
     */
    public override fun toString(): String = buildString(30) {
        append("GeneratedJsonAdapter(").append("MenuItem").append(')')
    }

    public override fun fromJson(reader: JsonReader): MenuItem {
        var type: String? = null
        var title: String? = null
        var action: String? = null
        var url: String? = null
        var handleId: String? = null
        // Booleans start as false but are typed nullable so the direct constructor call can assert
        // them; when a key is absent, this placeholder is ignored in favour of the default.
        var turboLinksEnabled: Boolean? = false
        var openInBrowser: Boolean? = false
        var authenticateBeforeLoad: Boolean? = false
        var authenticationCodeProvider: String? = null
        var imageUrl: String? = null
        var icon: String? = null
        var method: String? = null
        // All 32 bits start set, and bits 0 to 11 are cleared as keys 0 to 11 are read; a repeated
        // key just overwrites the earlier value.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    type = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    title = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    action = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    url = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                4 -> {
                    handleId = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffef.toInt()
                }
                5 -> {
                    // A JSON null for a boolean throws, naming the property and the reader's path,
                    // because the constructor takes a primitive boolean here.
                    turboLinksEnabled = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("turbolinks_enabled",
                        "turbolinks_enabled", reader)
                    mask0 = mask0 and 0xffffffdf.toInt()
                }
                6 -> {
                    openInBrowser = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("open_in_browser",
                        "open_in_browser", reader)
                    mask0 = mask0 and 0xffffffbf.toInt()
                }
                7 -> {
                    authenticateBeforeLoad = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("authenticate_before_load",
                        "authenticate_before_load", reader)
                    mask0 = mask0 and 0xffffff7f.toInt()
                }
                8 -> {
                    authenticationCodeProvider = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffeff.toInt()
                }
                9 -> {
                    imageUrl = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffdff.toInt()
                }
                10 -> {
                    icon = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffbff.toInt()
                }
                11 -> {
                    method = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffff7ff.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xfffff000 is the mask with bits 0 to 11 all clear, so every key was present. Example:
        // with only type and title read, the mask is 0xfffffffc and the else branch runs.
        if (mask0 == 0xfffff000.toInt()) {
            return MenuItem(
                type,
                title,
                action,
                url,
                handleId,
                turboLinksEnabled!!,
                openInBrowser!!,
                authenticateBeforeLoad!!,
                authenticationCodeProvider,
                imageUrl,
                icon,
                method
            )
        } else {
            // This looks up the constructor Kotlin adds for default arguments, which takes the
            // twelve values, then the int mask, then the marker type; a set bit makes it use that
            // parameter's default instead of the passed value.
            val localConstructor: Constructor<MenuItem> = this.constructorRef ?:
                    MenuItem::class.java.getDeclaredConstructor(String::class.java, String::class.java,
                        String::class.java, String::class.java, String::class.java, Boolean::class.javaPrimitiveType,
                        Boolean::class.javaPrimitiveType, Boolean::class.javaPrimitiveType, String::class.java,
                        String::class.java, String::class.java, String::class.java, Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // The trailing null fills the marker parameter.
            return localConstructor.newInstance(
                type,
                title,
                action,
                url,
                handleId,
                turboLinksEnabled,
                openInBrowser,
                authenticateBeforeLoad,
                authenticationCodeProvider,
                imageUrl,
                icon,
                method,
                mask0,
                null
            )
        }
    }

    public override fun toJson(writer: JsonWriter, value: MenuItem?) {
        // Writing is not supported by this adapter.
        throw UnsupportedOperationException("Writing MenuItem is not supported")
    }
}
