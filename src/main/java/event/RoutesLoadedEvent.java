package event;

/**
 * Posted when a list of routes has loaded.
 */
public class RoutesLoadedEvent {
}
