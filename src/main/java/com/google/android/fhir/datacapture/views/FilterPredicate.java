package com.google.android.fhir.datacapture.views;

import java.lang.reflect.Method;
import java.util.function.Predicate;

import org.apache.commons.lang3.ClassUtils;
import org.apache.commons.lang3.Functions;
import org.apache.commons.lang3.function.Failable;
import org.apache.commons.lang3.function.FailablePredicate;
import org.hl7.fhir.r4.model.QuestionnaireResponse.QuestionnaireResponseItemAnswerComponent;

/**
 * kind decides how test answers and what target must hold: 0 an answer checked with matches, 1 and 2
 * failable predicates, any other value a Class array. A wrong target type throws
 * ClassCastException.
 */
public final class FilterPredicate implements Predicate {
  public final Object target;
  public final int kind;

  public FilterPredicate(Object object, int kind) {
    this.kind = kind;
    this.target = object;
  }

  @Override
  public final boolean test(Object object) {
    switch (kind) {
      default:
        return ClassUtils.isAssignable((Class[]) target, ((Method) object).getParameterTypes(), true);
      case 2:
        return Failable.test((FailablePredicate) target, object);
      case 1:
        return Functions.test((Functions.FailablePredicate) target, object);
      case 0:
        return QuestionnaireItemViewItem.matches((QuestionnaireResponseItemAnswerComponent) target, (QuestionnaireResponseItemAnswerComponent) object);
    }
  }
}
