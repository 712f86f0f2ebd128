/*
 * Static setters that write a supplied Otto event bus and route API into a
 * StudentRouteListActivity's eventBus and routeApi fields.
 */
package com.zenlabex.bustracker.ui;

import com.squareup.otto.Bus;
import com.zenlabex.bustracker.api.RouteApi;

public final class StudentRouteListActivityInjector {
  public static void injectEventBus(StudentRouteListActivity instance, Bus eventBus) {
    instance.eventBus = eventBus;
  }

  public static void injectRouteApi(StudentRouteListActivity instance, RouteApi routeApi) {
    instance.routeApi = routeApi;
  }
}
