/*
 * Static setter that assigns the route API client into RoutesFragment's field.
 */
package app.fragments;

import com.zenlabex.bustracker.api.RouteApi;

public final class RoutesFragmentInjector {
    public static void injectRouteApi(RoutesFragment routesFragment, RouteApi routeApi) {
        routesFragment.routeApi = routeApi;
    }
}
