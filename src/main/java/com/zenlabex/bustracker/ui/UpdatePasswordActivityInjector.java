/*
 * Static setters that write a supplied profile API and message notifier into an
 * UpdatePasswordActivity's profileApi and snackbarHelper fields.
 */
package com.zenlabex.bustracker.ui;

import com.zenlabex.bustracker.api.ProfileApi;

import util.MessageNotifier;

public final class UpdatePasswordActivityInjector {
  public static void injectSnackbarHelper(UpdatePasswordActivity instance, MessageNotifier snackbarHelper) {
    instance.snackbarHelper = snackbarHelper;
  }

  public static void injectProfileApi(UpdatePasswordActivity instance, ProfileApi profileApi) {
    instance.profileApi = profileApi;
  }
}
