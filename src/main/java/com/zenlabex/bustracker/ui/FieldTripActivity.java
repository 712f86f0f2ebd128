/*
 * Shows one field trip's bus on a map. start packs the trip's id, name, bus id and bus number into
 * intent extras, onCreate reads them back, and each resume sets the title and requests the bus's
 * latest location. The map arrives asynchronously in onMapReady and googleMap stays null until
 * then, so a location reply that arrives first adds no marker. The marker is created once and
 * moved on later refreshes; focusOnBus zooms to it, or shows a message and a wide view when there
 * is none.
 */
package com.zenlabex.bustracker.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Spinner;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.zenlabex.bustracker.R;
import com.zenlabex.bustracker.api.AbstractCallback;
import com.zenlabex.bustracker.api.IApiEndpoints;
import com.zenlabex.bustracker.api.model.FieldTrip;
import com.zenlabex.bustracker.model.BusLocation;
import com.zenlabex.bustracker.model.BusLocations;
import com.zenlabex.bustracker.model.DropDown;

import ui.adapter.DropDownAdapter;
import util.MessageNotifier;
import util.ViewTouchEffects;
import retrofit2.Response;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

public class FieldTripActivity extends BaseToolbarActivity implements OnMapReadyCallback {

  @Inject IApiEndpoints apiEndpoints;
  GoogleMap googleMap;
  MapView mapView;
  /**
   * Null until a location reply arrives after the map is ready; later replies move and retitle
   * this one marker.
   */
  Marker busMarker;
  String tripId;
  String tripName;
  /**
   * Null when the extras lack a bus id; refreshBusLocation then makes no request.
   */
  String busUuid;
  String busNumber;
  @Inject MessageNotifier notifier;

  View disclaimerLink;
  AlertDialog disclaimerDialog;

  public static void start(Context context, FieldTrip fieldTrip) {
    Intent intent = new Intent(context, FieldTripActivity.class);
    intent.putExtra("FIELD_TRIP_ID", fieldTrip.getUuid());
    intent.putExtra("FIELD_TRIP_NAME", fieldTrip.getName());
    intent.putExtra("FIELD_TRIP_BUS_UUID", fieldTrip.getBusUuid());
    intent.putExtra("FIELD_TRIP_BUS_NUMBER", fieldTrip.getBusNumber());
    context.startActivity(intent);
  }

  @Override
  protected int getLayoutResId() {
    return R.layout.activity_field_trip;
  }

  protected void centerMapOnUs() {
    if (googleMap != null) {
      // A fixed point at zoom 3, a wide view used whenever no bus position is known.
      LatLng us = new LatLng(37.090240, -95.712891);
      CameraUpdate update = CameraUpdateFactory.newLatLngZoom(us, 3.0f);
      googleMap.moveCamera(update);
    }
  }

  protected void setupMapTypeSpinner() {
    Spinner mapTypeSpinner = findViewById(R.id.map_control_type);
    List<DropDown> itemList = new ArrayList<>();
    itemList.add(new DropDown(GoogleMap.MAP_TYPE_NORMAL, getString(R.string.map_type_normal)));
    itemList.add(new DropDown(GoogleMap.MAP_TYPE_SATELLITE, getString(R.string.map_type_satellite)));
    itemList.add(new DropDown(GoogleMap.MAP_TYPE_HYBRID, getString(R.string.map_type_hybrid)));
    final DropDownAdapter adapter = new DropDownAdapter(itemList, this, R.layout.spinner_maptype_dark);
    mapTypeSpinner.setAdapter(adapter);
    mapTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        DropDown selection = adapter.getItem(position);
        onNothingSelected(parent);
        if (selection != null && googleMap != null) {
          googleMap.setMapType(selection.getValue());
        }
      }

