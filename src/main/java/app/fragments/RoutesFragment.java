/*
 * Lists the user's routes in an expandable list, refreshed on every resume and from the refresh
 * menu item. refreshRoutes shows only the loading view. On success it stamps the update time and
 * shows either the list with the new data or the no-routes view, and handleComplete hides the
 * loading view. The adapter and views are set in onActivityCreated, which comes before the first
 * resume calls refreshRoutes.
 */
package app.fragments;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenlabex.bustracker.R;
import com.zenlabex.bustracker.api.AbstractCallback;
import com.zenlabex.bustracker.api.RouteApi;
import com.zenlabex.bustracker.model.Route;
import ui.adapter.RouteExpandableAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Response;

public class RoutesFragment extends BaseFragment {
    RouteExpandableAdapter adapter;
    /**
     * Set through RoutesFragmentInjector.
     */
    protected RouteApi routeApi;
    View loadingView;
    ExpandableListView routeList;
    View noRoutesView;
    TextView lastUpdatedView;

    protected void refreshRoutes() {
        showLoading();
        routeApi.getRoutes(getApp().getUserUuid()).enqueue(new AbstractCallback<List<Route>>(getActivity()) {

            @Override
            protected void handleComplete(Call<List<Route>> call) {
                RoutesFragment.this.hideLoading();
            }

            @Override
            protected void handleSuccess(Response<List<Route>> apiResponse) {
                List<Route> routes = apiResponse.body();
                // Stamped on every successful reply, including an empty one, in the device's time
                // zone, for example "Last Updated 9:41 AM PDT".
                lastUpdatedView.setText(String.format("Last Updated %s", new SimpleDateFormat("h:mm aa zzz", Locale.US).format(new Date())));
                // Returns before touching the adapter, so the previous routes stay in it while the
                // list is hidden.
                if (routes == null || routes.isEmpty()) {
                    noRoutesView.setVisibility(View.VISIBLE);
                    return;
                }
                routeList.setVisibility(View.VISIBLE);
                // The adapter takes the new list, and notifyDataSetChanged makes the list redraw
                // from it.
                adapter.setRoutes(routes);
                adapter.notifyDataSetChanged();
            }
        });
    }

    protected void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }

    protected void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
        // Both result views are hidden here, so a request that does not succeed ends with neither
        // of them shown once the loading view is hidden.
        routeList.setVisibility(View.GONE);
        noRoutesView.setVisibility(View.GONE);
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        View view = getView();
        if (view != null) {
            loadingView = view.findViewById(R.id.route_loading);
            noRoutesView = view.findViewById(R.id.routes_no_routes);
            routeList = (ExpandableListView) view.findViewById(R.id.route_list);
            lastUpdatedView = (TextView) view.findViewById(R.id.last_updated);
        }
        // Starts with an empty list so the view has a valid adapter before the first reply
        // arrives.
        adapter = new RouteExpandableAdapter(new ArrayList<>(), getActivity());
        routeList.setAdapter(adapter);
        routeList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setHasOptionsMenu(true);
        getApp().getComponent().inject(this);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        // Inflates the same menu as the route detail screen for its refresh entry, which
        // onOptionsItemSelected handles.
        menuInflater.inflate(R.menu.route_detail, menu);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_routes;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() != R.id.menu_map_refresh) {
            return super.onOptionsItemSelected(menuItem);
        }
        refreshRoutes();
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshRoutes();
    }
}
