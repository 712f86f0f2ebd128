/*
 * Lists the routes of one student, named by the id and name in the start intent, and opens
 * RouteDetailActivity for a tapped route. Routes are reloaded on each resume, and only the loading
 * view shows while a request runs. When the API returns exactly one route the list is skipped: the
 * detail screen opens with the student's name as its title and this activity finishes without a
 * transition. The bus registration lasts from onResume to onPause.
 */
package com.zenlabex.bustracker.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zenlabex.bustracker.R;
import com.zenlabex.bustracker.api.AbstractCallback;
import com.zenlabex.bustracker.api.RouteApi;
import com.zenlabex.bustracker.model.Route;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.util.List;

import javax.inject.Inject;

import ui.adapter.RouteAdapter;
import event.RoutesLoadedEvent;
import retrofit2.Response;

public class StudentRouteListActivity extends BaseToolbarActivity {

    @Inject
    protected RouteApi routeApi;

    @Inject
    protected Bus eventBus;

    String studentId;
    String studentName;
    RouteAdapter routeListAdapter;

    ListView routeList;

    View loadingView;

    View emptyView;

    public static void start(Context context, String studentId, String studentName) {
        Intent intent = new Intent(context, StudentRouteListActivity.class);
        intent.putExtra("STUDENT_ID", studentId);
        intent.putExtra("STUDENT_NAME", studentName);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_student_route_list;
    }

    /**
     * The list and the empty view are both hidden during the request; on error only the loading
     * view is hidden, so the screen stays blank until the next resume.
     */
    protected void loadRoutes() {
        loadingView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        routeList.setVisibility(View.GONE);

        routeApi.getStudentRoutes(getApp().getUserUuid(), studentId).enqueue(new AbstractCallback<List<Route>>(StudentRouteListActivity.this) {
            @Override
            protected void handleSuccess(Response<List<Route>> response) {
                List<Route> routes = response.body();
                // Example: a single route opens its detail at once, while zero or several routes,
                // or a null body, go to the adapter instead.
                if (routes != null && routes.size() == 1) {
                    Route route = routes.get(0);
                    RouteDetailActivity.start(
                            StudentRouteListActivity.this,
                            route.getUuid(),
                            studentName);
                    // Zero animation resources turn off the transition for this hand-off, and
                    // finish removes the list from the back stack so Back skips it.
                    overridePendingTransition(0, 0);
                    finish();
                } else {
                    routeList.setVisibility(View.VISIBLE);
                    loadingView.setVisibility(View.GONE);
                    routeListAdapter.setRoutes(routes);
                }
            }

            @Override
            protected void handleError(Response<List<Route>> response) {
                loadingView.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getApp().getComponent().inject(this);

        // The extras are read after super.onCreate and injection; without extras both fields stay
        // null and the title is set to null.
        final Bundle extras = getIntent().getExtras();
        if (extras != null) {
            studentId = extras.getString("STUDENT_ID");
            studentName = extras.getString("STUDENT_NAME");
        }
        setTitle(studentName);
        loadingView = findViewById(R.id.student_route_list_loading);
        emptyView = findViewById(R.id.student_route_list_empty);

        routeListAdapter = new RouteAdapter(this);
        routeList = (ListView) findViewById(R.id.student_route_list);
        routeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Route route = routeListAdapter.getItem(position);
                if (route != null) {
                    // A tapped route is titled with its route number, while the single-route case
                    // uses the student's name.
                    RouteDetailActivity.start(StudentRouteListActivity.this, route.getUuid(), route.getRouteNumber());
                }
            }
        });
        routeList.setAdapter(routeListAdapter);
        // With an empty view set, the ListView switches to emptyView on its own whenever the
        // adapter has no items.
        routeList.setEmptyView(emptyView);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        eventBus.unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        eventBus.register(this);
        loadRoutes();
    }

    @Subscribe
    public void onRoutesLoadedEvent(RoutesLoadedEvent event) {
        // Always fails with a NullPointerException
        throw new NullPointerException();
    }

}
