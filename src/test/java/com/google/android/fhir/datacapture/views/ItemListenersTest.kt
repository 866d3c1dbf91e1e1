/*
 * Robolectric tests of the questionnaire item listeners, run in a set-up AppCompatActivity:
 * text-field focus and editor actions with the soft keyboard, chip removal, date and date-time
 * checks and picker results, yes/no and option choices, filter predicates, and the option dialog
 * with its fragment result. Each test builds the real binding or view, wraps it in a listener
 * class whose index selects a branch, then calls the listener method directly or through a click.
 * It checks view state, the answer stored on the delegate, or the InputMethodManager shadow.
 * Dialog and fragment work is posted, so the main looper is idled before the assertions that need
 * it.
 */
package com.google.android.fhir.datacapture.views

import android.app.AlertDialog
import android.app.Application
import android.content.DialogInterface
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.CheckBox
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import com.google.android.fhir.datacapture.databinding.QuestionnaireItemDatePickerViewBinding
import com.google.android.fhir.datacapture.databinding.QuestionnaireItemDateTimePickerViewBinding
import com.google.android.fhir.datacapture.databinding.QuestionnaireItemEditTextAutoCompleteViewBinding
import com.google.android.material.chip.Chip
import java.time.LocalDate
import java.time.LocalTime
import java.time.ZoneOffset
import org.apache.commons.lang3.Functions
import org.apache.commons.lang3.function.FailablePredicate
import org.hl7.fhir.r4.model.BooleanType
import org.hl7.fhir.r4.model.Coding
import org.hl7.fhir.r4.model.Questionnaire.QuestionnaireItemComponent
import org.hl7.fhir.r4.model.QuestionnaireResponse.QuestionnaireResponseItemAnswerComponent
import org.hl7.fhir.r4.model.QuestionnaireResponse.QuestionnaireResponseItemComponent
import org.hl7.fhir.r4.model.StringType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The aliases give short names to the nested delegate classes, whose names contain "$", so the
 * tests can construct them directly.
 */
