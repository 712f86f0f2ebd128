package ui.adapter;

import android.content.Context;

import com.zenlabex.bustracker.model.State;

import java.util.List;

/**
 * States labelled by name. The inherited placeholder setting hides the first item in the
 * drop-down.
 */
public class StateAdapter extends ItemListAdapter<State> {

	/**
	 * Constructor
	 * 
	 * @param states
	 *            A list of {@link State} objects
	 * @param ctx
	 *            context of the activity.
	 */
	public StateAdapter(List<State> states, Context ctx) {
		super(states, ctx);
	}

	@Override
	protected String getItemText(int position) {
		State state = getItem(position);
		return state.getName();
	}
}
