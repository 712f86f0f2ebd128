/*
 * Shows a map of live bus positions. onCreateView asks the MapView for its map, and onMapReady
 * configures that map, stores it and starts loadRoutes. A successful route load feeds
 * loadBusLocations, which replaces every marker and fits the camera to the new set. The route list
 * is cached in routes, so the refresh menu item only re-fetches positions, and that item stays
 * hidden until at least one marker is shown. The fragment's lifecycle calls are forwarded to the
 * MapView, which needs them to work.
 */
package app.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.zenlabex.bustracker.R;
import com.zenlabex.bustracker.api.AbstractCallback;
import com.zenlabex.bustracker.api.IApiEndpoints;
import com.zenlabex.bustracker.model.BusLocation;
import com.zenlabex.bustracker.model.BusLocations;
import com.zenlabex.bustracker.model.BusRoute;
import com.zenlabex.bustracker.model.DropDown;
import com.zenlabex.bustracker.ui.RouteDetailActivity;
import util.MessageNotifier;
import ui.adapter.DropDownAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import retrofit2.Response;

public class BusesFragment extends BaseFragment implements OnMapReadyCallback {
    /**
     * Set from outside through BusesFragmentInjector, as is messenger; both are used by the
     * requests started once the map is ready.
     */
    IApiEndpoints api;
    AlertDialog disclaimerDialog;
    View disclaimerLink;
    MessageNotifier messenger;
    ImageButton mapTypeButton;
    MapView mapView;
    /**
     * Markers currently on the map. Each marker's tag is the BusRoute it was built for, and the
     * list is emptied and refilled on every location load.
     */
    ArrayList<Marker> markers = new ArrayList<>();
    /**
     * Null until the first route load succeeds; loadBusLocations does nothing while it is null.
     */
    List<BusRoute> routes;
    /**
     * Null until onMapReady, so every camera and map-type call checks it first.
     */
    GoogleMap googleMap;
    /**
     * Null if the menu has no refresh entry, hence the null checks before showing it.
     */
    MenuItem refreshItem;

    /**
     * Fetches the user's routes. A missing or empty body shows a message and stops; otherwise bus
     * positions are fetched for those routes. Only handleSuccess is overridden here.
     */
    private void loadRoutes() {
        this.api.getBusRoutes(getUserUuid()).enqueue(new AbstractCallback<List<BusRoute>>(getActivity()) {
            @Override
            protected void handleSuccess(Response<List<BusRoute>> apiResponse) {
                BusesFragment.this.routes = apiResponse.body();
                if (BusesFragment.this.routes == null || BusesFragment.this.routes.isEmpty()) {
                    BusesFragment.this.messenger.showMessage(BusesFragment.this.getContentView(), R.string.no_buses_available);
                } else {
                    BusesFragment.this.loadBusLocations();
                }
            }
        });
    }