private typealias AutoCompleteDelegate = `QuestionnaireItemAutoCompleteViewHolderFactory$getQuestionnaireItemViewHolderDelegate$1`
private typealias BooleanDelegate = `QuestionnaireItemBooleanTypePickerViewHolderFactory$getQuestionnaireItemViewHolderDelegate$1`
private typealias DateDelegate = `QuestionnaireItemDatePickerViewHolderFactory$getQuestionnaireItemViewHolderDelegate$1`
private typealias DateTimeDelegate = `QuestionnaireItemDateTimePickerViewHolderFactory$getQuestionnaireItemViewHolderDelegate$1`
private typealias DialogSelectDelegate = `QuestionnaireItemDialogSelectViewHolderFactory$getQuestionnaireItemViewHolderDelegate$1`

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ItemListenersTest {
    /**
     * JUnit makes a new instance for each test, so every test gets a fresh activity taken through
     * create, start and resume by setup().
     */
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

    @Test
    fun textFields_editorActionEndsTheEdit_leavingHidesTheKeyboardOrDropsUnchosenText_chipClickRemovesItsAnswer_dateFieldsKeepTheKeyboardAmongThem() {
        val binding = QuestionnaireItemEditTextAutoCompleteViewBinding.inflate(activity.layoutInflater)
        activity.setContentView(binding.root)
        val field = binding.textInputEditText
        // The focus listener is attached before focusing, so the later focus changes pass through
        // it.
        field.onFocusChangeListener = EditTextFocusChangeListener()
        val imm = activity.getSystemService(InputMethodManager::class.java)
        field.requestFocus()
        imm.showSoftInput(field, 0)
        // IME_ACTION_SEARCH is not consumed: false is returned and focus stays.
        assertFalse(EditTextEditorActionListener().onEditorAction(field, EditorInfo.IME_ACTION_SEARCH, null))
        assertTrue(field.hasFocus())
        // DONE is consumed and clears focus; through the focus listener this also hides the
        // keyboard shown above.
        assertTrue(EditTextEditorActionListener().onEditorAction(field, EditorInfo.IME_ACTION_DONE, null))
        assertFalse(field.hasFocus())
        assertFalse(shadowOf(imm).isSoftInputVisible)

        val delegate = AutoCompleteDelegate()
        // Index 0 selects the autocomplete branch bound to the delegate.
        binding.autoCompleteTextView.onFocusChangeListener = AutoCompleteFocusChangeListener(delegate, 0)
        binding.autoCompleteTextView.requestFocus()
        binding.autoCompleteTextView.setText("asth")
        field.requestFocus()
        // Text typed without choosing an option is cleared once focus moves to another view.
        assertEquals("", binding.autoCompleteTextView.text.toString())

        val chip = Chip(activity).apply { text = "Asthma" }
        binding.flexboxLayout.addView(chip)
        delegate.answers.add("Asthma")
        // The click must remove both the chip from flexboxLayout and its text from
        // delegate.answers.
        ViewHolderClickListener(delegate, chip, 0).onClick(chip)
        assertEquals(0, binding.flexboxLayout.childCount)
        assertTrue(delegate.answers.isEmpty())

        val other = EditText(activity).also(binding.flexboxLayout::addView)
        val dates = arrayOf<EditText>(binding.autoCompleteTextView, field)
        // Index 1 gives both fields a listener over the same array, so a move within the group can
        // be told apart from a move out of it.
        dates.forEach { it.onFocusChangeListener = AutoCompleteFocusChangeListener(dates, 1) }
        dates[0].requestFocus()
        imm.showSoftInput(dates[0], 0)
        field.requestFocus()
        // Moving focus from one member of the array to the other keeps the keyboard open.
        assertTrue(shadowOf(imm).isSoftInputVisible)
        other.requestFocus()
        // Focus going to a view outside the array hides the keyboard.
        assertFalse(shadowOf(imm).isSoftInputVisible)
    }

    @Test
    fun dateFields_areCheckedWhenLeft_andPickerResultsFillThem() {
        val date = QuestionnaireItemDatePickerViewBinding.inflate(activity.layoutInflater)
        val dateDelegate = DateDelegate(date)
        // A day that does not exist in that month must set an error when focus leaves; index 2
        // selects the date-only check.
        date.textInputEditText.setText("2024-02-30")
        DatePickerFocusChangeListener(date.root, dateDelegate, 2).onFocusChange(date.textInputEditText, false)
        assertNotNull(date.textInputLayout.error)
        date.textInputEditText.setText("2024-02-29")
        DatePickerFocusChangeListener(date.root, dateDelegate, 2).onFocusChange(date.textInputEditText, false)
        // A valid leap day clears the error and is stored as the delegate's answer.
        assertNull(date.textInputLayout.error)
        assertEquals(LocalDate.of(2024, 2, 29), dateDelegate.answer)
        // A picker result is epoch milliseconds at UTC midnight of the chosen day, which the
        // listener must turn back into the same day.
        val day = LocalDate.of(2024, 3, 2).atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli()
        // The bundle key comes from the date-time delegate, and the result must fill both the text
        // field, in dash form, and the stored answer.
        androidx.core.view.inputmethod.a(dateDelegate, 0).onFragmentResult("date", bundleOf(DateTimeDelegate.RESULT_DATE to day))
        assertEquals("2024-03-02" to LocalDate.of(2024, 3, 2), date.textInputEditText.text.toString() to dateDelegate.answer)

        val dateTime = QuestionnaireItemDateTimePickerViewBinding.inflate(activity.layoutInflater)
        val delegate = DateTimeDelegate(dateTime)
        // The slashed form differs from the dash form the picker writes, and an error is expected
        // for it.
        dateTime.dateInputEditText.setText("01/03/2024")
        // On the date-time binding, index 0 checks the date field and index 1 the time field.
        DatePickerFocusChangeListener(dateTime.root, delegate, 0).onFocusChange(dateTime.dateInputEditText, false)
        assertNotNull(dateTime.dateInputLayout.error)
        // Hour 25 is outside the 0 to 23 range, so the time field gets an error.
        dateTime.timeInputEditText.setText("25:00")
        DatePickerFocusChangeListener(dateTime.root, delegate, 1).onFocusChange(dateTime.timeInputEditText, false)
        assertNotNull(dateTime.timeInputLayout.error)

        DateTimePickerResultListener(delegate, 0).onFragmentResult("date", bundleOf(DateTimeDelegate.RESULT_DATE to day))
        // Hour 9 and minute 5 are expected to come out zero-padded as 09:05.
        DateTimePickerResultListener(delegate, 1).onFragmentResult("time",
            bundleOf(DateTimeDelegate.RESULT_HOUR to 9, DateTimeDelegate.RESULT_MINUTE to 5))
        assertEquals("2024-03-02" to "09:05", dateTime.dateInputEditText.text.toString() to dateTime.timeInputEditText.text.toString())
        assertEquals(LocalDate.of(2024, 3, 2) to LocalTime.of(9, 5), delegate.date to delegate.time)
        // Filling both fields from the pickers must also clear the errors set above.
        assertNull(dateTime.dateInputLayout.error ?: dateTime.timeInputLayout.error)
    }

    @Test
    fun choices_yesNoAnswerTheItem_optionRowsChooseAndFlip() {
        val item = QuestionnaireResponseItemComponent()
        // Index 0 is the yes branch and must store a true answer on the item.
        BooleanTypePickerClickListener(item, BooleanDelegate(), 0).onClick(View(activity))
        assertTrue((item.answerFirstRep.value as BooleanType).booleanValue())
        BooleanTypePickerClickListener(item, BooleanDelegate(), 1).onClick(View(activity))
        // Index 1 must replace the earlier answer, not add to it: exactly one answer, false,
        // remains.
        assertEquals(listOf(false), item.answer.map { (it.value as BooleanType).booleanValue() })

        val adapter = OptionSelectAdapter(listOf("Pollen", "Dust"))
        val box = CheckBox(activity)
        val holder = OptionSelectViewHolder(box, "Dust")
        // The two indices update different state of the adapter; together they must leave Dust
        // selected and otherSelected true.
        OptionSelectCheckedChangeListener(adapter, holder, 0).onCheckedChanged(box, true)
        OptionSelectCheckedChangeListener(adapter, holder, 1).onCheckedChanged(box, true)
        assertEquals(setOf("Dust") to true, adapter.selectedOptions to adapter.otherSelected)
        OptionSelectClickListener(adapter, holder, 0).onClick(box)
        // Clicks on the same box flip both back: an empty selection and otherSelected false.
        OptionSelectClickListener(adapter, holder, 1).onClick(box)
        assertEquals(emptySet<String>() to false, adapter.selectedOptions to adapter.otherSelected)
    }

    @Test
    fun filters_matchingAnswer_failablePredicates_assignableParameters() {
        val yes = QuestionnaireResponseItemAnswerComponent().setValue(BooleanType(true))
        val answers = listOf(QuestionnaireResponseItemAnswerComponent().setValue(BooleanType(false)), yes.copy())
        // Index 0 keeps answers equal in value to yes; the copy matches although it is another
        // instance, and the false answer is dropped.
        assertEquals(listOf(answers[1]), answers.filter(FilterPredicate(yes, 0)::test))
        // Indices 1 and 2 wrap the two commons-lang3 FailablePredicate interfaces and must pass
        // their result through.
        assertTrue(FilterPredicate(Functions.FailablePredicate<Any, Exception> { it == "x" }, 1).test("x"))
        assertFalse(FilterPredicate(FailablePredicate<Any, Exception> { it == "x" }, 2).test("y"))
        val concat = String::class.java.getMethod("concat", String::class.java)
        // Index 3 tests a Method against parameter types: concat takes one String, so a String
        // array matches and an Integer array does not.
        assertTrue(FilterPredicate(arrayOf<Class<*>>(String::class.java), 3).test(concat))
        assertFalse(FilterPredicate(arrayOf<Class<*>>(Integer::class.java), 3).test(concat))
    }

    @Test
    fun selectView_opensTheOptionDialog_okHandsBackTheChoice_cancelCloses() {
        val question = QuestionnaireItemComponent().setText("Allergies")
        question.addAnswerOption().setValue(Coding().setDisplay("Pollen"))
        question.addAnswerOption().setValue(StringType("Dust"))
        val results = mutableListOf<Bundle>()
        // Results from OK are collected here; the list size at the end shows Cancel adds none.
        activity.supportFragmentManager.setFragmentResultListener(OptionSelectDialogFragment.REQUEST_KEY, activity) { _, b -> results.add(b) }

        fun open(): AlertDialog {
            // Index 1 with the question and the activity opens the dialog; showing it is posted,
            // hence the looper idle.
            ViewHolderClickListener(question, activity, 1).onClick(View(activity))
            shadowOf(Looper.getMainLooper()).idle()
            // The fragment is looked up by DIALOG_TAG, and its dialog title must be the question's
            // text.
            val fragment = activity.supportFragmentManager.findFragmentByTag(DialogSelectDelegate.DIALOG_TAG) as OptionSelectDialogFragment
            assertEquals("Allergies", shadowOf(fragment.dialog).title)
            return fragment.dialog as AlertDialog
        }
        val dialog = open()
        // The box labelled Dust is found in the dialog's view tree and checked before OK is
        // pressed.
        checkBox(dialog.window!!.decorView, "Dust")!!.isChecked = true
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(dialog.isShowing)
        // Exactly one result bundle, whose RESULT_OPTIONS list holds only the checked option.
        assertEquals(listOf("Dust"), results.single().getStringArrayList(OptionSelectDialogFragment.RESULT_OPTIONS))

        val again = open()
        // Index 0 dismisses on the negative button; the result count staying at 1 shows nothing
        // was posted.
        DialogDismissClickListener(0).onClick(again, DialogInterface.BUTTON_NEGATIVE)
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(again.isShowing)
        assertEquals(1, results.size)
    }

    /**
     * Depth-first search by child order; returns the first CheckBox with that text, or null when
     * none is found.
     */
    private fun checkBox(view: View, text: String): CheckBox? = when {
        view is CheckBox && view.text == text -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { checkBox(view.getChildAt(it), text) }
        else -> null
    }
}
