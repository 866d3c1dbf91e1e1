package com.obvono.libraries.navigation

import android.util.Patterns
import androidx.lifecycle.MutableLiveData
import com.obvono.libraries.components.livedata.Event
import com.obvono.libraries.navigation.model.PatternsUpdate
import com.obvono.libraries.navigation.model.Visit
import java.net.URL

class NavigationStore {

    // Navigation
    @JvmField
    val actionLiveData = MutableLiveData<Event<Visit>>()
    var lastVisitUrl: String? = null

    @JvmField
    val titleLiveData = MutableLiveData<Event<String>>()

    // Path-configuration pattern updates
    @JvmField
    val patternsLiveData = MutableLiveData<PatternsUpdate>()

    val lock = Any()

    fun updateTitle(title: String) {
        // A title equal to the content already held is not posted again.
        if (!Patterns.WEB_URL.matcher(title).matches() && titleLiveData.value?.content != title) {
            titleLiveData.value = Event(title)
        }
    }

    fun startVisit(visit: Visit) {
        synchronized(lock) {
            // A visit is dropped only when its path is the root and its URL equals the last one;
            // repeated visits to any other path, or without a location, are always posted.
            if (visit.resolveUrl()?.let { URL(it).path } == "/" &&
                lastVisitUrl == visit.resolveUrl()) {
                return
            }
        }
        lastVisitUrl = visit.resolveUrl()
        // Assigning value is a LiveData setValue, which must run on the main thread.
        actionLiveData.value = Event(visit)
    }

    @JvmField
    val reloadLiveData = MutableLiveData<Event<Unit>>()
    @JvmField
    val authLiveData = MutableLiveData<Event<Boolean>>()
    @JvmField
    val menuButtonLiveData = MutableLiveData<Event<Boolean>>()
    @JvmField
    val mainScriptLiveData = MutableLiveData<Event<String>>()
    @JvmField
    val webViewScriptLiveData = MutableLiveData<Event<String>>()
}
