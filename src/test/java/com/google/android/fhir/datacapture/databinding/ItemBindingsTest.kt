/*
 * Robolectric test that loads each named view-binding class by reflection, calls its static
 * inflate(LayoutInflater) and walks its public instance fields. Every field must be non-null; a
 * field that is not a View is treated as a nested binding from an included layout and checked the
 * same way, down to its root. A failure message names the field path, such as Outer.inner.view.
 */
package com.google.android.fhir.datacapture.databinding

import android.app.Application
import android.view.LayoutInflater
import android.view.View
import java.lang.reflect.Modifier
import androidx.appcompat.view.ContextThemeWrapper
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ItemBindingsTest {
    @Test
    fun everyBindingInflatesItsLayoutAndBindsEachOfItsViews() {
        // The application context is wrapped in a MaterialComponents theme, because Material
        // widgets refuse to inflate without one.
        val inflater = LayoutInflater.from(ContextThemeWrapper(RuntimeEnvironment.getApplication(),
            com.google.android.material.R.style.Theme_MaterialComponents_Light))
        // Names are given without the Binding suffix; each is turned into the generated class name
        // in the databinding package below.
        listOf("FragmentLiveBarcode", "TopActionBarInLiveCamera", "QuestionnaireFragment", "QuestionnaireItemBarCodeReaderView",
            "QuestionnaireItemBooleanTypePickerView", "QuestionnaireItemCheckboxGroupView", "QuestionnaireItemDatePickerView",
            "QuestionnaireItemDateTimePickerView", "QuestionnaireItemDisplayView", "QuestionnaireItemDropDownView",
            "QuestionnaireItemEditTextAutoCompleteView", "QuestionnaireItemEditTextView", "QuestionnaireItemGroupHeaderView",
            "QuestionnaireItemOptionItemOtherText", "QuestionnaireItemOptionSelectView", "QuestionnaireItemRadioGroupView",
            "QuestionnaireItemSlider",
        ).forEach { name ->
            val type = Class.forName("com.google.android.fhir.datacapture.databinding.${name}Binding")
            // inflate is static, so it is invoked with a null receiver.
            assertBound(name, type.getMethod("inflate", LayoutInflater::class.java).invoke(null, inflater))
        }
    }

    /** Every view field is set, and so is every nested binding's (an included layout's). */
    private fun assertBound(name: String, binding: Any) {
        // Class.fields returns only public fields, including inherited ones; static ones are
        // filtered out.
        for (field in binding.javaClass.fields.filterNot { Modifier.isStatic(it.modifiers) }) {
            val value = field.get(binding)
            assertNotNull("$name.${field.name}", value)
            // Anything other than a View is recursed into, with the field name appended to the
            // path used in failure messages.
            if (value !is View) assertBound("$name.${field.name}", value)
        }
        // getRoot must also be non-null, for nested bindings as well as top-level ones.
        assertNotNull(binding.javaClass.getMethod("getRoot").invoke(binding))
    }
}
