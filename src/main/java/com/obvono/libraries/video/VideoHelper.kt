package com.obvono.libraries.video

import androidx.lifecycle.MutableLiveData
import com.obvono.libraries.components.livedata.Event
import com.obvono.libraries.components.livedata.Resource
import com.obvono.libraries.model.OpenTokConfig

/**
 * Carries a video consultation the page asked for to the main screen, which opens its room.
 */
class VideoHelper {
    @JvmField
    val videoState = MutableLiveData<Event<Resource<OpenTokConfig>>>()
}
