/*
 * A single static setter that writes a supplied API endpoint object into a FieldTripsActivity's
 * apiEndpoints field.
 */
package com.zenlabex.bustracker.ui;

import com.zenlabex.bustracker.api.IApiEndpoints;

public final class FieldTripsActivityInjector {
  public static void injectApi(FieldTripsActivity instance, IApiEndpoints api) {
    instance.apiEndpoints = api;
  }
}
