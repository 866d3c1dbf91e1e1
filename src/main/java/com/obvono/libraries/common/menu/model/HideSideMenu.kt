package com.obvono.libraries.common.menu.model

import com.squareup.moshi.JsonClass
import com.squareup.moshi.Moshi
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

@JsonClass(generateAdapter = true)
data class HideSideMenu(
    val name: String,
    val data: Data
): KoinComponent {
    /**
     * Construction throws if Koin has not started or cannot provide a Moshi, even though the
     * result is discarded.
     */
    init {
        // Resolved from Koin on creation; the result is not used
        get<Moshi>()
    }

    /**
     * Data class for the data of the hide side menu JSON
     *
     * @property result the result as a string
     */
    @JsonClass(generateAdapter = true)
    data class Data(
        val result: String
    )

}
