/*
 * Holds the views of the video room layout, so the room and other callers can reach them through
 * fields instead of looking them up each time. The constructor takes views that are already found.
 * It still looks up two more, the call controls and the offline icon, from the root at
 * construction, so a root without those ids throws there. inflate builds the whole tree and finds
 * every view by id before calling the constructor.
 */
package com.obvono.libraries.video.databinding

import android.view.LayoutInflater
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.viewbinding.ViewBinding
import ie.webdoctor.prod.R

/**
 * View binding of `activity_video_consultation_room`, written by hand in the shape of a generated
 * one. The room activity looks the views up itself and calls the constructor; [inflate] does the
 * same for other callers.
 */
class VideoConsultationRoomBinding(
    private val rootView: RelativeLayout,
    val buttonEnablePermissions: Button,
    val buttonHangUp: ImageButton,
    val buttonNetworkRefresh: Button,
    val buttonToggleCamera: ImageButton,
    val buttonTorch: ImageButton,
    val offlineMessage: ConstraintLayout,
    val containerMissingPermissions: ConstraintLayout,
    val containerPublisher: FrameLayout,
    val containerSubscriber: FrameLayout,
    val loadingView: ProgressBar,
    val textviewConnection: TextView,
    val textviewDoctorName: TextView,
    val textviewTechnicalIssue: TextView,
    val textviewWaitingTime: TextView,
    val textviewWaitingTitle: TextView,
    val textviewWaitingWarning: TextView
) : ViewBinding {

    /** The call controls (toggle camera, hang up); not among the constructor's views. */
    val callControls: ConstraintLayout = ViewCompat.requireViewById(rootView, R.id.myContainer)

    /** The offline icon in [offlineMessage]; not among the constructor's views. */
    val offlineIcon: ImageButton = ViewCompat.requireViewById(rootView, R.id.imageButtonNetwork)

    /**
     * Returns the RelativeLayout type rather than ViewBinding's plain View, so callers get the
     * root's own type without a cast.
     */
    override fun getRoot(): RelativeLayout = rootView

    companion object {
        /**
         * Lets Java callers write VideoConsultationRoomBinding.inflate(inflater) without going
         * through Companion.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater): VideoConsultationRoomBinding {
            // There is no parent and attachToRoot is false, so the caller must attach the root
            // itself, for example with setContentView. The cast throws ClassCastException if the
            // layout's top view is not a RelativeLayout.
            val root = inflater.inflate(R.layout.activity_video_consultation_room, null, false) as RelativeLayout
            // The arguments are positional and must follow the constructor's order. Each view's
            // type is taken from its parameter, and requireViewById throws if an id is missing.
            // Two ids differ from the field names: containerCheckNetwork becomes offlineMessage
            // and progressBar becomes loadingView.
            return VideoConsultationRoomBinding(
                root,
                ViewCompat.requireViewById(root, R.id.buttonEnablePermissions),
                ViewCompat.requireViewById(root, R.id.buttonHangUp),
                ViewCompat.requireViewById(root, R.id.buttonNetworkRefresh),
                ViewCompat.requireViewById(root, R.id.buttonToggleCamera),
                ViewCompat.requireViewById(root, R.id.buttonTorch),
                ViewCompat.requireViewById(root, R.id.containerCheckNetwork),
                ViewCompat.requireViewById(root, R.id.containerMissingPermissions),
                ViewCompat.requireViewById(root, R.id.containerPublisher),
                ViewCompat.requireViewById(root, R.id.containerSubscriber),
                ViewCompat.requireViewById(root, R.id.progressBar),
                ViewCompat.requireViewById(root, R.id.textviewConnection),
                ViewCompat.requireViewById(root, R.id.textviewDoctorName),
                ViewCompat.requireViewById(root, R.id.textviewTechnicalIssue),
                ViewCompat.requireViewById(root, R.id.textviewWaitingTime),
                ViewCompat.requireViewById(root, R.id.textviewWaitingTitle),
                ViewCompat.requireViewById(root, R.id.textviewWaitingWarning)
            )
        }
    }
}
