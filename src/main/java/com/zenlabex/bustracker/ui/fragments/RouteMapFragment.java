/*
 * Shows a route on a Google map. When an Otto RouteDetailEvent arrives, it clears earlier markers,
 * plots each stop that has a location (stops with students get their own pin), fits the camera to
 * them and fetches the bus position from the API. Each successful fetch moves or creates the bus
 * marker and, while the fragment is resumed, posts the next fetch on a shared handler after the
 * interval the server returns. googleMap stays null until onMapReady, so map calls check it first.
 * The fragment forwards its lifecycle calls to the MapView.
 */
package com.zenlabex.bustracker.ui.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.CameraUpdate;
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
import com.zenlabex.bustracker.app.DurhamApplication;
import com.zenlabex.bustracker.model.BusLocation;
import com.zenlabex.bustracker.model.BusLocations;
import com.zenlabex.bustracker.model.DropDown;
import com.zenlabex.bustracker.model.Route;
import com.zenlabex.bustracker.model.RouteStop;

import event.RouteDetailEvent;
import event.StudentStopSelectedEvent;

import util.MessageNotifier;
import util.ViewTouchEffects;

import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;
import retrofit2.Call;
import retrofit2.Response;

import ui.adapter.DropDownAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import javax.inject.Inject;

/**
 * Google Maps for Route details.
 */

public class RouteMapFragment extends Fragment implements OnMapReadyCallback
{

  //Receives event bus events.
  @Inject
  Bus eventBus;

  //Makes API calls over the network.
  @Inject
  IApiEndpoints api;

  //Injected MessageNotifier helper class.
  @Inject
  MessageNotifier messageNotifier;

  //Root Map View UI.
  MapView mapView;
  /**
   * Zooms to the bus at level 15 when tapped; it is hidden when a route event carries no route.
   */
  ImageView busButton;
  /**
   * Refits the camera to all tracked markers when tapped.
   */
  ImageView mapButton;
  Spinner typeSpinner;
  View disclaimerLink;
  /**
   * Created on the first showDisclaimer call and reused afterwards.
   */
  AlertDialog disclaimerDialog;
  /**
   * Visible while a bus-location request is in flight.
   */
  ProgressBar refreshProgress;

  /**
   * Null until onMapReady, so every method that touches the map checks it first.
   */
  GoogleMap googleMap;
  /**
   * Reused across refreshes so that each new position moves the same marker; it is set to null
   * when a new route arrives.
   */
  Marker busMarker;
  /**
   * Holds the last student-stop marker plotted for the current route.
   */
  Marker studentStopMarker;
  /**
   * Set from each RouteDetailEvent; loadBusLocation does nothing while it is null.
   */
  Route route;
  /**
   * Last known bus position, set only by a successful fetch and cleared on a new route; zoomToBus
   * needs it.
   */
  LatLng busLatLng;

  //List of markers plotted on the map.
  ArrayList<Marker> markers = new ArrayList<>();

  /**
   * Background task that periodically fetches bus locations.
   */
  private class RefreshRunnable implements Runnable
  {
    @Override
    public void run()
    {
      // Timed refreshes never move the camera.
      loadBusLocation(false);
    }
  }


  /**
   * There is one runnable per fragment, so removeCallbacks on the shared static handler cancels
   * only this fragment's pending refresh.
   */
  private RefreshRunnable refreshTask = new RefreshRunnable();

  //A handler used to schedule automatic location refresh. 
  private static Handler handler = new Handler(new Handler.Callback()
  {
    @Override
    public boolean handleMessage(Message msg)
    {
      // Consumes plain messages; posted runnables such as refreshTask run directly and never reach
      // this callback.
      return true;
    }
  });

