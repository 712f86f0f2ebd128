/*
 * Static setters that write a supplied Otto event bus and message API into a
 * MessageCenterActivity's fields.
 */
package com.zenlabex.bustracker.ui;

import com.squareup.otto.Bus;
import com.zenlabex.bustracker.api.MessageApi;

public final class MessageCenterActivityInjector {
  public static void injectEventBus(MessageCenterActivity instance, Bus eventBus) {
    instance.eventBus = eventBus;
  }

  public static void injectMessageApi(MessageCenterActivity instance, MessageApi messageApi) {
    instance.messageApi = messageApi;
  }
}
