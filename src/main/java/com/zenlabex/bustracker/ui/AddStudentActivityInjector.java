/*
 * Static setters that each write one supplied dependency into a field of a given
 * AddStudentActivity, so it can be wired up without constructor arguments.
 */
package com.zenlabex.bustracker.ui;

import com.zenlabex.bustracker.api.ReferenceApi;
import com.zenlabex.bustracker.api.StudentsApi;

import util.MessageNotifier;

public final class AddStudentActivityInjector {
  /**
   * The notifier passed in as snackbarHelper is stored in the activity's messagePresenter field.
   */
  public static void injectSnackbarHelper(AddStudentActivity instance, MessageNotifier snackbarHelper) {
    instance.messagePresenter = snackbarHelper;
  }

  public static void injectReferenceApi(AddStudentActivity instance, ReferenceApi referenceApi) {
    instance.referenceApi = referenceApi;
  }

  public static void injectStudentsApi(AddStudentActivity instance, StudentsApi studentsApi) {
    instance.studentsApi = studentsApi;
  }
}