    /**
     * Fits the camera to every marker with 60 pixels of padding, animating the move; with no
     * markers it jumps back to the default wide view instead. For example, two buses a few streets
     * apart give bounds that just cover both, so the map zooms in close.
     */
    protected void updateCamera() {
        if (this.googleMap != null) {
            if (this.markers == null || this.markers.isEmpty()) {
                resetCamera();
                return;
            }
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            Iterator<Marker> it = this.markers.iterator();
            while (it.hasNext()) {
                builder.include(it.next().getPosition());
            }
            this.googleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 60));
        }
    }

    /**
     * Moves without animation to a fixed center at zoom level 3. Used before any bus is known and
     * whenever no bus is shown.
     */
    protected void resetCamera() {
        if (this.googleMap != null) {
            this.googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(37.09024d, -95.712891d), 3.0f));
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Needed so that onCreateOptionsMenu is called and the refresh item can be found.
        setHasOptionsMenu(true);
        // Fills api and messenger before the view exists and before any request is made.
        getApp().getComponent().inject(this);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        // Reuses the route detail menu for its refresh entry, which starts hidden until
        // loadBusLocations has placed markers.
        menuInflater.inflate(R.menu.route_detail, menu);
        this.refreshItem = menu.findItem(R.id.menu_map_refresh);
        if (this.refreshItem != null) {
            this.refreshItem.setVisible(false);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_buses;
    }

    /**
     * The order of the entries sets the spinner positions: 0 is normal, 1 satellite and 2 hybrid.
     * Each item's value is the GoogleMap map-type constant applied when it is selected.
     */
    protected void setupMapTypeSpinner(View view) {
        Spinner spinner = (Spinner) view.findViewById(R.id.map_control_type);
        ArrayList<DropDown> mapTypes = new ArrayList<>();
        mapTypes.add(new DropDown(GoogleMap.MAP_TYPE_NORMAL, getString(R.string.map_type_normal)));
        mapTypes.add(new DropDown(GoogleMap.MAP_TYPE_SATELLITE, getString(R.string.map_type_satellite)));
        mapTypes.add(new DropDown(GoogleMap.MAP_TYPE_HYBRID, getString(R.string.map_type_hybrid)));
        final DropDownAdapter dropDownAdapter = new DropDownAdapter(mapTypes, getActivity(), R.layout.spinner_maptype_light);
        spinner.setAdapter(dropDownAdapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                DropDown dropDown = dropDownAdapter.getItem(position);
                onNothingSelected(adapterView);
                // A selection made before the map is ready changes nothing, and onMapReady later
                // applies the normal type.
                if (dropDown != null && BusesFragment.this.googleMap != null) {
                    BusesFragment.this.googleMap.setMapType(dropDown.getValue());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    /**
     * Builds the dialog on first use and shows the same instance afterwards; its OK button
     * dismisses that stored instance.
     */
    protected void showDisclaimer() {
        if (this.disclaimerDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage(R.string.durham_disclaimer_content);
            builder.setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    BusesFragment.this.disclaimerDialog.dismiss();
                }
            });
            this.disclaimerDialog = builder.create();
        }
        this.disclaimerDialog.show();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // The base class inflates the layout named by getLayoutId, and a null result is passed
        // straight through.
        View view = super.onCreateView(layoutInflater, viewGroup, bundle);
        if (view == null) {
            return null;
        }
        this.mapView = (MapView) view.findViewById(R.id.buses_mapview);
        this.mapView.getMapAsync(this);
        // The saved bundle is forwarded so the MapView can restore its own state; the map itself
        // arrives later through onMapReady.
        this.mapView.onCreate(bundle);
        this.disclaimerLink = view.findViewById(R.id.disclaimer_link);
        this.disclaimerLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BusesFragment.this.showDisclaimer();
            }
        });
        setupMapTypeSpinner(view);
        this.mapTypeButton = (ImageButton) view.findViewById(R.id.map_control_map);
        // Despite its id, this button does not change the map type; it refits the camera to the
        // current markers.
        this.mapTypeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BusesFragment.this.updateCamera();
            }
        });
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // mapView is set only once onCreateView has run, so each forwarding call checks it for
        // null.
        if (this.mapView != null) {
            this.mapView.onDestroy();
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (this.mapView != null) {
            this.mapView.onLowMemory();
        }
    }

    @Override
    public void onMapReady(GoogleMap map) {
        // Initializing the maps library here lets BitmapDescriptorFactory build the bus pin icons
        // later in loadBusLocations.
        MapsInitializer.initialize(getActivity());
        map.getUiSettings().setMyLocationButtonEnabled(false);
        map.getUiSettings().setTiltGesturesEnabled(false);
        map.getUiSettings().setCompassEnabled(false);
        // Matches the spinner's first entry.
        map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        // getInfoWindow returns null so the default window frame is kept, while getInfoContents
        // supplies a body that shows only the marker title.
        map.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
            @Override
            public View getInfoContents(Marker marker) {
                View window = BusesFragment.this.getActivity().getLayoutInflater().inflate(R.layout.info_window_buses, null);
                ((TextView) window.findViewById(R.id.window_title)).setText(marker.getTitle());
                return window;
            }

            @Override
            public View getInfoWindow(Marker marker) {
                return null;
            }
        });
        map.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {
                // The tag is the BusRoute attached when the marker was created; a marker without
                // one is ignored.
                BusRoute busRoute = (BusRoute) marker.getTag();
                if (busRoute != null) {
                    RouteDetailActivity.start(BusesFragment.this.getActivity(), busRoute.getRouteUuid(), busRoute.getBusNumber());
                }
            }
        });
        // The map is stored only after it is configured. The camera is then reset and routes are
        // loaded, so the first markers land on a fully set-up map.
        this.googleMap = map;
        resetCamera();
        loadRoutes();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() != R.id.menu_map_refresh) {
            return super.onOptionsItemSelected(menuItem);
        }
        // Reuses the cached routes; routes themselves are not fetched again on refresh.
        loadBusLocations();
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (this.mapView != null) {
            this.mapView.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.mapView != null) {
            this.mapView.onResume();
        }
    }

    /**
     * Requests positions for the distinct bus UUIDs of the cached routes in one call, so two
     * routes on the same bus send that UUID once.
     */
    private void loadBusLocations() {
        if (this.routes != null) {
            HashSet<String> busUuids = new HashSet<>();
            for (BusRoute busRoute : this.routes) {
                busUuids.add(busRoute.getBusUuid());
            }
            this.api.getBusLocations(busUuids).enqueue(new AbstractCallback<BusLocations>(getActivity()) {
                @Override
                protected void handleSuccess(Response<BusLocations> apiResponse) {
                    // Old markers are removed before new ones are added, so repeated refreshes
                    // never stack pins; this happens even when the body is empty.
                    for (Marker oldMarker : BusesFragment.this.markers) {
                        oldMarker.remove();
                    }
                    BusesFragment.this.markers.clear();
                    BusLocations busLocations = apiResponse.body();
                    if (busLocations != null) {
                        // Walks the routes rather than the response. A route whose bus has no
                        // position or no coordinates gets no marker, and routes sharing a bus each
                        // get their own marker at the same place.
                        for (BusRoute busRoute : BusesFragment.this.routes) {
                            BusLocation location = busLocations.getLocation(busRoute.getBusUuid());
                            if (!(location == null || location.getLocation() == null)) {
                                // The title is "Bus 12" for bus number 12, or "Bus 12 at 3:05 PM
                                // EST" when an update time exists. The time uses the route's time
                                // zone when it has one, otherwise the device default.
                                String title = String.format("Bus %s", busRoute.getBusNumber());
                                if (location.getLastUpdated() != null) {
                                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("h:mm aa zzz", Locale.US);
                                    if (busRoute.getBusLocation().getTimeZone() != null) {
                                        simpleDateFormat.setTimeZone(TimeZone.getTimeZone(busRoute.getBusLocation().getTimeZone().getId()));
                                    }
                                    title = String.format("Bus %s at %s", busRoute.getBusNumber(), simpleDateFormat.format(location.getLastUpdated()));
                                }
                                Marker marker = BusesFragment.this.googleMap.addMarker(new MarkerOptions().position(location.getLocation().getLatLng()).title(title).icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_pin_bus)));
                                marker.setTag(busRoute);
                                BusesFragment.this.markers.add(marker);
                            }
                        }
                    }
                    // With no markers, the message appears and the refresh item keeps its current
                    // state; updateCamera then falls back to the default view.
                    if (BusesFragment.this.markers.isEmpty()) {
                        BusesFragment.this.messenger.showMessage(BusesFragment.this.getContentView(), R.string.no_buses_available);
                    } else if (BusesFragment.this.refreshItem != null) {
                        BusesFragment.this.refreshItem.setVisible(true);
                    }
                    BusesFragment.this.updateCamera();
                }
            });
        }
    }
}
