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
    val locationLiveData = MutableLiveData<Event<String>>()

    // Error
    @JvmField
    val errorLiveData = MutableLiveData<PatternsUpdate>()
    val liveData: MutableLiveData<PatternsUpdate> get() = errorLiveData

    val lock = Any()

    fun setLocation(location: String) {
        // A location equal to the content already held is not posted again.
        if (!Patterns.WEB_URL.matcher(location).matches() && locationLiveData.value?.content != location) {
            locationLiveData.value = Event(location)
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

    // The web screens' names for the two calls above.
    fun updateTitle(title: String) = setLocation(title)
    fun onTitleChanged(title: String) = setLocation(title)
    fun navigate(visit: Visit) = startVisit(visit)
    fun visit(visit: Visit) = startVisit(visit)

    @JvmField
    val reloadLiveData = MutableLiveData<Event<Unit>>()
    @JvmField
    val authLiveData = MutableLiveData<Event<Boolean>>()
    @JvmField
    val pathLiveData = MutableLiveData<Event<Boolean>>()
    @JvmField
    val visitLiveData = MutableLiveData<Event<String>>()
    @JvmField
    val optionsLiveData = MutableLiveData<Event<String>>()

    // The main screen's name for startVisit.
    fun handleVisit(visit: Visit) = startVisit(visit)
}
