package ui.adapter;

import android.content.Context;

import com.zenlabex.bustracker.model.CustomerServiceCenter;

import java.util.List;

/**
 * Adapter for service centers; the inherited placeholder setting hides position 0 in the
 * drop-down.
 */
public class CustomerServiceCenterAdapter extends ItemListAdapter<CustomerServiceCenter> {

	/**
	 * Constructor
	 * 
	 * @param centers
	 *            A list of {@link CustomerServiceCenter} objects
	 * @param ctx
	 *            context of the activity.
	 */
	public CustomerServiceCenterAdapter(List<CustomerServiceCenter> centers,
			Context ctx) {
		super(centers, ctx);
	}

	@Override
	protected String getItemText(int position) {
		CustomerServiceCenter center = getItem(position);
		// The center name is the text for both the closed view and the drop-down rows.
		return center.getName();
	}
}
