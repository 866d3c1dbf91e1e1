// Stand-in for the old FHIR data-capture library's QuestionnaireItemViewHolderDelegate (not the published code),
// written from its caller DatePickerFocusChangeListener, which holds an item's delegate under this type. The item
// delegates in this package implement it.
package com.google.android.fhir.datacapture.views

interface QuestionnaireItemViewHolderDelegate
