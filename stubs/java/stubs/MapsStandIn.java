/*
 * Robolectric shadows stand in for the Google Maps view, map, marker, UI settings and the
 * descriptor and camera factories. getMapAsync posts a new map to the main looper, and that map's
 * shadow records added markers, map type, a count of camera calls, and the info-window adapter and
 * listener in public fields that tests can read.
 */
package stubs;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Google Maps, whose map renderer comes from Google Play services and can't run under
 * Robolectric. These shadows hand the app a map at once that keeps its markers, map type, camera
 * moves and info-window adapter and click listener in memory, so the map screens' own code runs
 * and can be checked. Used with {@code @Config(shadows = ...)} by the tests and the start.
 */
public final class MapsStandIn {

    private MapsStandIn() {
    }

    @Implements(value = MapView.class, isInAndroidSdk = false)
    public static class ShadowMapView extends org.robolectric.shadows.ShadowViewGroup {
        @Implementation
        protected void getMapAsync(OnMapReadyCallback callback) {
            // Handed over later on the main thread, as the real map view does once the map loads.
            GoogleMap map = Shadow.newInstanceOf(GoogleMap.class);
            new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(map));
        }

        // The lifecycle calls that hosts forward; the real ones start Play services' renderer.
        @Implementation
        protected void onCreate(Bundle savedInstanceState) {
        }

        @Implementation
        protected void onResume() {
        }

        @Implementation
        protected void onPause() {
        }

        @Implementation
        protected void onDestroy() {
        }

        @Implementation
        protected void onLowMemory() {
        }

        @Implementation
        protected void onSaveInstanceState(Bundle outState) {
        }
    }

    @Implements(value = GoogleMap.class, isInAndroidSdk = false)
    public static class ShadowGoogleMap {
        public final List<Marker> markers = new ArrayList<>();
        public int mapType = GoogleMap.MAP_TYPE_NORMAL;
        public int cameraMoves;
        public GoogleMap.InfoWindowAdapter infoWindowAdapter;
        public GoogleMap.OnInfoWindowClickListener infoWindowClickListener;

        @Implementation
        protected Marker addMarker(MarkerOptions options) {
            // Unlike Google Maps, which also applies the icon, snippet and other options, the
            // marker keeps only position and title; its link to this shadow is what lets remove()
            // drop it from the list.
            Marker marker = Shadow.newInstanceOf(Marker.class);
            ShadowMarker shadow = Shadow.extract(marker);
            shadow.position = options.getPosition();
            shadow.title = options.getTitle();
            shadow.map = this;
            markers.add(marker);
            return marker;
        }

        @Implementation
        protected void moveCamera(CameraUpdate update) {
            // The camera never moves here, unlike on Google Maps; only the call count grows.
            cameraMoves++;
        }

        @Implementation
        protected void animateCamera(CameraUpdate update) {
            cameraMoves++;
        }

        @Implementation
        protected void setMapType(int type) {
            mapType = type;
        }

        @Implementation
        protected UiSettings getUiSettings() {
            // Each call gives a new settings object whose setters do nothing, while on Google Maps
            // those setters change the map's controls.
            return Shadow.newInstanceOf(UiSettings.class);
        }

        @Implementation
        protected void setInfoWindowAdapter(GoogleMap.InfoWindowAdapter adapter) {
            infoWindowAdapter = adapter;
        }

        @Implementation
        protected void setOnInfoWindowClickListener(GoogleMap.OnInfoWindowClickListener listener) {
            infoWindowClickListener = listener;
        }
    }

    @Implements(value = Marker.class, isInAndroidSdk = false)
    public static class ShadowMarker {
        LatLng position;
        String title;
        Object tag;
        ShadowGoogleMap map;

        @Implementation
        protected LatLng getPosition() {
            return position;
        }

        @Implementation
        protected void setPosition(LatLng position) {
            this.position = position;
        }

        @Implementation
        protected String getTitle() {
            return title;
        }

        @Implementation
        protected void setTitle(String title) {
            this.title = title;
        }

        @Implementation
        protected Object getTag() {
            return tag;
        }

        @Implementation
        protected void setTag(Object tag) {
            this.tag = tag;
        }

        @Implementation
        protected void remove() {
            map.markers.removeIf(marker -> Shadow.extract(marker) == this);
        }
    }

    @Implements(value = UiSettings.class, isInAndroidSdk = false)
    public static class ShadowUiSettings {
        @Implementation
        protected void setCompassEnabled(boolean enabled) {
        }

        @Implementation
        protected void setMyLocationButtonEnabled(boolean enabled) {
        }

        @Implementation
        protected void setTiltGesturesEnabled(boolean enabled) {
        }
    }

    /** Lets descriptors and camera updates be made without the map renderer behind them. */
    @Implements(value = BitmapDescriptor.class, isInAndroidSdk = false)
    public static class ShadowBitmapDescriptor {
    }

    @Implements(value = CameraUpdate.class, isInAndroidSdk = false)
    public static class ShadowCameraUpdate {
    }

    @Implements(value = BitmapDescriptorFactory.class, isInAndroidSdk = false)
    public static class ShadowBitmapDescriptorFactory {
        @Implementation
        protected static BitmapDescriptor fromResource(int resourceId) {
            return Shadow.newInstanceOf(BitmapDescriptor.class);
        }
    }

    @Implements(value = CameraUpdateFactory.class, isInAndroidSdk = false)
    public static class ShadowCameraUpdateFactory {
        @Implementation
        protected static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
            return Shadow.newInstanceOf(CameraUpdate.class);
        }

        @Implementation
        protected static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
            return Shadow.newInstanceOf(CameraUpdate.class);
        }
    }
}
