package event;

/**
 * Posted when a push message has arrived.
 */
public class NotificationEvent {
}
