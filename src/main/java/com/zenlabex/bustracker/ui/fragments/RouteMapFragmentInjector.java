package com.zenlabex.bustracker.ui.fragments;

import com.squareup.otto.Bus;
import com.zenlabex.bustracker.api.IApiEndpoints;

import util.MessageNotifier;

/**
 * Direct field assignment; must run before the fragment uses any of the fields.
 */
public final class RouteMapFragmentInjector {
  public static void injectEventBus(RouteMapFragment instance, Bus eventBus) {
    instance.eventBus = eventBus;
  }

  public static void injectApi(RouteMapFragment instance, IApiEndpoints api) {
    instance.api = api;
  }

  public static void injectMessageNotifier(RouteMapFragment instance, MessageNotifier messageNotifier) {
    instance.messageNotifier = messageNotifier;
  }
}
