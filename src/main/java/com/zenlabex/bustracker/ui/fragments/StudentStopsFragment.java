/*
 * Lists the students of a route grouped under their stops. On each RouteDetailEvent from the Otto
 * bus, it rebuilds the list: for every stop with students it adds a header with the stop name and
 * times, then one text row per student. It shows the no-route view when no stop qualifies. Tapping
 * a header's student icon posts a StudentStopSelectedEvent, which RouteMapFragment uses to zoom
 * the map to that stop. Views are looked up in onActivityCreated, so events handled after onResume
 * find them set.
 */
package com.zenlabex.bustracker.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zenlabex.bustracker.R;
import com.zenlabex.bustracker.model.RouteStop;
import com.zenlabex.bustracker.model.Student;
import com.zenlabex.bustracker.ui.BaseToolbarActivity;

import event.RouteDetailEvent;
import event.StudentStopSelectedEvent;

import util.ViewTouchEffects;

import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.text.SimpleDateFormat;
import java.util.Locale;

import javax.inject.Inject;

/**
 * Displays students as list items, grouped under the respective stop.
 * <p/>
 * For example:
 * <p/>
 * <Stop Header>
 * <Student 1>
 * <Student 2>
 * ...
 * <p/>
 * <Next stop>
 */

public class StudentStopsFragment extends Fragment
{

  //Event bus used to receive route detail loaded events.
  @Inject
  Bus eventBus;

  /**
   * Hidden as soon as the first route event arrives, whatever the event holds.
   */
  View progressView = null;
  /**
   * Shown only when no stop in the route has students.
   */
  View noRouteView = null;
  /**
   * Container that receives the stop headers and student rows.
   */
  ViewGroup stopsList = null;
  BaseToolbarActivity activity = null;
  LayoutInflater inflater = null;

  //Simple Date Format used to format times.
  SimpleDateFormat sdf = new SimpleDateFormat("h:mm aa", Locale.US);

  @Override
  public void onActivityCreated(Bundle savedInstanceState)
  {
    super.onActivityCreated(savedInstanceState);

    // The host must be a BaseToolbarActivity, whose app component performs the injection.
    activity = (BaseToolbarActivity) getActivity();
    activity.getApp().getComponent().inject(this);

    // Kept for inflating rows outside onCreateView.
    inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    View root = getView();
    // Without a view, the lookups below are skipped.
    if (root == null)
    {
      return;
    }

    progressView = root.findViewById(R.id.fragment_student_stops_progress);
    noRouteView = root.findViewById(R.id.fragment_student_stops_no_route);
    stopsList = (ViewGroup) root.findViewById(R.id.fragment_student_stops_list);


  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    return inflater.inflate(R.layout.fragment_student_stops, container, false);
  }


  @Override
  public void onPause()
  {
    super.onPause();
    eventBus.unregister(this);
  }


  @Override
  public void onResume()
  {
    super.onResume();
    // Registration starts after injection in onActivityCreated, and unregistering in onPause keeps
    // events from arriving while the fragment is paused.
    eventBus.register(this);

  }


  /**
   * Called from the event bus when route details are loaded. This method then iterates over the
   * list of stops and only adds list items for stops that have students.
   */
  @Subscribe
  public void onRouteDetailLoaded(RouteDetailEvent event)
  {
    progressView.setVisibility(View.GONE);
    // Clears the previous route's rows, so a repeated event rebuilds the list rather than
    // appending to it.
    stopsList.removeAllViews();
    // Stays true unless some stop has students.
    boolean isEmpty = true;
    if ((event.getRoute() != null) && (event.getRoute().getStops() != null) && !event.getRoute().getStops().isEmpty())
    {
      for (final RouteStop stop : event.getRoute().getStops())
      {
        if (stop.hasStudents())
        {

          isEmpty = false;
          // Inflated without a parent; addView below attaches it.
          View stopHeader = inflater.inflate(R.layout.route_detail_stop_header, null, false);
          TextView stopName = (TextView) stopHeader.findViewById(R.id.name);
          TextView stopTimes = (TextView) stopHeader.findViewById(R.id.scheduled_stop_time);
          TextView actualStopTimeLabel = (TextView) stopHeader.findViewById(R.id.act_est_stop_time_label);
          TextView actualStopTime = (TextView) stopHeader.findViewById(R.id.act_est_stop_time);
          ImageView studentIcon = (ImageView) stopHeader.findViewById(R.id.student_icon);

          studentIcon.setOnTouchListener(new View.OnTouchListener()
          {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent)
            {
              ViewTouchEffects.applyTouchEffect((ImageView) view, motionEvent);
              // Returning false lets the click listener still receive the tap.
              return false;
            }
          });

          String scheduledStopTime = getString(R.string.no_stop_time);
          //Display the scheduled stop time, if you have it.
          if (stop.getStopTime() != null)
          {
            scheduledStopTime = sdf.format(stop.getStopTime());

            // An actual time takes precedence over an estimated one; with neither, both texts are
            // set empty. For example, with no actual time and an estimate of 7:52, the estimated
            // label and "7:52 AM" are shown. Without a scheduled time, the label and time keep the
            // layout's text.
            String details = "";
            String label = "";

            //Display actual stop time if present, otherwise the estimated stop time.
            if (stop.getActualStopTime() != null)
            {
              label = getString(R.string.routes_actual_stop_time);
              details = sdf.format(stop.getActualStopTime());
            }
            else if (stop.getEstimatedStopTime() != null)
            {
              label = getString(R.string.routes_estimated_stop_time);
              details = sdf.format(stop.getEstimatedStopTime());
            }

            actualStopTimeLabel.setText(label);
            actualStopTime.setText(details);
          }
          stopTimes.setText(scheduledStopTime);
          String address = getString(R.string.no_stop_address);
          if (!TextUtils.isEmpty(stop.getName()))
          {
            address = stop.getName();
          }
          stopName.setText(address);

          // The map needs a location to zoom to, so stops without one hide the icon.
          if (stop.getLocation() != null)
          {
            studentIcon.setVisibility(View.VISIBLE);
            //Click event for student marker.

            studentIcon.setOnClickListener(new View.OnClickListener()
            {
              @Override
              public void onClick(View view)
              {
                // stop is final so that the listener can capture it; RouteMapFragment zooms to
                // this location at level 15.
                eventBus.post(new StudentStopSelectedEvent(stop.getLocation()));
              }
            });
          }
          else
          {
            studentIcon.setVisibility(View.GONE);
          }


          //Add the stop header to the list.
          stopsList.addView(stopHeader);

          //Add each student to the list.

          for (Student student : stop.getStudents())
          {
            TextView studentTextView = (TextView) inflater.inflate(R.layout.route_detail_stop_student, null, false);
            studentTextView.setText(student.getName().getFullName());
            stopsList.addView(studentTextView);
          }

        }

      }
    }


    noRouteView.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
  }

}
