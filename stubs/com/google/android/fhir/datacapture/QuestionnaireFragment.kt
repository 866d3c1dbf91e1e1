// Stand-in for the old FHIR data-capture library's QuestionnaireFragment (not the published code; that version of the
// library is not served), written from its caller PaginationClickListener, the click listener of the
// pagination buttons (QuestionnaireFragmentBinding's paginationNextButton and paginationPreviousButton).
// Only the called members: i() shows the next page, j() the previous one (never before the first).
package com.google.android.fhir.datacapture

import android.view.View
import androidx.fragment.app.Fragment

class QuestionnaireFragment : Fragment() {
    /** The page shown, from 0. */
    var currentPage = 0
        private set

    companion object {
        @JvmStatic
        fun i(fragment: QuestionnaireFragment, view: View) {
            fragment.currentPage++
        }

        @JvmStatic
        fun j(fragment: QuestionnaireFragment, view: View) {
            if (fragment.currentPage > 0) fragment.currentPage--
        }
    }
}
