/*
 * Static setters that write a supplied authentication API and message notifier into a
 * RegisterActivity's authApi and snackbarHelper fields.
 */
package com.zenlabex.bustracker.ui;

import com.zenlabex.bustracker.api.AuthenticationApi;

import util.MessageNotifier;

public final class RegisterActivityInjector {
  public static void injectAuthenticationApi(RegisterActivity instance, AuthenticationApi authenticationApi) {
    instance.authApi = authenticationApi;
  }

  public static void injectSnackbarHelper(RegisterActivity instance, MessageNotifier snackbarHelper) {
    instance.snackbarHelper = snackbarHelper;
  }
}
