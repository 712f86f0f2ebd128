/*
 * Lists routes by route number in single-line rows. The ArrayAdapter is given an empty list only
 * to satisfy its constructor; count, item and id all read the routes field, which stays null until
 * setRoutes supplies a list, giving zero rows until then.
 */
package ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zenlabex.bustracker.model.Route;

import java.util.ArrayList;
import java.util.List;

public class RouteAdapter extends ArrayAdapter<Route> {
	
	private List<Route> routes;
	private Context context;

	/**
	 * Constructor
	 * 
	 * @param ctx
	 *            context of the activity.
	 */
	public RouteAdapter(Context ctx) {
		super(ctx, android.R.layout.simple_list_item_1, new ArrayList<Route>());
		this.context = ctx;
	}

	public Route getItem(int position) {
		if (routes != null) {
			return routes.get(position);
		}
		
		return null;
	}
	
	/**
	 * Stores the new list and redraws at once, so passing null empties the view again.
	 */
	public void setRoutes(List<Route> routes) {
		this.routes = routes;
		notifyDataSetChanged();
	}

	public int getCount() {
		if (routes != null) {
			return routes.size();
		} else {
			return 0;
		}
	}

	
	/**
	 * Uses the route's hashCode as its id; routes with equal hash codes get the same id.
	 */
	public long getItemId(int position) {
		if (routes != null) {
			return routes.get(position).hashCode();
		}

		return 0;
	}
	
	static class RouteViewHolder{
		TextView label;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		RouteViewHolder holder;

		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
			holder = new RouteViewHolder();
			holder.label = (TextView) convertView.findViewById(android.R.id.text1);
			convertView.setTag(holder);
		} else {
			holder = (RouteViewHolder) convertView.getTag();
		}
		// Reads the field directly; rows are only requested while getCount is above zero, which
		// needs a non-null list.
		Route route = routes.get(position);
		holder.label.setText(route.getRouteNumber());
		return convertView;
	}
}
