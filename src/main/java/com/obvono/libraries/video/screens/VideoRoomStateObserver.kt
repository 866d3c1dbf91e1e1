/*
 * Updates the view model's room state from background and navigation-readiness values, and
 * forwards adapter events as script calls; the caseIndex chooses the branch. Branches 0 and 1
 * share viewModel.isInBackground: branch 0 writes it and branch 1 reads it to decide whether to
 * post.
 */
package com.obvono.libraries.video.screens

import com.obvono.libraries.components.livedata.Event
import com.obvono.libraries.video.model.TurbolinksAdapterEvent

class VideoRoomStateObserver(private val viewModel: VideoConsultationViewModel, private val caseIndex: Int): (Any?) -> Unit {
    override fun invoke(value: Any?) {
        when(caseIndex) {
            0 -> { //caseIndex 0
                val onAppBackground = value as Event<*>
                // A background=true event that arrives while already in the background sets
                // roomState to true directly; any other event only records the new flag.
                if (viewModel.isInBackground && onAppBackground.content as Boolean) {
                    viewModel.roomState.value = true
                } else {
                    viewModel.isInBackground = onAppBackground.content as Boolean
                }
            }
            1 -> { //caseIndex 1
                val navigationReady = value as Boolean
                // false is always posted; true is posted only while the app is not in the
                // background.
                if(!viewModel.isInBackground || !navigationReady) {
                    viewModel.roomState.postValue(navigationReady)
                }
            }
            else -> { //else && caseIndex 2
                val event = value as Event<TurbolinksAdapterEvent>?
                event?.getContentIfNotHandled()?.let { t ->
                    val method = t.method
                    val param = t.param
                    val originUrl = t.originUrl
                    viewModel.navigation.mainScriptLiveData.postValue(
                        Event(
                            "TurbolinksAdapter.${method}(\"$param\")"
                        )
                    )
                    viewModel.navigation.webViewScriptLiveData.postValue(
                        Event(
                            "TurbolinksAdapter.${method}(\"$param\")"
                        )
                    )
                }
            }
        }
    }
}
