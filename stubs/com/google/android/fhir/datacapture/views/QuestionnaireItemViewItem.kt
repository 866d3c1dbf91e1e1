// Stand-in for the old FHIR data-capture library's QuestionnaireItemViewItem (not the published code), written from
// its caller FilterPredicate (kind 0), which filters an item's answers by one answer. Only the called member:
// matches() tells whether two answers are the same (HAPI's deep equality: the value and any nested items).
package com.google.android.fhir.datacapture.views

import org.hl7.fhir.r4.model.QuestionnaireResponse.QuestionnaireResponseItemAnswerComponent

class QuestionnaireItemViewItem {
    companion object {
        @JvmStatic
        fun matches(answer: QuestionnaireResponseItemAnswerComponent, other: QuestionnaireResponseItemAnswerComponent) =
            answer.equalsDeep(other)
    }
}
