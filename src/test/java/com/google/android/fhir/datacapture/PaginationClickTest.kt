/*
 * Robolectric test of PaginationClickListener: the questionnaire layout is inflated, the next and
 * previous buttons get the listener with indices 1 and 0 on a bare QuestionnaireFragment, and
 * currentPage is checked after real button clicks.
 */
package com.google.android.fhir.datacapture

import android.app.Application
import android.view.LayoutInflater
import com.google.android.fhir.datacapture.databinding.QuestionnaireFragmentBinding
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PaginationClickTest {
    @Test
    fun nextAndPreviousButtonsTurnThePages_neverBeforeTheFirst() {
        val binding = QuestionnaireFragmentBinding.inflate(LayoutInflater.from(RuntimeEnvironment.getApplication()))
        val fragment = QuestionnaireFragment()
        binding.paginationNextButton.setOnClickListener(PaginationClickListener(fragment, 1))
        binding.paginationPreviousButton.setOnClickListener(PaginationClickListener(fragment, 0))
        // Starting from page 0, two next clicks and one previous click trace 0 to 1 to 2 to 1.
        repeat(2) { binding.paginationNextButton.performClick() }
        binding.paginationPreviousButton.performClick()
        assertEquals(1, fragment.currentPage)
        repeat(2) { binding.paginationPreviousButton.performClick() }
        // Two more previous clicks would reach -1, so the expected 0 shows the page stops at the
        // first one.
        assertEquals(0, fragment.currentPage)
    }
}