      @Override
      public void onNothingSelected(AdapterView<?> parent) {
      }
    });
  }

  protected void refreshBusLocation() {
    // With no bus id there is nothing to request, so go straight to the fallback message and view.
    if (busUuid == null) {
      focusOnBus();
      return;
    }
    apiEndpoints.getBusLocation(busUuid).enqueue(new AbstractCallback<BusLocations>(this) {
      @Override
      protected void handleSuccess(Response<BusLocations> response) {
        BusLocations body = response.body();
        if (body != null) {
          BusLocation busLocation = body.getLocation(busUuid);
          if (busLocation != null && busLocation.getLocation() != null) {
            Date lastUpdated = busLocation.getLastUpdated();
            LatLng busInfoLatLng = new LatLng(busLocation.getLocation().getLatitude(), busLocation.getLocation().getLongitude());
            // Without a timestamp the title is just the bus number, e.g. "Bus 12"; with one at
            // 15:05 it becomes "Bus 12 at 3:05 PM" followed by the device time zone's
            // abbreviation.
            String busMarkerTitle = String.format("Bus %s", busNumber);
            if (lastUpdated != null) {
              String markerTimestamp = new SimpleDateFormat("h:mm aa zzz", Locale.US).format(lastUpdated);
              busMarkerTitle = String.format("Bus %s at %s", busNumber, markerTimestamp);
            }
            // Reusing the existing marker keeps repeated refreshes from stacking duplicate pins.
            if (busMarker != null) {
              busMarker.setPosition(busInfoLatLng);
              busMarker.setTitle(busMarkerTitle);
            } else if (googleMap != null) {
              busMarker = googleMap.addMarker(new MarkerOptions().position(busInfoLatLng).title(busMarkerTitle).icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_pin_bus)));
            }
          }
        }
        // Runs even when the body or location is missing, so the user sees either the last known
        // marker or the unknown-location message.
        focusOnBus();
      }
    });
  }

  protected void focusOnBus() {
    if (busMarker != null) {
      CameraUpdate update = CameraUpdateFactory.newLatLngZoom(busMarker.getPosition(), 15f);
      // googleMap is non-null here, because a marker can only have been created through addMarker
      // on it.
      googleMap.animateCamera(update);
    } else {
      notifier.showMessage(getRootView(), R.string.route_map_location_unknown);
      centerMapOnUs();
    }
  }

  protected void showDisclaimer() {
    // Built once and reused; by the time the button can be pressed, disclaimerDialog is assigned,
    // so its handler can dismiss it.
    if (disclaimerDialog == null) {
      AlertDialog.Builder builder = new AlertDialog.Builder(this);
      builder.setMessage(R.string.durham_disclaimer_content);
      builder.setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int id) {
          disclaimerDialog.dismiss();
        };
      });
      disclaimerDialog = builder.create();
    }
    disclaimerDialog.show();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // Any missing key leaves its field null, which later shows as a null title or a skipped
    // refresh.
    Bundle extras = getIntent().getExtras();
    if (extras != null) {
      tripId = extras.getString("FIELD_TRIP_ID");
      tripName = extras.getString("FIELD_TRIP_NAME");
      busUuid = extras.getString("FIELD_TRIP_BUS_UUID");
      busNumber = extras.getString("FIELD_TRIP_BUS_NUMBER");
    }
    super.onCreate(savedInstanceState);
    getApp().getComponent().inject(this);

    mapView = findViewById(R.id.buses_mapview);
    // onMapReady delivers the map later. MapView needs the activity's lifecycle calls forwarded,
    // as done here and in onResume, onPause, onLowMemory and onDestroy.
    mapView.getMapAsync(this);
    mapView.onCreate(savedInstanceState);

    disclaimerLink = findViewById(R.id.disclaimer_link);
    disclaimerLink.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        showDisclaimer();
      }
    });

    setupMapTypeSpinner();
    ImageView busControl = findViewById(R.id.map_control_bus);
    busControl.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        focusOnBus();
      }
    });
    busControl.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        ViewTouchEffects.applyTouchEffect((ImageView) v, event);
        // Returning false leaves the event unconsumed, so the click listener still fires after the
        // touch effect.
        return false;
      }
    });
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.route_detail, menu);
    return true;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    mapView.onDestroy();
  }

  @Override
  public void onLowMemory() {
    super.onLowMemory();
    mapView.onLowMemory();
  }

  @Override
  public void onMapReady(GoogleMap googleMap) {
    MapsInitializer.initialize(this);

    googleMap.getUiSettings().setMyLocationButtonEnabled(false);
    googleMap.getUiSettings().setTiltGesturesEnabled(false);
    googleMap.getUiSettings().setCompassEnabled(false);
    googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);

    // Assigned last, so the rest of the activity only sees the map after its settings are applied.
    this.googleMap = googleMap;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case R.id.menu_map_refresh:
        // handle map "REFRESH" requests
        refreshBusLocation();
        return true;
      default:
        break;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  public void onPause() {
    super.onPause();
    mapView.onPause();
  }

  @Override
  protected void onResume() {
    super.onResume();
    mapView.onResume();
    setTitle(tripName);
    // Each return to the screen fetches a fresh position and refocuses the camera.
    refreshBusLocation();
  }
}
