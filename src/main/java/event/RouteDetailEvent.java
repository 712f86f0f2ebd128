package event;

import com.zenlabex.bustracker.model.Route;

/**
 * Posted when a route's details have loaded; the route is null when loading failed.
 */
public class RouteDetailEvent {
    private final Route route;

    public RouteDetailEvent(Route route) {
        this.route = route;
    }

    public Route getRoute() {
        return route;
    }
}
