/*
 * Static setters that write a supplied profile API and message notifier into an
 * UpdateProfileActivity's profileApi and snackbarHelper fields.
 */
package com.zenlabex.bustracker.ui;

import com.zenlabex.bustracker.api.ProfileApi;

import util.MessageNotifier;

public final class UpdateProfileActivityInjector {
  public static void injectSnackbarHelper(UpdateProfileActivity instance, MessageNotifier snackbarHelper) {
    instance.snackbarHelper = snackbarHelper;
  }

  public static void injectProfileApi(UpdateProfileActivity instance, ProfileApi profileApi) {
    instance.profileApi = profileApi;
  }
}
