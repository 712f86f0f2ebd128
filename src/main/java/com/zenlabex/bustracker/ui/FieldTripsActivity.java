/*
 * Lists the user's public field trips and keeps private trips that have a code in tripsByCode for
 * the code dialog. A resume, a swipe or the empty-screen button reloads from the API:
 * loadFieldTrips clears the code map, then the success callback splits the reply into list items
 * and code keys and switches between the list and the empty view. CodeDialogConfirmListener reads
 * tripsByCode directly, so a code entered before the reply arrives matches nothing.
 */
package com.zenlabex.bustracker.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zenlabex.bustracker.R;
import com.zenlabex.bustracker.api.AbstractCallback;
import com.zenlabex.bustracker.api.IApiEndpoints;
import com.zenlabex.bustracker.api.model.FieldTrip;

import ui.adapter.FieldTripAdapter;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

public class FieldTripsActivity extends BaseToolbarActivity {

  @Inject IApiEndpoints apiEndpoints;
  ListView listView;
  View emptyView;
  SwipeRefreshLayout swipeRefresh;
  FieldTripAdapter tripAdapter;
  /**
   * Keys are upper-cased codes, e.g. "ab12" is stored as "AB12"; a later trip with the same code
   * replaces the earlier one.
   */
  Map<String, FieldTrip> tripsByCode = new HashMap<>();

  public static void start(Context context) {
    Intent intent = new Intent(context, FieldTripsActivity.class);
    context.startActivity(intent);
  }

  @Override
  protected int getLayoutResId() {
    return R.layout.activity_field_trips;
  }

  protected void loadFieldTrips() {
    swipeRefresh.setVisibility(View.VISIBLE);
    emptyView.setVisibility(View.GONE);
    // Cleared before the request, so code lookups fail while loading and after a failed request.
    tripsByCode.clear();

    apiEndpoints.getFieldTrips(getApp().getUserUuid()).enqueue(new AbstractCallback<List<FieldTrip>>(this) {
      @Override
      protected void handleError(Response<List<FieldTrip>> response) {
        // An error only stops the spinner; the list keeps its previous items.
        swipeRefresh.setRefreshing(false);
      }
      @Override
      protected void handleSuccess(Response<List<FieldTrip>> response) {
        List<FieldTrip> fieldTrips = new ArrayList<>();
        for (FieldTrip trip: response.body()) {
          // A public trip goes only to the list, even if it has a code, so the code dialog can
          // only find private trips; private trips without a code are dropped.
          if (trip.getIsPublic()) {
            fieldTrips.add(trip);
          } else if (trip.getCode() != null) {
            tripsByCode.put(trip.getCode().toUpperCase(), trip);
          }
        }
        if (fieldTrips.isEmpty()) {
          emptyView.setVisibility(View.VISIBLE);
          swipeRefresh.setVisibility(View.GONE);
        } else {
          swipeRefresh.setVisibility(View.VISIBLE);
          emptyView.setVisibility(View.GONE);
        }
        tripAdapter.replaceItems(fieldTrips);
        swipeRefresh.setRefreshing(false);
      }
    });
  }

  protected void reloadWithRefreshIndicator() {
    swipeRefresh.setVisibility(View.VISIBLE);
    // Posted so that it runs on a later pass of the UI thread, after the view has been made
    // visible.
    swipeRefresh.post(new Runnable() {
      @Override
      public void run() {
        swipeRefresh.setRefreshing(true);
      }
    });
    loadFieldTrips();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    tripAdapter = new FieldTripAdapter(new ArrayList<FieldTrip>(), this);

    getApp().getComponent().inject(this);
    listView = findViewById(R.id.field_trip_list);
    listView.setAdapter(tripAdapter);
    listView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        FieldTrip trip = tripAdapter.getItem(position);
        if (trip != null) {
          FieldTripActivity.start(FieldTripsActivity.this, trip);
        }
      }
    });

    emptyView = findViewById(R.id.empty);

    swipeRefresh = findViewById(R.id.swipe_container);
    swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
      @Override
      public void onRefresh() {
        // A swipe already shows its own indicator, so it reloads directly rather than through
        // reloadWithRefreshIndicator.
        loadFieldTrips();
      }
    });
    Button refreshBtn = findViewById(R.id.empty_refresh_btn);
    refreshBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        reloadWithRefreshIndicator();
      }
    });

    Button fieldTripCode = findViewById(R.id.field_trip_code);
    fieldTripCode.setOnClickListener(new CodeButtonListener(this));
  }

  @Override
  protected void onResume() {
    super.onResume();
    loadFieldTrips();
  }
}
