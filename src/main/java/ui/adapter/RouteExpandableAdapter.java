/*
 * Feeds an expandable list in which each group is a route and each child is one of that route's
 * stops. Group rows show the bus number, with a fallback text when none is assigned, plus the
 * route number and an info icon that opens the route's detail screen. Child rows show the stop
 * address, its scheduled time, an actual or estimated time, and the names of any students at the
 * stop, with the row highlighted when there are some. A null route list, or a route with a null
 * stop list, counts as empty.
 */
package ui.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.zenlabex.bustracker.R;
import com.zenlabex.bustracker.model.Route;
import com.zenlabex.bustracker.model.RouteStop;
import com.zenlabex.bustracker.model.Student;
import com.zenlabex.bustracker.ui.RouteDetailActivity;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class RouteExpandableAdapter extends BaseExpandableListAdapter {

	/**
	 * Formats stop times as 12-hour time with an AM/PM marker and a time zone name; the US locale
	 * fixes the marker text.
	 */
	private static SimpleDateFormat timeFormat = new SimpleDateFormat("h:mm aa zzz", Locale.US);

	private List<Route> routes;
	/**
	 * Taken from the activity once and reused for every group and child row.
	 */
	public LayoutInflater inflater;

	public RouteExpandableAdapter(List<Route> routes, Activity activity) {
		this.routes = routes;
		this.inflater = activity.getLayoutInflater();
	}

	/**
	 * Swaps the route list and redraws both groups and children at once.
	 */
	public void setRoutes(List<Route> routes) {
		this.routes = routes;
		notifyDataSetChanged();
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		if (routes != null) {
			List<RouteStop> details = routes.get(groupPosition).getStops();
			if (null != details) {
				return details.get(childPosition);
			}
		}
		return null;
	}

	/**
	 * Every child and group id is 0, so ids carry no identity and hasStableIds reports false to
	 * match.
	 */
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	static class RouteChildViewHolder {
		TextView address;
		TextView scheduledTime;
		TextView actualOrEstimatedTime;
		TextView timeLabel;
		ImageView studentIcon;
		LinearLayout studentsContainer;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		// Views and holder are built only for a new row; a recycled row keeps its holder in the
		// tag, so every field below is set again on each bind to replace the previous stop's
		// values.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.route_list_child, parent,
					false);
			RouteChildViewHolder holder = new RouteChildViewHolder();
			holder.address = (TextView) convertView.findViewById(R.id.address);
			holder.scheduledTime = (TextView) convertView.findViewById(R.id.scheduled_stop_time);
			holder.actualOrEstimatedTime = (TextView) convertView.findViewById(R.id.act_est_stop_time);
			holder.timeLabel = (TextView) convertView.findViewById(R.id.act_est_stop_time_label);
			holder.studentIcon = (ImageView) convertView.findViewById(R.id.student_icon);
			holder.studentsContainer = (LinearLayout) convertView.findViewById(R.id.route_list_child_students);
			convertView.setTag(holder);
		}

		RouteStop detail = (RouteStop) getChild(groupPosition, childPosition);
		if (detail != null) {
			RouteChildViewHolder holder = (RouteChildViewHolder) convertView.getTag();
			// Stop address
			holder.address
					.setText(TextUtils.isEmpty(detail.getName()) ? convertView
							.getContext().getString(R.string.no_stop_address)
							: detail.getName());

			// Stop time
			if (detail.getStopTime() == null) {
				holder.scheduledTime.setText(convertView.getContext().getString(
								R.string.no_stop_time));
				holder.timeLabel.setText("");
				holder.actualOrEstimatedTime.setText("");
			} else {
				holder.scheduledTime.setText(timeFormat.format(detail.getStopTime()));
				String timeLabelStr = "";
				String timeStr = "";

				// The actual time wins over the estimate; with neither, the label and time stay
				// blank while the scheduled time still shows.
				if (detail.getActualStopTime() != null) {
					timeLabelStr = convertView.getContext().getString(R.string.routes_actual_stop_time);
					timeStr = timeFormat.format(detail.getActualStopTime());
				} else if (detail.getEstimatedStopTime() != null) {
					timeLabelStr = convertView.getContext().getString(R.string.routes_estimated_stop_time);
					timeStr = timeFormat.format(detail.getEstimatedStopTime());
				}
				holder.timeLabel.setText(timeLabelStr);
				holder.actualOrEstimatedTime.setText(timeStr);
			}

			// Student
			holder.studentsContainer.removeAllViews();
			// The container is emptied just before, since a recycled row would otherwise keep the
			// previous stop's names. For example, a stop with two students gets two full-width
			// text rows, the highlight colour and a visible icon; a stop with none gets the plain
			// colour and the icon hidden.
			if (detail.hasStudents()) {
				for (Student student : detail.getStudents()) {
					TextView tv = new TextView(convertView.getContext());
					tv.setLayoutParams(new LayoutParams(
							LayoutParams.MATCH_PARENT,
							LayoutParams.WRAP_CONTENT));
					tv.setText(student.getName().getFullName());
					holder.studentsContainer.addView(tv);
				}
				convertView.setBackgroundColor(convertView.getResources().getColor(R.color.student_highlight));
				holder.studentIcon.setVisibility(View.VISIBLE);
			}else{
				holder.studentIcon.setVisibility(View.GONE);
				convertView.setBackgroundColor(convertView.getResources().getColor(R.color.student_no_highlight));
			}
		}

		return convertView;
	}

	/**
	 * Stop count of the route at this group, or 0 when the routes or its stops are null.
	 */
	@Override
	public int getChildrenCount(int groupPosition) {
		if (routes != null) {
			List<RouteStop> details = routes.get(groupPosition).getStops();

			if (null != details) {
				return details.size();
			}
		}

		return 0;
	}

	@Override
	public Object getGroup(int groupPosition) {

		if (routes != null) {
			return routes.get(groupPosition);
		}

		return null;
	}

	@Override
	public int getGroupCount() {
		if (routes != null) {
			return routes.size();
		}
		return 0;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return 0;
	}

	static class RouteGroupViewHolder {
		TextView busNumber;
		TextView routeNumber;
		ImageView infoIcon;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = inflater
					.inflate(R.layout.route_list_group, parent, false);
			RouteGroupViewHolder holder = new RouteGroupViewHolder();
			holder.busNumber = (TextView) convertView
					.findViewById(R.id.bus_number);
			holder.routeNumber = (TextView) convertView
					.findViewById(R.id.route_number);
			holder.infoIcon = (ImageView) convertView
					.findViewById(R.id.info_icon);
			convertView.setTag(holder);
		}

		// Marked final so the listeners below capture the route bound to this row.
		final Route route = (Route) getGroup(groupPosition);
		if (route != null) {
			RouteGroupViewHolder holder = (RouteGroupViewHolder) convertView.getTag();
			// Bus number
			holder.busNumber.setText(TextUtils.isEmpty(route.getBusNumber()) ? convertView
					.getContext().getString(R.string.no_bus_assigned) : route
					.getBusNumber());
			// Route number
			holder.routeNumber.setText(route.getRouteNumber());
			
			// Set anew on each bind, replacing the listener left from the row's previous route, so
			// a tap opens the route now shown.
			holder.infoIcon.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					RouteDetailActivity.start(v.getContext(), route.getUuid(), route.getRouteNumber());
				}
			});
			
			holder.infoIcon.setOnTouchListener(new OnTouchListener() {

			    @Override
			    public boolean onTouch(View v, MotionEvent event) {
			        // Dims the icon on press and restores it on release or cancel. Returning false lets the
			        // click listener still fire.
			        if(event.getAction()== MotionEvent.ACTION_DOWN){
			            ((ImageView)v).setColorFilter(Color.argb(150, 155, 155, 155));
			        }
			        else if(event.getAction()== MotionEvent.ACTION_UP || event.getAction()== MotionEvent.ACTION_CANCEL){
			            ((ImageView)v).setColorFilter(Color.argb(255, 255, 255, 255));
			        }
			        return false;
			    }
			});
		}

		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	/**
	 * Stops cannot be selected, so tapping a child row does not fire a child click.
	 */
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}
}
