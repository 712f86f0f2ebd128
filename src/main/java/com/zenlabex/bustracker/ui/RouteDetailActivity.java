/*
 * Shows one route, either a student's route or a route looked up by id, next to a map fragment and
 * a stops fragment from the layout. The route is fetched on each resume and posted on the bus as a
 * RouteDetailEvent; a not-found answer posts the event with a null route. The same event is
 * handled here to set the title. The ids and title come from the start intent.
 */
package com.zenlabex.bustracker.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zenlabex.bustracker.R;
import com.zenlabex.bustracker.api.AbstractCallback;
import com.zenlabex.bustracker.api.RouteApi;
import com.zenlabex.bustracker.model.Route;
import com.zenlabex.bustracker.ui.fragments.RouteMapFragment;
import com.zenlabex.bustracker.ui.fragments.StudentStopsFragment;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import javax.inject.Inject;

import event.RouteDetailEvent;
import retrofit2.Response;

public class RouteDetailActivity extends BaseToolbarActivity {

    @Inject
    RouteApi routeApi;

    @Inject
    Bus eventBus;

    String studentId;
    String routeId;
    String routeTitle;
    RouteMapFragment routeMapFragment;
    StudentStopsFragment studentStopsFragment;

    /**
     * Only ROUTE_ID and TITLE are set here; onCreate also reads STUDENT_ID, which this starter
     * does not supply.
     */
    public static void start(Context context, String routeId, String title) {
        Intent intent = new Intent(context, RouteDetailActivity.class);
        intent.putExtra("ROUTE_ID", routeId);
        intent.putExtra("TITLE", title);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_route_detail;
    }

    /**
     * Same flow as loadRoute, but the request is made for the student id instead of a route id.
     */
    private void loadStudentRoute() {
        routeApi.getStudentRoute(getApp().getUserUuid(), studentId).enqueue(new AbstractCallback<Route>(this) {

                    @Override
                    protected void handleSuccess(Response<Route> response) {
                        eventBus.post(new RouteDetailEvent(response.body()));
                    }

                    @Override
                    protected void handleNotFound(Response<Route> response) {
                        eventBus.post(new RouteDetailEvent(null));
                    }
                });
    }

    private void loadRoute() {
        routeApi.getRoute(getApp().getUserUuid(), routeId).enqueue(new AbstractCallback<Route>(this) {

                    @Override
                    protected void handleSuccess(Response<Route> response) {
                        eventBus.post(new RouteDetailEvent(response.body()));
                    }

                    @Override
                    protected void handleNotFound(Response<Route> response) {
                        eventBus.post(new RouteDetailEvent(null));
                    }
                });
    }

    /**
     * A student id wins over a route id; with neither, nothing is requested and no event is
     * posted.
     */
    protected void loadData() {
        if (studentId != null) {
            loadStudentRoute();
        } else if (routeId != null) {
            loadRoute();
        }
    }

    /**
     * The route number becomes the title only when the intent brought no title and the route was
     * found; a null route leaves the title as it is.
     */
    @Subscribe
    public void handleRouteDetailLoaded(RouteDetailEvent event) {
        if (event.getRoute() != null && routeTitle == null) {
            setTitle(event.getRoute().getRouteNumber());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The extras are read before super.onCreate, so the ids and title are already set by the
        // time the base class runs.
        final Bundle extras = getIntent().getExtras();
        if (extras != null) {
            studentId = extras.getString("STUDENT_ID");
            routeId = extras.getString("ROUTE_ID");
            routeTitle = extras.getString("TITLE");
        }
        super.onCreate(savedInstanceState);
        getApp().getComponent().inject(this);
        routeMapFragment = (RouteMapFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_route_detail_map);
        studentStopsFragment = (StudentStopsFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_route_detail_stops);
        // Receives null when TITLE was absent; the route number is applied later by
        // handleRouteDetailLoaded.
        setTitle(routeTitle);
    }

    @Override
    public void onResume() {
        super.onResume();
        loadData();
    }

    /**
     * Both ids go into the state bundle; the title is not saved.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("STUDENT_ID", studentId);
        outState.putString("ROUTE_ID", routeId);
    }
}
