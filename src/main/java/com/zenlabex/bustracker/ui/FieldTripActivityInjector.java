/*
 * Static setters that write a supplied API endpoint object and message notifier into a
 * FieldTripActivity's fields.
 */
package com.zenlabex.bustracker.ui;

import com.zenlabex.bustracker.api.IApiEndpoints;

import util.MessageNotifier;

public final class FieldTripActivityInjector {
  public static void injectApi(FieldTripActivity instance, IApiEndpoints api) {
    instance.apiEndpoints = api;
  }

  /**
   * The snackbarHelper argument is stored in the field named notifier.
   */
  public static void injectSnackbarHelper(FieldTripActivity instance, MessageNotifier snackbarHelper) {
    instance.notifier = snackbarHelper;
  }
}
