/*
 * Static setters that write a supplied authentication API and message notifier into a
 * LoginActivity's fields, overwriting any earlier value.
 */
package com.zenlabex.bustracker.ui;

import com.zenlabex.bustracker.api.AuthenticationApi;

import util.MessageNotifier;

public final class LoginActivityInjector {
  public static void injectAuthenticationApi(LoginActivity instance, AuthenticationApi authenticationApi) {
    instance.authApi = authenticationApi;
  }

  public static void injectSnackbarHelper(LoginActivity instance, MessageNotifier snackbarHelper) {
    instance.notifier = snackbarHelper;
  }
}
