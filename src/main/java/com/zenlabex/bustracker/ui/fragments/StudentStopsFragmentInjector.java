package com.zenlabex.bustracker.ui.fragments;

import com.squareup.otto.Bus;

/**
 * Direct field assignment; must run before the fragment registers on the bus.
 */
public final class StudentStopsFragmentInjector {
  public static void injectEventBus(StudentStopsFragment instance, Bus eventBus) {
    instance.eventBus = eventBus;
  }
}