  /**
   * Zooms the map to the bus's current location.
   *
   * @param zoom
   */
  public void zoomToBus(int zoom)
  {

    // If no position has been fetched yet or the map is not ready, the user sees the
    // location-unknown message instead.
    if ((busLatLng != null) && (googleMap != null))
    {
      CameraUpdate cu = CameraUpdateFactory.newLatLngZoom(busLatLng, zoom);
      googleMap.animateCamera(cu);
    }
    else
    {
      messageNotifier.showMessage(getRootView(), R.string.route_map_location_unknown);
    }
  }

  /**
   * Populates and wires up the spinner used to select map types.
   */
  protected void setupMapTypeSpinner(Spinner mapTypeSpinner)
  {
    // The values are the map's own type constants, so the selected item's value can be passed
    // straight to setMapType; normal comes first, matching the type onMapReady sets.
    List<DropDown> types = new ArrayList<>();
    types.add(new DropDown(GoogleMap.MAP_TYPE_NORMAL, getString(R.string.map_type_normal)));
    types.add(new DropDown(GoogleMap.MAP_TYPE_SATELLITE, getString(R.string.map_type_satellite)));
    types.add(new DropDown(GoogleMap.MAP_TYPE_HYBRID, getString(R.string.map_type_hybrid)));
    //Setup the dropdown adapter.
    DropDownAdapter dropDownAdapter = new DropDownAdapter(types,
        getActivity(), R.layout.spinner_maptype_dark);

    mapTypeSpinner.setAdapter(dropDownAdapter);

    mapTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
    {

      @Override
      public void onItemSelected(AdapterView<?> parentView, View view, int position, long id)
      {
        DropDown item = dropDownAdapter.getItem(position);
        onNothingSelected(parentView);

        // Selections made before the map is ready are ignored.
        if (item != null && googleMap != null)
        {
          googleMap.setMapType(item.getValue());
        }

      }

      @Override
      public void onNothingSelected(AdapterView<?> adapterView)
      {

      }
    });
  }

  /**
   * Zooms to the US view.
   */
  protected void showUnitedStatesView()
  {
    //Center: 37.09024,-95.712891

    if (googleMap != null)
    {
      // Uses the same center and zoom 3 as onMapReady; moveCamera jumps there without animation.
      CameraUpdate update = CameraUpdateFactory.newLatLngZoom(new LatLng(37.09024, -95.712891), 3f);
      googleMap.moveCamera(update);
    }
  }

  protected View getRootView()
  {
    // Messages are anchored to the activity's content view.
    return getActivity().findViewById(android.R.id.content);
  }

  /**
   * Displays the disclaimer dialog.
   */
  protected void showDisclaimer()
  {
    // Built once and reused. OK dismisses the dialog, and the same instance can be shown again.
    if (disclaimerDialog == null)
    {
      // The OK listener reads the disclaimerDialog field, which is already assigned by the time
      // the button can be pressed.
      AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
      builder.setMessage(R.string.durham_disclaimer_content);
      builder.setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener()
      {
        @Override
        public void onClick(DialogInterface dialog, int which)
        {
          disclaimerDialog.dismiss();
        }
      });
      disclaimerDialog = builder.create();

    }

    disclaimerDialog.show();

  }

  /**
   * Loads the bus location from the API and plots on the map using the Bus and refresh markers.
   *
   * @param performZoom
   */
  protected void loadBusLocation(final boolean performZoom)
  {
    // Before the first route event there is nothing to look up, and no refresh is scheduled.
    if (route == null)
    {
      return;
    }

    // A route without a bus id shows the unknown-location message and schedules no further
    // refresh.
    if (TextUtils.isEmpty(route.getBusUuid()))
    {
      messageNotifier.showMessage(getRootView(), R.string.route_map_location_unknown);
      return;
    }


    //Stop the refresh task until we load the bus location again.
    handler.removeCallbacks(refreshTask);

    // Cancelling the pending refresh before the request keeps at most one refresh pending: a
    // manual refresh replaces the queued one, and the success path posts the next.
    refreshProgress.setVisibility(View.VISIBLE);
    api.getBusLocation(route.getBusUuid()).enqueue(new AbstractCallback<BusLocations>(getActivity())
    {
      @Override
      protected void handleSuccess(Response<BusLocations> response)
      {

        BusLocations busLocations = response.body();
        // Any missing piece (no body, no route, no entry for this bus or, below, no coordinates)
        // ends with the message and without rescheduling, so timed refreshes stop until a menu
        // refresh or a new route.
        if (busLocations == null || route == null || busLocations.getLocation(route.getBusUuid()) == null)
        {
          messageNotifier.showMessage(getRootView(), R.string.route_map_location_unknown);
          return;
        }

        BusLocation busLocation = busLocations.getLocation(route.getBusUuid());

        if (busLocation.getLocation() == null)
        {
          messageNotifier.showMessage(getRootView(), R.string.route_map_location_unknown);
          return;
        }

        Date lastUpdated = busLocation.getLastUpdated();
        busLatLng = busLocation.getLocation().getLatLng();
        // Fallback title used when the fix has no timestamp, for example "Bus 12".
        String title = (route != null) ? String.format("Bus %s", route.getBusNumber()) : "";

        if (lastUpdated != null)
        {
          // Produces text like "3:05 PM EST"; if the server sends no time zone, the default time
          // zone is used.
          SimpleDateFormat sdf = new SimpleDateFormat("h:mm aa zzz", Locale.US);

          if (busLocation.getTimeZone() != null)
          {
            sdf.setTimeZone(TimeZone.getTimeZone(busLocation.getTimeZone().getId()));
          }

          // For example, "Bus 12 at 3:05 PM EST".
          title = String.format("Bus %s at %s", route.getBusNumber(), sdf.format(lastUpdated));
        }


        // Update an existing marker or create a new one.
        if (busMarker != null)
        {
          // Moving the existing marker keeps the bus from being added to markers twice.
          busMarker.setPosition(busLatLng);
          busMarker.setTitle(title);
        }
        else if (googleMap != null)
        {
          // If the map is not ready, no marker is made, but busLatLng is still kept for zoomToBus.
          busMarker = googleMap.addMarker(new MarkerOptions()
              .position(busLatLng)
              .title(title)
              .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_pin_bus)));
          markers.add(busMarker);
        }


        // Only the first load after a route event zooms; the timer and the menu refresh pass
        // false, so they leave the camera alone.
        if (performZoom && googleMap != null)
        {
          CameraUpdate update = CameraUpdateFactory.newLatLngZoom(busLatLng, 15f);
          googleMap.animateCamera(update);
        }

        //Submit next refresh task, unless the fragment was paused meanwhile.
        if (isResumed())
        {
          // The interval is in seconds; for example, 30 becomes a 30000 ms delay. The isResumed
          // check keeps a reply that lands after onPause from restarting the timer.
          handler.postDelayed(refreshTask, busLocations.getRefreshInterval() * 1000);
        }
      }

      @Override
      protected void handleComplete(Call<BusLocations> call)
      {
        // Hides the refresh spinner shown before the request.
        refreshProgress.setVisibility(View.INVISIBLE);
      }
    });
  }


  /**
   * Zooms to all route markers (bus + stops).
   */
  public void zoomToFitMarkers()
  {

    // With nothing tracked, the camera falls back to the United States view.
    if ((markers != null) && !markers.isEmpty())
    {
      // The bounds cover every tracked marker, both bus and stops; building bounds from no points
      // fails, which is why emptiness is checked first.
      LatLngBounds.Builder b = new LatLngBounds.Builder();
      for (Marker m : markers)
      {
        b.include(m.getPosition());
      }

      LatLngBounds bounds = b.build();

      if (googleMap != null)
      {
        int padding = 50; // offset from edges of the map in pixels
        CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, padding);
        googleMap.moveCamera(cu);
      }
    }
    else
    {
      showUnitedStatesView();
    }
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState)
  {
    // Injection runs here, after onCreateView and before onResume, where eventBus is first used.
    super.onActivityCreated(savedInstanceState);
    ((DurhamApplication) getActivity().getApplication()).getComponent().inject(this);
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // Without this call, the options menu and its refresh item are not shown.
    setHasOptionsMenu(true);
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
  {
    inflater.inflate(R.menu.route_detail, menu);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState)
  {

    View root = inflater.inflate(R.layout.fragment_route_detail_map, container, false);

    disclaimerLink = root.findViewById(R.id.disclaimer_link);
    disclaimerLink.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View view)
      {
        showDisclaimer();
      }
    });

    mapView = (MapView) root.findViewById(R.id.mapView);
    // A MapView must receive its host's lifecycle calls; this call and those in onResume, onPause,
    // onDestroy, onLowMemory and onSaveInstanceState forward them.
    mapView.onCreate(savedInstanceState);
    // onMapReady runs later; until then googleMap is null.
    mapView.getMapAsync(this);

    typeSpinner = (Spinner) root.findViewById(R.id.map_control_type);
    setupMapTypeSpinner(typeSpinner);

    //Bus button
    busButton = (ImageView) root.findViewById(R.id.map_control_bus);
    busButton.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View view)
      {
        zoomToBus(15);
      }
    });

    busButton.setOnTouchListener(new View.OnTouchListener()
    {
      @Override
      public boolean onTouch(View view, MotionEvent motionEvent)
      {
        ViewTouchEffects.applyTouchEffect((ImageView) view, motionEvent);
        // Returning false leaves the touch unconsumed, so the click listener still fires.
        return false;
      }
    });

    //Refit the map.
    mapButton = (ImageView) root.findViewById(R.id.map_control_map);

    mapButton.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View view)
      {

        zoomToFitMarkers();
      }
    });

    mapButton.setOnTouchListener(new View.OnTouchListener()
    {
      @Override
      public boolean onTouch(View view, MotionEvent motionEvent)
      {
        ViewTouchEffects.applyTouchEffect((ImageView) view, motionEvent);
        return false;
      }
    });

    refreshProgress = (ProgressBar) root.findViewById(R.id.map_refresh_progress);

    return root;
  }

  @Override
  public void onDestroy()
  {
    super.onDestroy();
    mapView.onDestroy();
  }

  @Override
  public void onLowMemory()
  {
    super.onLowMemory();
    mapView.onLowMemory();
  }

  @Override
  public void onMapReady(GoogleMap googleMap)
  {
    // Makes sure the Maps classes, including the BitmapDescriptorFactory used for pins, are
    // initialised.
    MapsInitializer.initialize(getActivity());

    //Set initial Map settings.
    googleMap.getUiSettings().setMyLocationButtonEnabled(true);
    googleMap.getUiSettings().setTiltGesturesEnabled(false);
    googleMap.getUiSettings().setCompassEnabled(false);
    googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);

    //Center: 37.09024,-95.712891
    CameraUpdate initialView = CameraUpdateFactory.newLatLngZoom(new LatLng(37.09024, -95.712891), 3f);
    googleMap.moveCamera(initialView);

    //reference to the GoogleMap object
    this.googleMap = googleMap;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item)
  {
    switch (item.getItemId())
    {
      case R.id.menu_map_refresh:
        // A menu refresh reloads the bus without zooming and restarts the timer on success.
        loadBusLocation(false);

        return true;
    }

    return super.onOptionsItemSelected(item);
  }

  @Override
  public void onPause()
  {
    super.onPause();
    // Stops timed refreshes while the fragment is paused.
    handler.removeCallbacks(refreshTask);

    mapView.onPause();
    // Because the fragment unregisters while paused, route and stop events sent in the meantime
    // are not received.
    eventBus.unregister(this);
  }

  @Override
  public void onResume()
  {
    super.onResume();

    // Each resume resets the camera to the United States view; this does nothing while googleMap
    // is still null.
    showUnitedStatesView();

    mapView.onResume();
    // Registering here lets the fragment receive RouteDetailEvent and StudentStopSelectedEvent
    // while it is visible.
    eventBus.register(this);
  }

  /**
   * Called when route details are finished downloading. Clears the tracked markers, plots the stops
   * (student stops with their own pin) and loads the bus location.
   *
   * @param routeDetailEvent
   */
  @Subscribe
  public void onRouteDetailLoaded(RouteDetailEvent routeDetailEvent)
  {
    // A null route still clears the map and hides the bus button below.
    route = routeDetailEvent.getRoute();

    //Remove the tracked markers from the map, then clear the marker list and marker references.
    for (Marker marker : markers)
    {
      // Each marker is removed from the map before the list is cleared; clearing the list alone
      // would leave the pins drawn but untracked.
      marker.remove();
    }
    markers.clear();
    // Nulling the bus marker makes the next successful load add a new marker instead of moving the
    // old one.
    busMarker = null;
    studentStopMarker = null;
    busLatLng = null;

    if (route != null)
    {
      busButton.setVisibility(View.VISIBLE);
      //Plot stop markers
      // add marker to google map
      SimpleDateFormat sdf = new SimpleDateFormat("h:mm aa", Locale.US);

      // Stop times use the h:mm aa format, for example "7:45 AM"; a route without a stop list
      // still loads the bus.
      if (route.getStops() != null)
      {
        for (RouteStop stop : route.getStops())
        {
          // Stops without coordinates are neither plotted nor counted when fitting the camera.
          if (stop.getLocation() == null)
          {
            continue;
          }
          // Placeholder text used when the stop has no scheduled time.
          String snippet = getString(R.string.no_stop_time);

          //Scheduled arrival
          if (stop.getStopTime() != null)
          {
            snippet = sdf.format(stop.getStopTime());

          }

          String title = getString(R.string.no_stop_address);

          if (!TextUtils.isEmpty(stop.getName()))
          {
            title = stop.getName();
          }


          LatLng stopPoint = new LatLng(stop.getLocation().getLatitude(), stop.getLocation().getLongitude());
          // Stops are plotted only if the map is ready when the event arrives.
          if (googleMap != null)
          {
            Marker stopMarker;
            if (stop.hasStudents())
            {
              stopMarker = googleMap.addMarker(new MarkerOptions()
                  .position(stopPoint)
                  .title(title)
                  .snippet(snippet)
                  .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_pin_student_stop)));
              // With several student stops, this ends up pointing at the last one plotted.
              studentStopMarker = stopMarker;
            }
            else
            {
              stopMarker = googleMap.addMarker(new MarkerOptions()
                  .position(stopPoint)
                  .title(title)
                  .snippet(snippet)
                  .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_pin_stop)));

            }
            markers.add(stopMarker);
          }
        }
      }


      // The fetch is asynchronous, so the fit below covers only the stop markers; a later success
      // then animates to the bus at zoom 15.
      loadBusLocation(true);

      //Zoom to fit the markers plotted so far; the bus location loads asynchronously.
      zoomToFitMarkers();
    }
    else
    {
      busButton.setVisibility(View.GONE);
    }

  }

  @Override
  public void onSaveInstanceState(Bundle outState)
  {
    super.onSaveInstanceState(outState);
    mapView.onSaveInstanceState(outState);
  }

  /**
   * When a student stop is selected in StudentStopsFragment, this event handler
   * zooms the map on the Student Stop marker.
   *
   * @param event
   */
  @Subscribe
  public void studentStopSelectedEvent(StudentStopSelectedEvent event)
  {

    // Uses the same zoom 15 as the bus button; events without a location are ignored.
    if ((event.getLocation() != null) && (googleMap != null))
    {
      CameraUpdate update = CameraUpdateFactory.newLatLngZoom(new LatLng(event.getLocation().getLatitude(), event.getLocation().getLongitude()), 15f);
      googleMap.animateCamera(update);
    }
  }
}
