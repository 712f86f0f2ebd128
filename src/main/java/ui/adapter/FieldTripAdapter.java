/*
 * Shows field trips as single-line list rows holding each trip's name. Items live in the
 * ArrayAdapter's own storage, so the inherited count and getItem apply, and replaceItems swaps the
 * whole set in one call.
 */
package ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zenlabex.bustracker.api.model.FieldTrip;

import java.util.List;

public class FieldTripAdapter extends ArrayAdapter<FieldTrip> {
	
	private Context context;

	/**
	 * Constructor
	 * 
	 * @param trips
	 *            A list of {@link FieldTrip} objects
	 * @param ctx
	 *            context of the activity.
	 */
	public FieldTripAdapter(List<FieldTrip> trips, Context ctx) {
		super(ctx, android.R.layout.simple_list_item_1, trips);
		this.context = ctx;
	}

	/**
	 * Empties the current rows and appends every trip in the given order, then asks the list to
	 * redraw so stale rows are not shown.
	 */
	public void replaceItems(List<FieldTrip> trips) {
		clear();
		addAll(trips);
		notifyDataSetChanged();
	}
	
	
	
	private static class FieldTripViewHolder{
		TextView label;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FieldTripViewHolder holder;

		// Only a fresh row is inflated and has its label looked up; a recycled row brings its
		// holder back through the tag.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
			holder = new FieldTripViewHolder();
			holder.label = (TextView) convertView.findViewById(android.R.id.text1);
			convertView.setTag(holder);
		} else {
			holder = (FieldTripViewHolder) convertView.getTag();
		}
		
		FieldTrip trip = getItem(position);
		if (trip != null){
			holder.label.setText(trip.getName());
		}
		return convertView;
	}
}
